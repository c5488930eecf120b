/*
 * Per-activity action-bar setup driven by Roboguice menu events. It inflates incar_actionbar_menu
 * when the options menu is created. On selection, it opens the finished-orders list, the
 * registration screen through the injected runner with true as the second argument, or the balance
 * screen; it ignores any other item id.
 */
package com.synelia.incarapp.activities;

import android.app.Activity;

import com.google.inject.Inject;
import com.synelia.incarapp.R;
import com.synelia.utils.DefaultActionBarConfigurator;

import roboguice.event.Observes;
import roboguice.inject.ContextSingleton;

@ContextSingleton
public class IncarActionBarConfigurator extends DefaultActionBarConfigurator {

	@Inject
	private RegistrationActivity.Runner registrationActivityRunner;

	@Inject
	public IncarActionBarConfigurator(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreateOptionsMenu(@Observes OnCreateOptionsMenuEvent event) {
		getMenuInflater().inflate(R.menu.incar_actionbar_menu, event.getMenu());
	}

	public void onOptionsItemSelected(@Observes OnOptionsItemSelectedEvent event) {
		switch (event.getMenuItem().getItemId()) {
			case R.id.menu_completed_jobs:
				FinishedOrderList.start(getActivity());
				break;
			case R.id.menu_account:
				registrationActivityRunner.start(getActivity(), true);
				break;
			case R.id.menu_money:
				BalanceActivity.start(getActivity());
				break;
		}
	}

}

package com.synelia.activities;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.synelia.utils.DefaultActionBarConfigurator;
import com.synelia.utils.DefaultActionBarConfigurator.OnCreateOptionsMenuEvent;
import com.synelia.utils.DefaultActionBarConfigurator.OnOptionsItemSelectedEvent;

/**
 * Base for RoboGuice screens with the Sherlock action bar. The injected
 * {@link DefaultActionBarConfigurator} builds the menu and handles its items through events.
 */
public abstract class BaseActivity extends RoboSherlockFragmentActivity {

	// Injecting it registers its observers with this activity's event manager.
	@Inject
	private DefaultActionBarConfigurator actionBarConfigurator;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Observers of this event fill the menu. Returning true shows it even if no observer added
		// an item.
		eventManager.fire(new OnCreateOptionsMenuEvent(menu));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, whether or not an observer acted on it, so the
		// selection never goes on to default handling.
		eventManager.fire(new OnOptionsItemSelectedEvent(item));
		return true;
	}
}

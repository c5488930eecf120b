/*
 * Screen for finished orders that, on every resume, clears the saved last-activity marker, opens
 * the home screen if a forced logout is pending, and has the loginer check or stop its alarm.
 */
package com.synelia.incarapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.inject.Inject;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.ForcedLogout;
import com.synelia.incarapp.api.Loginer;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_finished_order_list)
public class FinishedOrderList extends IncarBaseActivity {

	@Inject
	private Loginer loginer;

	public static void start(Context parentContext) {
		Intent intent = new Intent(parentContext, FinishedOrderList.class);
		parentContext.startActivity(intent);
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("last_activity", "");
		editor.commit();

		if (ForcedLogout.isLogoutRequired(getBaseContext())) {
			Intent activityIntent = new Intent(getBaseContext(), HomescreenActivity.class);
			startActivity(activityIntent);
		}

		// Runs even after the home screen was started above, because startActivity does not end
		// this method.
		loginer.checkOrStopAlarm(getBaseContext());
	}

}

/*
 * Routes app launch. A logged-in driver goes to the meter screen if it was the last screen open,
 * otherwise to the menu chosen by the stored menu option. Anyone else sees login and register
 * buttons. A successful login result goes through the same menu routing.
 */
package com.synelia.incarapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.google.inject.Inject;
import com.synelia.incarapp.LoginPreferences;
import com.synelia.incarapp.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;

@ContentView(R.layout.activity_two_buttons)
public class StartingActivity extends RoboActivity {
	
	@Inject
	private LoginPreferences loginPrefs;
	
	@Inject 
	private RegistrationActivity.Runner registrationActivityRunner;
	
	private static final int REQUEST_LOGIN = 0;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//If already logged in
		if(loginPrefs.isLoggedIn()){
				// The menu and orders screens store an empty string here on resume, so only a
				// stored DriverMeterActivity name reopens the meter.
				String lastActivity = PreferenceManager.getDefaultSharedPreferences(this).getString("last_activity", "");
			
				if (lastActivity.equals(DriverMeterActivity.class.getSimpleName())) {
					startActivity(new Intent(this, DriverMeterActivity.class));
					finish();
				} else {
					// Integer.parseInt throws NumberFormatException if the stored menu option is
					// null or not numeric.
					int menu_option = Integer.parseInt(loginPrefs.getMenuOption());
					goToMenuScreen(menu_option);
				}
		}
	}

    /**
     * Option 2 opens Menu6BtnsActivity and any other value HomescreenActivity. finish then drops
     * this screen so Back does not return to it.
     */
    private void goToMenuScreen(int menu_option){
		Log.d("DRIVERS", "Menu option to load UI - " + loginPrefs.getMenuOption());
		
		if(menu_option == 2){						
			Menu6BtnsActivity.start(this);
		} else {
			HomescreenActivity.start(StartingActivity.this);
			Log.d("DRIVERS", "Go to menu after registration default");
		}
		finish();
	}
    
    public static void start(final Context context) {
    	Intent intent = new Intent(context, StartingActivity.class);
    	context.startActivity(intent);
    }
    
    /**
     * Bound from the layout's onClick; the login result returns to onActivityResult with
     * REQUEST_LOGIN.
     */
    public void goLogin(View v){
		LoginActivity.startForResult(this, REQUEST_LOGIN);
	}
	
	public void goRegister(View v){
		registrationActivityRunner.start(this);
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, or a cancelled login, go to the superclass and leave the two-button
		// screen showing.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
			int menuOption = Integer.parseInt(loginPrefs.getMenuOption());
			goToMenuScreen(menuOption);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}

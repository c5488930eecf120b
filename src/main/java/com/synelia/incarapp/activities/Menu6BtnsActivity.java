/*
 * Shows the driver's main menu. It has free/busy tiles, a balance tile, a new-jobs count and
 * buttons that open other screens through MenuListeners. onCreate picks the English or Hindi
 * layout from LoginPreferences, binds the views and restores the saved availability. onResume asks
 * the server for the job count and balance, registers the job receiver and re-applies the saved
 * availability; onPause unregisters that receiver. Server results come back through the three
 * listener interfaces this activity implements, which update the text views and the cached
 * availability field that the free/busy click handlers read.
 */
package com.synelia.incarapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.tortavex.LocationService;
import com.synelia.activities.BaseRoboActivity;
import com.synelia.entity.CabType;
import com.synelia.incarapp.AvailabilityListener;
import com.synelia.incarapp.BalanceListener;
import com.synelia.incarapp.LoginPreferences;
import com.synelia.incarapp.NumberOfJobsListener;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.ForcedLogout;
import com.synelia.incarapp.api.MenuListeners;
import com.synelia.incarapp.api.OrdersStatusChangedReceiver;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.utils.DecimalFormating;

/**
 * NOTE: this menu handles two UIs: "menu_6_btns.xml" and "menu_6_btns_hindi.xml"
 * depending upon the language selected by the driver.
 */
public class Menu6BtnsActivity extends BaseRoboActivity implements BalanceListener,
AvailabilityListener, NumberOfJobsListener {
	
	/**
	 * Set once in onCreate from LoginPreferences and used only to choose which layout to inflate.
	 */
	private boolean isEnglish = false;
	private RelativeLayout btn_free;
	private RelativeLayout btn_busy;
	private RelativeLayout btn_balance;
	private Button btn_new_jobs;
	private Button btn_my_jobs;
	private Button btn_profile;
	private Button btn_logoff;
	private Button btn_mess;
	private Button btn_completed;
	private TextView tv_new_jobs_count;
	private TextView tv_balance_value;
	private TextView tv_mess_count;
	@Inject private LoginPreferences loginPreferences;
	
	/**
	 * Built in onCreate with this activity as both context and listener. It is registered in
	 * onResume and unregistered in onPause, so it gets job broadcasts only while the menu is in
	 * the foreground.
	 */
	private OrdersStatusChangedReceiver ordersStatusChangedReceiver;
	
	/**
	 * Cached availability string read by the free/busy click handlers and replaced in
	 * onChangedAvailability. It is null until setAvailability runs in onCreate, which falls back
	 * to "Free" when nothing is stored.
	 */
	private String availability;
	
	/**
	 * Start {@link Menu6BtnsActivity}.
	 *
	 */
	public static void start(final Context context) {
		Intent intent = new Intent(context, Menu6BtnsActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActionBar exists only from Honeycomb (API 11) on, so older devices skip the call; the
		// null check covers themes with no action bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if(getActionBar() != null) getActionBar().hide();		
		}
        
		ordersStatusChangedReceiver = new OrdersStatusChangedReceiver(this, this);
		
        isEnglish = loginPreferences.isEnglish();
        
        // Both layouts must define every id looked up below, because each findViewById result is
        // cast and used without a null check.
        if(isEnglish)
        	setContentView(R.layout.menu_6_btns);
        else{
        	setContentView(R.layout.menu_6_btns_hindi);
        }
        
        btn_free = (RelativeLayout)findViewById(R.id.btn_free);
        btn_busy = (RelativeLayout)findViewById(R.id.btn_busy);
        btn_balance = (RelativeLayout)findViewById(R.id.btn_balance);
        btn_new_jobs = (Button)findViewById(R.id.btn_new_jobs);
        btn_my_jobs = (Button)findViewById(R.id.btn_my_jobs);
        btn_profile = (Button)findViewById(R.id.btn_profile);
        btn_logoff = (Button)findViewById(R.id.btn_logout);
        btn_mess = (Button)findViewById(R.id.btn_mess);
        btn_completed = (Button)findViewById(R.id.btn_completed);
       
        tv_new_jobs_count = (TextView)findViewById(R.id.tv_new_jobs_count);
        tv_mess_count = (TextView)findViewById(R.id.tv_mess_count);
        tv_balance_value = (TextView)findViewById(R.id.tv_balance_value);
        
        btn_free.setOnClickListener(freeClick);
        btn_busy.setOnClickListener(busyClick);
        btn_balance.setOnClickListener(balanceClick);
        btn_new_jobs.setOnClickListener(newJobsClick);
        btn_my_jobs.setOnClickListener(myJobsClick);
        btn_profile.setOnClickListener(profileClick);
        btn_logoff.setOnClickListener(logoffClick);
        btn_mess.setOnClickListener(messClick);
        btn_completed.setOnClickListener(completedClick);
        
        
        // Must run after the views are bound, since changeAvailabilityStatus sets backgrounds on
        // btn_free and btn_busy.
        setAvailability();
        setMessCount(33);
	}
		
	/**
	 * Reads the stored availability, uses "Free" when none is stored, then applies it to the
	 * tiles. changeAvailabilityStatus also saves the value, so a first launch persists "Free".
	 */
	private void setAvailability() {
    	// Save availability to variable
    	availability = MenuListeners.getSavedAvailability(this);
    	Log.i("DRIVERS", "On create availability: " + availability);
    	
    	// Defaulting here keeps the click handlers from calling equals on a null field.
    	if(availability == null) {
			availability = "Free";
		}
    	
		// Set image
		changeAvailabilityStatus(availability);
	}
	
	private void setNewJobsCount(int number) {
		tv_new_jobs_count.setText(Integer.toString(number));
	}
	
	private void setMessCount(int number) {
		tv_mess_count.setText(Integer.toString(number));
	}
	
	private int getMessNumber(){
		String numberStr = tv_mess_count.getText().toString();
		return Integer.parseInt(numberStr);
	}
	
	/**
	 * Saves the given status, then recolours the two tiles. "Busy" makes busy red and free grey;
	 * "Free" makes free green and busy grey. Any other value, including null, is still saved but
	 * leaves both backgrounds as they were.
	 */
	private void changeAvailabilityStatus(String availabilityStatus) {
		Log.d("DRIVERS", "AVAILABILITY - " + availabilityStatus);
		
		MenuListeners.saveAvailability(this, availabilityStatus);
		if(availabilityStatus != null && availabilityStatus.equals("Busy")){
			btn_busy.setBackgroundResource(R.drawable.bg_red_shadow);
			btn_free.setBackgroundResource(R.drawable.bg_dark_grey_shadow_normal);
        }else if(availabilityStatus != null && availabilityStatus.equals("Free")){
            btn_free.setBackgroundResource(R.drawable.bg_green_shadow_normal);
            btn_busy.setBackgroundResource(R.drawable.bg_dark_grey_shadow_normal);
        }
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		IncarApp.isNewOrderNeedToBeShown = true;
		
		// With last_activity cleared, StartingActivity will not reopen DriverMeterActivity on the
		// next launch and routes to a menu screen instead.
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
		e.putString("last_activity", "");
		e.apply();
		
		// Runs asynchronously and reset text after received server side updates
		MenuListeners.getNumberOfJobs(this, this);
		// Runs asynchronously and reset text after received server side updates
		MenuListeners.getBalance(this, this);
		
    	MenuListeners.registerJobReceiver(this, ordersStatusChangedReceiver);
    	
    	// Reads the stored value rather than the field, so a change saved while paused is shown.
    	// Unlike setAvailability there is no "Free" default here, and the cached availability
    	// field is not updated.
    	String currentAvailability = MenuListeners.getSavedAvailability(this);
		changeAvailabilityStatus(currentAvailability);
		
		// When a logout is pending, logout() stops location tracking, saves "Free" and hands off
		// to MenuListeners.logout.
		if(ForcedLogout.isLogoutRequired(getBaseContext())){
			logout();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MenuListeners.unRegisterJobReceiver(this, ordersStatusChangedReceiver);
	}

	
	/**
	 * Sends LocationService a start intent carrying stop=true, saves "Free" as the availability
	 * and delegates the rest to MenuListeners.logout. The cached availability field is left
	 * unchanged.
	 */
	public void logout(){
		/**
		 * The parameter {"stop", true} is included in the intent to stop the location service
		 */
        startService(new Intent(this, LocationService.class).putExtra("stop", true));
		changeAvailabilityStatus("Free");
		MenuListeners.logout(this);
	}
	
	//////////////////////
	// BUTTON LISTENERS //
	//////////////////////

	private View.OnClickListener freeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Calls MenuListeners.setAvailability only when the cached state is "Busy", passing
			// "Busy" as the status; the outcome arrives through onChangedAvailability. Otherwise
			// the tap does nothing.
			if(availability.equals("Busy"))
				MenuListeners.setAvailability(Menu6BtnsActivity.this, "Busy", Menu6BtnsActivity.this);
		}
	};
	
	private View.OnClickListener busyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Calls MenuListeners.setAvailability only when the cached state is "Free", passing
			// "Free"; any other cached value makes the tap a no-op.
			if(availability.equals("Free"))
				MenuListeners.setAvailability(Menu6BtnsActivity.this, "Free", Menu6BtnsActivity.this);
		}
	};
	
	private View.OnClickListener newJobsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MenuListeners.goToNewJobs(Menu6BtnsActivity.this);
		}
	};
	
	private View.OnClickListener myJobsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MenuListeners.goToMyJobs(Menu6BtnsActivity.this);
		}
	};
	
	private View.OnClickListener profileClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MenuListeners.goToProfile(Menu6BtnsActivity.this);
		}
	};
	
	private View.OnClickListener balanceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MenuListeners.goToBalance(Menu6BtnsActivity.this);
		}
	};
	
	private View.OnClickListener logoffClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			logout();
		}
	};
	
	private View.OnClickListener messClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MenuListeners.goToMessages(Menu6BtnsActivity.this);
		}
	};
	
	private View.OnClickListener completedClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MenuListeners.goToCompleted(Menu6BtnsActivity.this);
		}
	};


	/////////////////////////////////
	// IMPLEMENTATION FOR LISTENERS//
	/////////////////////////////////

	@Override
	public void onChangedAvailability(String availabilityStatus) {
		// The tiles and saved value are updated before the field, so the next free/busy tap
		// compares against the new state.
		Log.d("DRIVERS", "AVAILABILITY onChanged - " + availabilityStatus);
		changeAvailabilityStatus(availabilityStatus);
		availability = availabilityStatus;
	}

	@Override
	public void onNumberOfJobsChanged(Integer number) {
		// The Integer is unboxed when passed on, so a null count would throw NullPointerException.
		setNewJobsCount(number);
	}

	@Override
	public void onBalanceAvailable(Double amount) {
		// The balance is saved before display. The text is the cab type's currency, a space, then
		// DecimalFormating's rendering of the amount; with no cab type it starts with a single
		// space.
		MenuListeners.saveBalance(this, amount);
		String currency = "";
		CabType cabType = ((IncarApp) getApplication()).getCabType();
		if (cabType != null) {
			currency = cabType.getCurrency();
		}
		tv_balance_value.setText(currency + " " + DecimalFormating.getStringFormatted(amount));
	}

}

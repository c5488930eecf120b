/*
 * Shows pending and accepted orders as two swipeable tabs backed by a FragmentStatePagerAdapter,
 * with an optional pair of buttons that jump between them. onCreate attaches the adapter and picks
 * the opening tab from the intent, where the "sourceReminder" flag wins over the "tab" extra.
 * onResume clears the last_activity preference, redirects to HomescreenActivity when a forced
 * logout is pending, and asks Loginer to check or stop its alarm.
 */
package com.synelia.incarapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.inject.Inject;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.ForcedLogout;
import com.synelia.incarapp.api.Loginer;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.fragments.AcceptedOrdersFragment;
import com.synelia.incarapp.fragments.PendingOrdersFragment;
import com.viewpagerindicator.TabPageIndicator;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_orders_list_pager)
public class OrdersListPagerActivity extends IncarBaseActivity {
	
	/**
	 * Intent extra key; "accepted" opens tab 1, "pending" opens tab 0, and any other value or none
	 * opens the pager's default tab.
	 */
	public static final String TAB = "tab";
	
	@InjectView(R.id.tabs)
	private TabPageIndicator tabPageIndicator;
	
	@InjectView(R.id.viewpager)
	private ViewPager viewPager;
	
	private String tabValue;
	
	/**
	 * Inner, non-static class so it can reach getSupportFragmentManager, getString and
	 * setButtonImageResource of the enclosing activity.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {
		
		public PagerAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			Log.d("OrderListPagerActivity: getItem", "Position: " + position);
			// Position 0 yields pending orders and any other position accepted orders, each
			// fragment receiving this adapter; getCount limits positions to 0 and 1.
			return position == 0 ? new PendingOrdersFragment(this) : new AcceptedOrdersFragment(this);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The TabPageIndicator reads these titles; the empty string covers any position beyond
			// the two pages.
			return position == 0 ? getString(R.string.tab_title_pending_orders) : position == 1 ? getString(R.string.tab_title_accepted_orders) : "";
		}

		@Override
		public int getCount() {
			return 2;
		}
		
		public void updateButtons(boolean isPending) {
			setButtonImageResource(isPending);
		}
		
	}
	
	@InjectView(R.id.pending_jobs)
	private Button pendingJobs;
	
	@InjectView(R.id.accepted_jobs)
	private Button acceptedJobs;

	@Inject
	private Loginer loginer;
	
	private IncarApp incarApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The adapter must be set before the setViewPager calls below, since the indicator reads
		// pages and titles from it.
		PagerAdapter pagerAdapter = new PagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		
		// Hide the pending/accepted buttons when the cab type is English
		incarApp = (IncarApp) getApplication();
		// Defaults to true, so the buttons are also hidden when no cab type is set.
		boolean isEnglish = true;
		if (incarApp.getCabType() != null) {
			isEnglish = incarApp.getCabType().isEnglish();
		}
		if(isEnglish){
			pendingJobs.setVisibility(View.GONE);
			acceptedJobs.setVisibility(View.GONE);
		}
		
		// Get tab/flag passed with the intent
		String tabValue = getIntent().getStringExtra(TAB);
		// A reminder launch binds the indicator and selects item 1, ignoring any tab extra.
		boolean needToOpenAccepted = getIntent().getBooleanExtra("sourceReminder", false);
		if(needToOpenAccepted){
			tabPageIndicator.setViewPager(viewPager);
			viewPager.setCurrentItem(1);
		}else if(tabValue == null) {
			Log.d("OrderListPagerActivity: onCreate", "TAB Parameter not found");
			tabPageIndicator.setViewPager(viewPager);
		} else if(tabValue.equals("accepted")) {
			tabPageIndicator.setViewPager(viewPager, 1);			
		} else if(tabValue.equals("pending")) {
			tabPageIndicator.setViewPager(viewPager, 0);			
		} else {
			tabPageIndicator.setViewPager(viewPager);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		IncarApp.isNewOrderNeedToBeShown = true;
		
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
		e.putString("last_activity", "");
		// commit writes synchronously; clearing the key keeps StartingActivity from reopening the
		// meter screen.
		e.commit();
		
		if(ForcedLogout.isLogoutRequired(getBaseContext())){
			// HomescreenActivity is started but this activity is not finished, and the alarm check
			// below still runs.
			Intent activityIntent = new Intent(getBaseContext(), HomescreenActivity.class);
			startActivity(activityIntent);
		}
		
		loginer.checkOrStopAlarm(getBaseContext());
	}
	
	/**
	 * Bound through android:onClick, so it must stay public and take a single View.
	 */
	public void goAcceptedJobs(View view){
		//Called from XML
		tabPageIndicator.setViewPager(viewPager, 1);
	}
	
	public void goPendingJobs(View view){
		//Called from XML
		tabPageIndicator.setViewPager(viewPager, 0);
	}
	
	/**
	 * true gives the pending button its active image and the accepted button its normal one; false
	 * does the reverse.
	 */
	private void setButtonImageResource(boolean isPendingJobActive){
		if(isPendingJobActive){
			pendingJobs.setBackgroundResource(R.drawable.pending_jobs_active);
			acceptedJobs.setBackgroundResource(R.drawable.accepted_jobs);
		}else{
			pendingJobs.setBackgroundResource(R.drawable.pending_jobs);
			acceptedJobs.setBackgroundResource(R.drawable.accepted_jobs_active);
		}
	}
	
}

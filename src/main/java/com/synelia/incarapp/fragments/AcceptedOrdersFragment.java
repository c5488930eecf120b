/*
 * Shows the driver's accepted, unfinished orders in a list. A loader started in onActivityCreated
 * fetches them off the main thread and drops stored tracks for orders no longer in the result.
 * onLoadFinished then derives display flags from the application's cab type and hands the orders
 * and flags to the adapter filler. Tapping a started, metered order opens the meter screen only
 * when GPS is on; any other order opens its details. Becoming the visible pager page tells the
 * pager activity to update its buttons.
 */
package com.synelia.incarapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.tortavex.Track;
import com.synelia.entity.Order;
import com.synelia.incarapp.R;
import com.synelia.incarapp.activities.CommonNotificationActivity;
import com.synelia.incarapp.activities.DriverMeterActivity;
import com.synelia.incarapp.activities.JourneyDetailsActivity;
import com.synelia.incarapp.activities.OrdersListPagerActivity;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.orders.DriverOrderManager;
import com.synelia.incarapp.orders.list.OrdersAdapter;
import com.synelia.utils.AdapterFiller;

import java.util.ArrayList;
import java.util.List;

import roboguice.content.RoboAsyncTaskLoader;
import roboguice.fragment.RoboListFragment;

public class AcceptedOrdersFragment extends RoboListFragment implements LoaderManager.LoaderCallbacks<List<Order>> {

	private IncarApp incarApp;
	
	@Inject
	private OrdersAdapter ordersAdapter;

	@Inject
	private AdapterFiller<Order> orderAdapterFiller;
	
	/**
	 * Set only by the one-argument constructor; with the empty constructor it stays null, which
	 * turns off the button update in setMenuVisibility.
	 */
	public FragmentStatePagerAdapter pagerAdapter;
	
	public AcceptedOrdersFragment() {
		
	}
	
	public AcceptedOrdersFragment(FragmentStatePagerAdapter pagerAdapter) {
		this.pagerAdapter = pagerAdapter;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(ordersAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assigned before initLoader so that onCreateLoader can hand the application to the
		// loader.
		incarApp = (IncarApp) getActivity().getApplication();
		
        getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent;
		Order order = ordersAdapter.getItem(position);
		// getStatus must not be null here; only the sub-status is null-checked before it is
		// compared.
		if(order.getStatus().equals("started") && order.getSubStatus() != null && order.getSubStatus().equals("metered")) {
			boolean isGPSEnabled = isGPSEnabled();
			// With GPS off, a warning screen is opened and the meter is not.
			if(!isGPSEnabled) {
				String message = getString(R.string.dialog_gps_disabled_positive); 
				showWarning(message,-1);
				return;
			}
			intent = new Intent(getActivity(), DriverMeterActivity.class);
		}else {
			intent = new Intent(getActivity(), JourneyDetailsActivity.class);
		}
		intent.putExtra("extra_order", ordersAdapter.getItem(position));
		startActivity(intent);
	}
	
	/**
	 * Opens a separate notification screen with a title, a message and an image id; the caller
	 * here passes -1 as the image id.
	 */
	public void showWarning(String message, int resId){
		 
    	Intent i = new Intent(getActivity(), CommonNotificationActivity.class);
    	i.putExtra("title", getString(R.string.warning));
    	i.putExtra("message", message);
    	i.putExtra("imageID", resId);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(i);
	}

	private boolean isGPSEnabled() {
		boolean isGPSEnabled = false;
		LocationManager mlocManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		String provider = Settings.Secure.getString(getActivity().getContentResolver(),
	    			Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// A null or empty allowed-providers setting counts as GPS off without asking the location
		// manager; otherwise the GPS provider's own state decides.
		if (provider != null && !provider.equals("")) {
			isGPSEnabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}else {
			isGPSEnabled = false;
		}
		return isGPSEnabled;
	}

    @Override
    public Loader<List<Order>> onCreateLoader(int id, Bundle args) {
        return new MyOrdersLoader(getActivity(), incarApp);
    }

    @Override
    public void onLoadFinished(Loader<List<Order>> loader, List<Order> data) {
    	// Defaults used when there is no cab type: English, plain per-km fare, point-to-point
    	// total shown, fee shown, and an empty currency.
    	boolean isEnglish = true;
    	boolean is100MFare = false;
    	boolean showP2PTotal = true;
    	boolean hideFee = false;
    	String currency = "";
    	if (incarApp != null && incarApp.getCabType() != null) {
    		isEnglish = incarApp.getCabType().isEnglish();
    		// Only the unit text "100 METERS", compared without case, marks a 100-meter fare.
    		if(incarApp.getCabType().getSubsDistUnit() != null && incarApp.getCabType().getSubsDistUnit().equalsIgnoreCase("100 METERS")) {
    			is100MFare = true;
    		}
    		// Only 0 hides the total, and only 1 hides the fee info below.
    		if(incarApp.getCabType().getShowP2PTotal() == 0) {
				showP2PTotal = false;
			}
    		if(incarApp.getCabType().getHideFeeInfo() == 1) {
    			hideFee = true;
    		}
    		currency = incarApp.getCabType().getCurrency();
    		ordersAdapter.setCabType(incarApp.getCabType());
    	}
        // data is null after a failed load and is passed on unchanged.
        orderAdapterFiller.fillOrderAdapter(ordersAdapter, data, isEnglish,
				is100MFare, showP2PTotal, hideFee, currency);
    }

    @Override
    public void onLoaderReset(Loader<List<Order>> loader) {
        // This is where we would clear out the adapter to free memory if we were holding on to the data
    }

    @Override
    public void setMenuVisibility(boolean visible) {
    	super.setMenuVisibility(visible);
    	// The cast requires OrdersListPagerActivity.PagerAdapter; false is passed here, where the
    	// pending list passes true.
    	if(visible && pagerAdapter != null) {
    		 ((OrdersListPagerActivity.PagerAdapter)pagerAdapter).updateButtons(false);
    	}
    }
    
    /**
     * Loads accepted, not yet finished orders on a background thread
     * and removes tracks of orders that are no longer listed.
     * */
    public static class MyOrdersLoader extends RoboAsyncTaskLoader<List<Order>> {
    	
        @Inject
        private DriverOrderManager orderManager;
        /**
         * Handed to the track cleanup in loadInBackground.
         */
        IncarApp incarapp;
        
        public MyOrdersLoader(Context context, IncarApp incarapp) {
            super(context);
            this.incarapp = incarapp;
            
        }
        
        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // Fetches on every start instead of returning an earlier result.
            forceLoad();
        }

        @Override
        public List<Order> loadInBackground() {
        	List<Order> downloadOrders = null;
            try {
            	downloadOrders = orderManager.getAcceptedAndNotFinishedOrders();
            	// A null or empty result skips the cleanup, so stored tracks are kept when no
            	// orders come back.
            	if(downloadOrders != null && downloadOrders.size() > 0) {
            		ArrayList<String> actualOrderNumbers = new ArrayList<String>(downloadOrders.size());
            		for(int i=0;i<downloadOrders.size();i++) {
            			// Ids become strings in list order; for example, id 512 becomes "512".
            			actualOrderNumbers.add(i, ""+downloadOrders.get(i).getOrderId());
            		}
            		Track.removeNotUsedTracks(incarapp, actualOrderNumbers);
            	}
            } catch (Exception e) {
                Log.e(this.getClass().getName(), "Error during downloading orders", e);
            }
            // If the track cleanup throws, the downloaded orders are still returned; if the
            // download itself throws, null is returned.
            return downloadOrders;
        }
        
    }

}

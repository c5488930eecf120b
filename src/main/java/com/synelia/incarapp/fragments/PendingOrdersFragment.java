/*
 * Lists orders waiting to be accepted, and sends the driver to ConfirmationActivity both from a
 * row tap and from the adapter's accept callback. A loader fetches the orders off the main thread,
 * and onLoadFinished derives display flags from the application's cab type before filling the
 * adapter. While the fragment is resumed, a receiver listens for an order taken by someone else or
 * for a new order, and restarts the same loader so the list is fetched again.
 */
package com.synelia.incarapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.synelia.R;
import com.synelia.entity.Order;
import com.synelia.incarapp.activities.ConfirmationActivity;
import com.synelia.incarapp.activities.OrdersListPagerActivity;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.orders.DriverOrderManager;
import com.synelia.incarapp.orders.list.OrdersAdapter;
import com.synelia.utils.AdapterFiller;

import java.util.List;

import roboguice.content.RoboAsyncTaskLoader;
import roboguice.fragment.RoboListFragment;

public class PendingOrdersFragment extends RoboListFragment implements LoaderManager.LoaderCallbacks<List<Order>>, 
				OrdersAdapter.OnOrderAcceptClickedListener {
	
	private IncarApp incarApp;
	
	@Inject
	private OrdersAdapter ordersAdapter;

	@Inject
	private AdapterFiller<Order> adapterFiller;
	
	/**
	 * Null when built with the empty constructor, which turns off the button update in
	 * setMenuVisibility.
	 */
	public FragmentStatePagerAdapter pagerAdapter;
	
	private OrderStatusChangedReceiver orderStatusChangedReceiver;
	
	public PendingOrdersFragment() {}
	
	public PendingOrdersFragment(FragmentStatePagerAdapter pagerAdapter) {
		this.pagerAdapter = pagerAdapter;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once in onCreate, so the same instance is registered in onResume and
		// unregistered in onPause.
		orderStatusChangedReceiver = new OrderStatusChangedReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ordersAdapter.contextResumed();
		 IntentFilter intentFilter = new IntentFilter(
				 "order_accepted_by_someone_else");
		 intentFilter
		   .addAction("com.synelia.incarapp.NEW_ORDER");
		 // Registered only from onResume to onPause, so broadcasts sent while paused do not reload
		 // the list.
		 getActivity().registerReceiver(orderStatusChangedReceiver, intentFilter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(orderStatusChangedReceiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout without a parent, using the R class from com.synelia.
		return inflater.inflate(R.layout.list_with_empty_view, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The listener is set before the adapter is attached, so accept clicks reach
		// onOrderAcceptClicked.
		ordersAdapter.setOnOrderAcceptClickedListener(this);
		setListAdapter(ordersAdapter);
	}

	@Override
	public void setMenuVisibility(boolean visible) {
    	super.setMenuVisibility(visible);
    	// true is passed here, where the accepted list passes false; the cast requires
    	// OrdersListPagerActivity.PagerAdapter.
    	if(visible && pagerAdapter != null) {
    		Log.d("OrderListPagerActivity: PendingOrdersFragment: ", "setMenuVisibility True");
    		((OrdersListPagerActivity.PagerAdapter)pagerAdapter).updateButtons(true);
    	}
    }
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		incarApp = (IncarApp) getActivity().getApplication();
		
        // Loader id 0 must match the id the receiver restarts.
        getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Order order = ordersAdapter.getItem(position);
		ConfirmationActivity.start(getActivity(), order);
	}

	@Override
    public Loader<List<Order>> onCreateLoader(int id, Bundle args) {
        return new PendingOrdersLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Order>> loader, List<Order> data) {
    	boolean isEnglish = true;
    	boolean is100MFare = false;
    	boolean showP2PTotal = true;
    	boolean hideFee = false;
    	String currency = "";
    	// Defaults and flags match the accepted orders list: English, plain per-km fare, total
    	// shown, fee shown and an empty currency unless the cab type says otherwise. "100 METERS"
    	// in any case marks a 100-meter fare, 0 hides the total and 1 hides the fee.
    	if (incarApp != null && incarApp.getCabType() != null) {
    		isEnglish = incarApp.getCabType().isEnglish();
    		if(incarApp.getCabType().getSubsDistUnit() != null && incarApp.getCabType().getSubsDistUnit().equalsIgnoreCase("100 METERS")) {
    			is100MFare = true;
    		}
    		if(incarApp.getCabType().getShowP2PTotal() == 0) {
				showP2PTotal = false;
			}
    		if(incarApp.getCabType().getHideFeeInfo() == 1) {
    			hideFee = true;
    		}
    		currency = incarApp.getCabType().getCurrency();
    		ordersAdapter.setCabType(incarApp.getCabType());
		}
        // A null result from a failed load is passed to the filler unchanged.
        adapterFiller.fillOrderAdapter(ordersAdapter, data, isEnglish,
				is100MFare, showP2PTotal, hideFee, currency);
    }
	 
    @Override
    public void onLoaderReset(Loader<List<Order>> loader) {
        // This is where we would clear out the adapter to free memory if we were holding on to the data
    }

	@Override
	public void onOrderAcceptClicked(Order order) {
		ConfirmationActivity.start(getActivity(), order);
	}
	
	 /** Reloads pending orders when one is taken elsewhere or a new one arrives. */
	 private class OrderStatusChangedReceiver extends BroadcastReceiver {

		 @Override
		 public void onReceive(Context context, Intent intent) {
			 // restartLoader discards the current loader and runs a new one, so each broadcast
			 // triggers a fresh fetch.
			 getLoaderManager().restartLoader(0, null, PendingOrdersFragment.this);
		 }
	 }
	
    /**
     * Fetches pending orders from the order manager off the main thread.
     */
    public static class PendingOrdersLoader extends RoboAsyncTaskLoader<List<Order>> {
    	
        @Inject
        private DriverOrderManager orderManager;
        
        public PendingOrdersLoader(Context context) {
            super(context);
        }
        
        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // Fetches on every start instead of returning an earlier result.
            forceLoad();
        }

        @Override
        public List<Order> loadInBackground() {
        	List<Order> downloadOrders;
            try {
            	downloadOrders = orderManager.getPendingOrders();
            } catch (Exception e) {
                // Errors are logged and turned into a null result instead of propagating.
                Log.e(this.getClass().getName(), "Error during downloading orders", e);
                downloadOrders = null;
            }
            return downloadOrders;
        }
        
    }

}

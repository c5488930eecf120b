/*
 * Lists the driver's finished orders, or shows a placeholder layout when there are none. A loader
 * fetches the orders off the main thread. onLoadFinished either hides the placeholder and fills
 * the adapter with the orders and a currency, or shows the placeholder. Tapping a row does
 * nothing.
 */
package com.synelia.incarapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.inject.Inject;
import com.synelia.entity.Order;
import com.synelia.incarapp.R;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.orders.DriverOrderManager;
import com.synelia.incarapp.orders.list.FinishedOrdersAdapter;
import com.synelia.utils.AdapterFiller;

import java.util.List;

import roboguice.content.RoboAsyncTaskLoader;
import roboguice.fragment.RoboListFragment;

public class FinishedOrdersFragment extends RoboListFragment implements LoaderManager.LoaderCallbacks<List<Order>> {

	private IncarApp incarApp;
	
	@Inject
	private FinishedOrdersAdapter ordersAdapter;

	@Inject
	private AdapterFiller<Order> orderAdapterFiller;
	/**
	 * Looked up among the activity's views, not the fragment's, by the id no_finished_orders.
	 */
	LinearLayout layout;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(ordersAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		incarApp = (IncarApp) getActivity().getApplication();
        getLoaderManager().initLoader(0, null, this);
        layout = (LinearLayout) getActivity().findViewById(R.id.no_finished_orders);
	}

    @Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	}

    @Override
    public Loader<List<Order>> onCreateLoader(int id, Bundle args) {
        return new MyOrdersLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Order>> loader, List<Order> data) {
    	// The string resource is the fallback currency; the cab type's currency replaces it when
    	// present.
    	String currency = getString(R.string.Rs);
    	if(incarApp != null && incarApp.getCabType() != null) {
    		currency = incarApp.getCabType().getCurrency();
    	}
    	// A null result from a failed load and an empty list are handled alike: the placeholder is
    	// shown and the adapter is not refilled, so it keeps what it last held.
    	if(data != null && data.size() > 0) {
    		layout.setVisibility(View.GONE);
	        orderAdapterFiller.fillOrderAdapter(ordersAdapter, data, currency);
    	}else {
    		layout.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    public void onLoaderReset(Loader<List<Order>> loader) {
        // This is where we would clear out the adapter to free memory if we were holding on to the data
    }
    
    /**
     * Loads finished orders on a background thread
     * */
    public static class MyOrdersLoader extends RoboAsyncTaskLoader<List<Order>> {
        @Inject
        private DriverOrderManager orderManager;
        
        public MyOrdersLoader(Context context) {
            super(context);
        }
        
        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // Fetches anew on each start rather than reusing an earlier result.
            forceLoad();
        }

        @Override
        public List<Order> loadInBackground() {
        	List<Order> downloadOrders;
            try {
            	// Any exception from the order manager is logged and turned into null, which makes
            	// the placeholder appear.
            	downloadOrders = orderManager.getFinishedOrders();
      
            } catch (Exception e) {
                Log.e(this.getClass().getName(), "Error during downloading orders", e);
                downloadOrders = null;
            }
            return downloadOrders;
        }
    }

}

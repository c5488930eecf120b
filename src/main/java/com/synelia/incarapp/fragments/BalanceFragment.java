/*
 * Shows the driver's account balance. A BalanceLoader started in onActivityCreated delivers the
 * amount as a Double. onLoadFinished stores it in the default shared preferences under "balance"
 * and shows it after a currency label.
 */
package com.synelia.incarapp.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.synelia.incarapp.BalanceLoader;
import com.synelia.incarapp.LoginPreferences;
import com.synelia.incarapp.R;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.utils.DecimalFormating;

public class BalanceFragment extends Fragment implements LoaderManager.LoaderCallbacks<Double> {

    private static final int LOADER_BALANCE = 0;
    private TextView balance;
    @Inject
    private LoginPreferences loginPreferences;
    /**
     * "Rs" is shown unless the application has a cab type, in which case that cab type's currency
     * replaces it.
     */
    private String currency = "Rs";
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment_balance, container, false);
    	balance = (TextView) v.findViewById(R.id.balance);
    	return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    	IncarApp incarApp = (IncarApp) getActivity().getApplication();
    	if(incarApp.getCabType() != null) {
    		currency = incarApp.getCabType().getCurrency();
    	}
        // The currency is settled before the loader starts, so the first result already shows the
        // right label.
        getLoaderManager().initLoader(LOADER_BALANCE, null, this);
    }
    
    @Override
    public Loader<Double> onCreateLoader(int id, Bundle args) {
        return new BalanceLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Double> loader, Double amount) {
    	
    	SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity().getApplicationContext());
		SharedPreferences.Editor prefsEditor = prefs
				.edit();
		// amount must not be null, since floatValue is called on it; the value is saved as a
		// float.
		prefsEditor.putFloat("balance", amount.floatValue());
		Log.d("BalanceFragment: OnLoadFinished: Amount",""+amount);
		// commit writes synchronously on the calling thread before the text is updated.
		prefsEditor.commit();
		balance.setText(currency + " " + DecimalFormating.getStringFormatted(amount.doubleValue()));
    }

    @Override
    public void onLoaderReset(Loader<Double> loader) {
    	// Clears only the shown amount; the stored preference is left as it was.
    	balance.setText("");
    }
}

/*
 * Loader that fetches the current balance from the injected BalanceProvider on a background
 * thread, returning null instead of throwing when the fetch fails.
 */
package com.synelia.incarapp;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.synelia.incarapp.account.BalanceProvider;

import roboguice.content.RoboAsyncTaskLoader;

public class BalanceLoader extends RoboAsyncTaskLoader<Double>{

	
	@Inject
	private BalanceProvider balanceProvider;

	public BalanceLoader(Context context) {
		super(context);
	}
	
	@Override
	protected void onStartLoading() {
		// Each start triggers a fresh fetch, with no check for an earlier result.
		forceLoad();
	}

	@Override
	public Double loadInBackground() {

		Double balance = null;
		try {
			balance = balanceProvider.getCurrentBalance();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Error during downloading balance", e);
		}

		return balance;
	}
	
}

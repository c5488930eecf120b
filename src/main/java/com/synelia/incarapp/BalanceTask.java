/*
 * Background task that fetches the current balance from BalanceProvider and, on success, either
 * hands it to a listener or stores it through MenuListeners.saveBalance.
 */
package com.synelia.incarapp;

import android.content.Context;

import com.google.inject.Inject;
import com.synelia.incarapp.account.BalanceProvider;
import com.synelia.incarapp.api.MenuListeners;

import roboguice.util.RoboAsyncTask;

public class BalanceTask extends RoboAsyncTask<Double>{
	

	private BalanceListener balanceListener;
	
	@Inject
	private BalanceProvider balanceProvider;
	
	
	public BalanceTask(Context context, BalanceListener balanceListener) {
		super(context);
		this.balanceListener = balanceListener;
	}
	
	/**
	 * Leaves balanceListener null, so onSuccess saves the balance instead of notifying anyone.
	 */
	public BalanceTask(Context context) {
		super(context);
	}


	@Override
	public Double call() throws Exception {
		// Exceptions from the provider are not caught here and propagate to RoboAsyncTask.
		Double balance = balanceProvider.getCurrentBalance();
		return balance;
	}
	
	@Override
	protected void onSuccess(Double amount) throws Exception {
		if(balanceListener != null){
			balanceListener.onBalanceAvailable(amount);
		}
		else{
			MenuListeners.saveBalance(context,amount);
		}
	};


}

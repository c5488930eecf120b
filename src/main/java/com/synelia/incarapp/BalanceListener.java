/*
 * Callback that BalanceTask invokes on success with the fetched balance.
 */
package com.synelia.incarapp;

public interface BalanceListener {
	void onBalanceAvailable(Double balance);
}

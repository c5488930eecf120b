/*
 * Callback that NumberOfJobsGetter invokes with the pending job count.
 */
package com.synelia.incarapp;

public interface NumberOfJobsListener {
	void onNumberOfJobsChanged(Integer number);
}

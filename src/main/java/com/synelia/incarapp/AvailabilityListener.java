/*
 * Callback interface that receives a new availability value as a string.
 */
package com.synelia.incarapp;

public interface AvailabilityListener {
	void onChangedAvailability(String availability);
}

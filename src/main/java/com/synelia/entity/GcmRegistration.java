/*
 * Holds one registration ID string, set by the constructor and then only read.
 */
package com.synelia.entity;

public class GcmRegistration {
	private String registrationId;

	public GcmRegistration(String registrationId) {
		this.registrationId = registrationId;
	}

	public String getRegistrationId() {
		return registrationId;
	}
}

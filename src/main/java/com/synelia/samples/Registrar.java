/*
 * Builds a POST to a fixed local register URL and passes it to the injected HttpConnection,
 * discarding its result; performRegistration then returns null.
 */
package com.synelia.samples;

import com.google.inject.Inject;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;

public class Registrar {
	
	/**
	 * Filled by Guice field injection, so it stays null until an injector processes this instance.
	 */
	@Inject
	private HttpConnection httpConnection;
	
	public RegistrationResponse performRegistration(RegistrationData data) throws RegistrationException, IOException {
		
		HttpPost request = new HttpPost("http://localhost:8080/register");
		httpConnection.execute(request);
		
		return null;
	}

	public HttpConnection getHttpConnection() {
		return httpConnection;
	}

	public static class RegistrationData {
		
	}
	
	public static class RegistrationResponse {
		
	}

	public static class RegistrationException extends Exception {

	}

}

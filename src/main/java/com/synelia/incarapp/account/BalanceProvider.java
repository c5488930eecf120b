/*
 * Reads the driver's current balance from the "current_balance" field of a JSON web-service
 * response; network and parse failures propagate to the caller as IOException or JSONException.
 */
package com.synelia.incarapp.account;

import com.google.inject.Inject;
import com.synelia.http.HttpHandler;

import java.io.IOException;

import org.json.JSONException;

/**
 * Provides balance of a driver's account
 *
 */
public class BalanceProvider {

	@Inject
	private HttpHandler httpHandler;

	public Double getCurrentBalance() throws IOException, JSONException {

		return httpHandler.getJSONFromWebservice("https://driver.example/cabs/balance").getDouble("current_balance");
	}

}

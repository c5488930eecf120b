/*
 * Accepts a request and returns null as its entity; nothing is sent.
 */
package com.synelia.samples;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpConnection {
	
	public HttpEntity execute(HttpUriRequest request) {
		return null;
	}

}

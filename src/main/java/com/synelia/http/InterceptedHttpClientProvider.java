package com.synelia.http;

import com.google.inject.Inject;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implementation of {@link HttpClientProvider} which adds the
 * {@link HttpRequestInterceptor} injected in
 * {@link #InterceptedHttpClientProvider(HttpRequestInterceptor)} to each client
 */
public class InterceptedHttpClientProvider implements HttpClientProvider {

	private HttpRequestInterceptor interceptor;

	@Inject
	public InterceptedHttpClientProvider(HttpRequestInterceptor interceptor) {
		this.interceptor = interceptor;
	}

	/**
	 * Gives instance of HttpClient. Adds the interceptor when one is set. The
	 * {@link HttpClient} instance should be used for only one request/response
	 * operation.
	 * 
	 * @return new DefaultHttpClient
	 */
	@Override
	public HttpClient getClient() {
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		// A null interceptor gives a plain DefaultHttpClient. Each call returns a new client with
		// its own connection manager.
		if (interceptor != null) {
			httpClient.addRequestInterceptor(interceptor);
		}
		return httpClient;
	}

}

package com.synelia.http;

import org.apache.http.client.HttpClient;

/**
 * Interface Provides HttpClient instance used in Http requests. The actual
 * implementation might be {@link InterceptedHttpClientProvider} which adds a
 * request interceptor to each client instance.
 */
public interface HttpClientProvider {

	/**
	 * Gives instance of HttpClient. Caller may assume such instance should be
	 * used for only one request/response operation.
	 * 
	 * @return new HttpClient
	 */
	HttpClient getClient();
}

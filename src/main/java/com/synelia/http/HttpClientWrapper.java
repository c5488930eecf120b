package com.synelia.http;

import android.util.Log;

import com.google.inject.Inject;
import com.synelia.api.ErrorCodeReturnedExceptionExtractor;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Class handles receiving HttpClient by calling
 * {@link HttpClientProvider#getClient()} for each operation and checking for
 * 2xx response code.
 */
public class HttpClientWrapper {

	private HttpClientProvider httpClientProvider;
	private ErrorCodeReturnedExceptionExtractor errorCodeReturnedExceptionExtractor;

	@Inject
	public HttpClientWrapper(HttpClientProvider httpClientProvider,
			ErrorCodeReturnedExceptionExtractor errorCodeReturnedExceptionExtractor) {
		this.httpClientProvider = httpClientProvider;
		this.errorCodeReturnedExceptionExtractor = errorCodeReturnedExceptionExtractor;
	}

	/**
	 * Wrapper around
	 * {@link org.apache.http.client.HttpClient#execute(HttpUriRequest)} which
	 * throws the exception built by {@link ErrorCodeReturnedExceptionExtractor}
	 * when response code is not 2xx.
	 */
	public HttpResponse execute(HttpUriRequest httpUriRequest) throws IOException {
		// A new client is taken for every request, so clients are never shared between calls.
		HttpClient httpClient = httpClientProvider.getClient();
		Log.i("######URL Request: ##### ", httpUriRequest.toString());
		HttpResponse httpResponse = httpClient.execute(httpUriRequest);
		Log.i("######URL Response: ##### ", httpResponse.toString());
		final int responseCode = httpResponse.getStatusLine().getStatusCode();

		// Any status outside 200–299, including redirects that were not followed, is turned into
		// the extractor's exception instead of being returned.
		if (responseCode < 200 || responseCode >= 300) {
			Log.e(getClass().getName(), "Error code returned " + responseCode);
			throw errorCodeReturnedExceptionExtractor.parse(httpResponse);
		}
		return httpResponse;
	}
}

package com.synelia.api;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Builds the {@link ErrorCodeReturnedException} for a response that was not 2xx, with the status
 * line as its message.
 */
public class ErrorCodeReturnedExceptionExtractor {

	public ErrorCodeReturnedException parse(HttpResponse httpResponse) {
		StatusLine statusLine = httpResponse.getStatusLine();
		// The status is not checked here. For example, 404 gives code 404 and a message like
		// "HTTP/1.1 404 Not Found".
		return new ErrorCodeReturnedException(statusLine.getStatusCode(), statusLine.toString());
	}
}

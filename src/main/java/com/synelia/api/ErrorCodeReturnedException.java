package com.synelia.api;

import java.io.IOException;

/**
 * Thrown when the server answers with a status other than 2xx; the status is kept as the error
 * code.
 */
public class ErrorCodeReturnedException extends IOException {
	private static final long serialVersionUID = 1L;

	private int errorCode;

	/**
	 * Because this is an IOException, handlers must test for it before IOException to read the
	 * code.
	 */
	public ErrorCodeReturnedException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

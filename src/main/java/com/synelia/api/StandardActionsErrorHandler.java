package com.synelia.api;

import android.widget.Toast;

import com.google.inject.Inject;
import com.synelia.R;
import com.synelia.widget.ToastFactory;

import java.io.IOException;

/**
 * Shows a toast for a failed API action: the message for the returned status code, a network
 * error for other I/O failures, or a generic one. Subclasses remap the codes of their action.
 */
public class StandardActionsErrorHandler {
	@Inject
	private ToastFactory toastFactory;

	public void handleException(Exception exception) {
		int stringRes;
		// Must come before the IOException branch, because ErrorCodeReturnedException is an
		// IOException and would otherwise only get the network message.
		if (exception instanceof ErrorCodeReturnedException) {
			stringRes = getStringResForErrorCode(((ErrorCodeReturnedException) exception).getErrorCode());
		} else if (exception instanceof IOException) {
			stringRes = R.string.network_error;
		} else {
			stringRes = R.string.generic_unknown_error;
		}
		toastFactory.generate(stringRes, Toast.LENGTH_LONG).show();
	}

	/**
	 * Codes not listed, including 2xx, fall back to the generic message. Overrides call super for
	 * codes they don't remap.
	 */
	protected int getStringResForErrorCode(int errorCode) {
		switch (errorCode) {
			case 401:
				return R.string.generic_authorization_error_msg;
			case 404:
				return R.string.generic_item_not_found_error_msg;
			case 422:
				return R.string.generic_unprocessable_entity_error_msg;
			default:
				return R.string.generic_unknown_error;
		}
	}
}

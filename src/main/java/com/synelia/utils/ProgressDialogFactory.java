/*
 * Creates, themes and shows a progress dialog with the given title and message, returning it so
 * the caller can dismiss it.
 */
package com.synelia.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.synelia.R;

public class ProgressDialogFactory {
	
	public static ProgressDialog show(Context ctx, String title, String body) {
		ProgressDialog progressDialog = new ProgressDialog(ctx, R.style.TaxiExchange_DialogActivity);
		progressDialog.setTitle(title);
		progressDialog.setMessage(body);
		progressDialog.show();
		return progressDialog;
	}

}

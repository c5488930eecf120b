package com.synelia.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.synelia.R;

public class ProgressDialogFactory {
	
	public static ProgressDialog show(Context ctx, String title, String body) {
		ProgressDialog progressDialog = new ProgressDialog(ctx, R.style.TaxiExchange_DialogActivity);
		progressDialog.setTitle(ctx.getString(R.string.progress_dialog_title));
		progressDialog.setMessage(ctx.getString(R.string.progress_dialog_body));
		progressDialog.show();
		return progressDialog;
	}

}

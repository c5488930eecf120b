/*
 * Base for background API calls that keep a progress dialog on screen while they run. onPreExecute
 * opens the dialog, the subclass's call does the network work, onException shows a long
 * communication-error toast and logs the exception under the runtime subclass's class name, and
 * onFinally closes the dialog.
 */
package com.synelia.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.inject.Inject;
import com.synelia.incarapp.R;
import com.synelia.incarapp.api.ApiConnector;
import com.synelia.widget.ToastFactory;

import roboguice.util.RoboAsyncTask;

public abstract class DialogApiAsyncTask<Result> extends RoboAsyncTask<Result> {

    @Inject
    private ToastFactory toastFactory;

    @Inject
    private ApiConnector apiConnector;

    private ProgressDialog progressDialog;

    public DialogApiAsyncTask(final Context context) {
        super(context);
    }

    protected ApiConnector getApiConnector() {
        return apiConnector;
    }

    @Override
    protected void onPreExecute() throws Exception {
        // The dialog is kept in a field so onFinally can dismiss this same instance; its title and
        // body come from string resources.
        progressDialog = ProgressDialog.show(getContext(),
                context.getString(R.string.progress_dialog_title),
                context.getString(R.string.progress_dialog_body));
    }

    @Override
    protected void onException(final Exception ex) throws RuntimeException {
        toastFactory.generate(R.string.communication_error_toast, Toast.LENGTH_LONG).show();
        Log.e(DialogApiAsyncTask.this.getClass().getName(), "ERROR - Communication Error!", ex);
    }

    @Override
    protected void onFinally() throws RuntimeException {
        // The null and isShowing checks let onFinally run more than once, since subclasses call it
        // themselves from onException, and cover a dialog that was never shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

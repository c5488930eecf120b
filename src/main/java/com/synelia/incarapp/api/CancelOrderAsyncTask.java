/*
 * Background task that rejects an order for the driver under the base class's progress dialog,
 * then finishes the calling activity unless told not to. A server error code equal to
 * EC_ORDER_ALREADY_ACCEPTED closes the dialog and the activity with no message. Every other
 * failure gets the base class's toast and log. Runner starts it from the injected activity.
 */
package com.synelia.incarapp.api;

import android.app.Activity;

import com.google.inject.Inject;
import com.synelia.api.DialogApiAsyncTask;
import com.synelia.api.ErrorCodeReturnedException;
import com.synelia.entity.Order;
import com.synelia.incarapp.orders.DriverOrderManager;

public class CancelOrderAsyncTask extends DialogApiAsyncTask<Void> {

    public static final int EC_ORDER_ALREADY_ACCEPTED = 401;

    @Inject
    private DriverOrderManager driverOrderManager;
    private Order order;
    private Activity callerActivity;
    private boolean closeActivityAfter;

    public CancelOrderAsyncTask(Activity activity, Order order) {
        this(activity, order, true);
    }

    public CancelOrderAsyncTask(Activity activity, Order order, boolean closeActivityAfter) {
        super(activity);
        this.callerActivity = activity;
        this.order = order;
        this.closeActivityAfter = closeActivityAfter;
    }

    @Override
    public Void call() throws Exception {
        driverOrderManager.reject(order.getOrderId());
        return null;
    }

    @Override
    protected void onException(Exception ex) throws RuntimeException {
        if (ex instanceof ErrorCodeReturnedException
                && ((ErrorCodeReturnedException) ex).getErrorCode() == EC_ORDER_ALREADY_ACCEPTED) {
            // The dialog is dismissed here directly, and the checks in the base onFinally make its
            // later run a no-op.
            onFinally();
            closeActivityIfNeeded();

        } else {
            super.onException(ex);
        }
    }

    @Override
    protected void onSuccess(Void t) throws Exception {
        closeActivityIfNeeded();
    }

    private void closeActivityIfNeeded() {
        if (closeActivityAfter) {
            callerActivity.finish();
        }
    }

    public static class Runner {
        @Inject
        private Activity activity;

        public void run(Order order) {
            new CancelOrderAsyncTask(activity, order).execute();
        }

        /**
         * Same as run but passes false, so neither outcome finishes the activity.
         */
        public void runAndNotCloseActivity(Order order) {
            new CancelOrderAsyncTask(activity, order, false).execute();
        }
    }
}

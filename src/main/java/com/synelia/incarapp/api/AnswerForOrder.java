/*
 * Background task that accepts an order for the driver under the base class's progress dialog. On
 * success it opens the journey details screen, schedules a reminder broadcast before pickup if
 * that moment is still ahead, starts a balance refresh and may finish the calling activity. A
 * server error code 401 means the order was already taken: the dialog closes, a toast says so, and
 * the activity is finished as on success.
 */
package com.synelia.incarapp.api;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.Toast;

import com.google.inject.Inject;
import com.synelia.api.DialogApiAsyncTask;
import com.synelia.api.ErrorCodeReturnedException;
import com.synelia.entity.Order;
import com.synelia.incarapp.BalanceTask;
import com.synelia.incarapp.Constants;
import com.synelia.incarapp.R;
import com.synelia.incarapp.activities.JourneyDetailsActivity;
import com.synelia.incarapp.orders.DriverOrderManager;

public class AnswerForOrder extends DialogApiAsyncTask<Void> {

    public static final int EC_ORDER_ALREADY_ACCEPTED = 401;

    @Inject
    private DriverOrderManager driverOrderManager;
    private Order order;
    private Activity callerActivity;
    private boolean closeActivityAfter;

    public AnswerForOrder(Activity activity, Order order) {
        this(activity, order, true);
    }

    public AnswerForOrder(Activity activity, Order order, boolean closeActivityAfter) {
        super(activity);
        this.callerActivity =activity;
        this.order = order;
        this.closeActivityAfter = closeActivityAfter;
    }

    @Override
    public Void call() throws Exception {
        driverOrderManager.accept(order.getOrderId());
        return null;
    }

    @Override
    protected void onException(Exception ex) throws RuntimeException {
        // Other failures, including other error codes, fall back to the base toast and log.
        // onFinally runs first so the dialog is gone before the toast, and a later onFinally call
        // finds it hidden and does nothing.
        if (ex instanceof ErrorCodeReturnedException
                &&  ((ErrorCodeReturnedException) ex).getErrorCode() == EC_ORDER_ALREADY_ACCEPTED) {
            onFinally();
            Toast.makeText(callerActivity, callerActivity.getString(R.string.order_has_been_already_accepted), Toast.LENGTH_SHORT).show();
            closeActivityIfNeeded();

        } else {
            super.onException(ex);
        }
    }

    @Override
    protected void onSuccess(Void t) throws Exception {

        Intent intent = new Intent(callerActivity, JourneyDetailsActivity.class);
        intent.putExtra("extra_order", order);

        //GETTING ALARM FUNCITONALITY
        Long reminderTimeMillis=(order.getRequestedPickupTime()*1000L) - Constants.ORDER_REMINDER_TIME;
        Long currentTimeMillis=SystemTime.getSystemTime(callerActivity.getBaseContext());
        if(reminderTimeMillis>currentTimeMillis) {

            AlarmManager alarmManager = (AlarmManager)callerActivity.getSystemService(callerActivity.ALARM_SERVICE);
            Intent intent_set_order_reminder_alarm = new Intent("OrderReminder");
            intent_set_order_reminder_alarm.putExtra("orderReminder", true);

            //Order Alarm
            PendingIntent pendingIntent = PendingIntent.getBroadcast(callerActivity.getApplicationContext(), (int) order.getOrderId(), intent_set_order_reminder_alarm, PendingIntent.FLAG_UPDATE_CURRENT);

            alarmManager.set(AlarmManager.RTC_WAKEUP, reminderTimeMillis, pendingIntent);
        }
        // The journey screen is started before the caller may be finished below.
        callerActivity.startActivity(intent);

        new BalanceTask(context).execute();
        closeActivityIfNeeded();

    }



    private void closeActivityIfNeeded() {
        if (closeActivityAfter) {
            callerActivity.finish();
        }
    }

    /**
     * Uses the injected activity as caller: run finishes it after the answer, and
     * runAndDoNotCloseActivity leaves it open.
     */
    public static class Runner {
        @Inject
        private Activity activity;

        public void run(Order order) {
            new AnswerForOrder(activity, order).execute();
        }

        public void runAndDoNotCloseActivity(Order order) {
            new AnswerForOrder(activity, order, false).execute();
        }
    }
}

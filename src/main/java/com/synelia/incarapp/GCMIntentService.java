/*
 * Receives push messages, reads an order id and an action string from the intent, and routes by
 * the action's suffix. Accepted and elapsed orders become local broadcasts carrying the id as a
 * long, while new and canceled orders go to a handler chosen by the injected
 * GcmMessageHandlerProvider, with handler exceptions logged rather than rethrown. A helper can
 * schedule a wake-up alarm per order keyed by its numeric id.
 */
package com.synelia.incarapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.inject.Inject;
import com.synelia.entity.json.OrderJsonParser;
import com.synelia.gcm.GCMSimpleIntentService;
import com.synelia.incarapp.api.AlarmManagerReceiver;
import com.synelia.incarapp.api.ApiConnector;
import com.synelia.incarapp.api.Timeformatter;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.gcm.GcmMessageHandler;
import com.synelia.incarapp.gcm.GcmMessageHandlerProvider;

public class GCMIntentService
extends  GCMSimpleIntentService
{
	private GcmMessageHandlerProvider gcmMessageHandlerProvider;

		/**
		 * Method injection sets the provider that onMessage uses for NEW_ORDER and CANCELED
		 * actions.
		 */
		@Inject
	public void setGcmMessageHandlerProvider(
			GcmMessageHandlerProvider gcmMessageHandlerProvider) {
		this.gcmMessageHandlerProvider = gcmMessageHandlerProvider;
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i("GCMBaseIntentService", "Received error: " + errorId);
	}

	@Inject
	private ApiConnector apiConnector;
	@Inject
	private OrderJsonParser orderJsonParser;

	@Override
	protected void onMessage(Context context, Intent intent) {
		String orderId = intent.getStringExtra(Constants.EXTRA_ORDER_ID);
		// The order_id extra must hold a decimal number; otherwise Long.valueOf throws
		// NumberFormatException before any dispatch.
		long orderIdLong =  Long.valueOf(orderId);
		String action =   intent.getStringExtra("action");
		Log.i("Action: Message Handler: ",action);
			// Suffixes are tested in this order and the first match wins; an action matching none
			// is ignored.
			if(action.endsWith("ACCEPTED"))
			{
				Intent alertIntent = new Intent(Constants.ORDER_ACCEPTED_BY_SOMEONE_ELSE_ACTION);
				alertIntent.putExtra(Constants.EXTRA_ORDER_ID, orderIdLong);
				context.sendBroadcast(alertIntent);
			}
			else if(action.endsWith("ELAPSE"))
			{
				Intent localIntent = new Intent(Constants.ACTION_ELAPSE);
				localIntent.putExtra(Constants.EXTRA_ORDER_ID, orderIdLong);
				context.sendBroadcast(localIntent);
			}
			else if(action.endsWith("NEW_ORDER"))
			{
				GcmMessageHandler messageHandler = gcmMessageHandlerProvider.getHandlerForIntent(intent);
				if (messageHandler != null) {
					try {
						// Reads the alarm indicator from default shared preferences, falling back
						// to 2 when unset, and passes it to the handler.
						int alarmIndicator = PreferenceManager.getDefaultSharedPreferences(getBaseContext().getApplicationContext()).getInt(Constants.ALARM_INDICATOR, 2);
						messageHandler.handleMessage(intent, alarmIndicator, (IncarApp) getApplication()); 
					} catch (Exception e) {
						Log.e(GCMIntentService.class.getName(), "Error during handling message", e);
					}
				} else {
					Log.e(GCMIntentService.class.getName(), "Unknown message type just came: " + intent.getStringExtra("action"));
				}
			}else if(action.endsWith("CANCELED"))
			{
				// Unlike the NEW_ORDER branch, a missing handler here is skipped without logging
				// and the indicator is fixed at 2.
				GcmMessageHandler messageHandler = gcmMessageHandlerProvider.getHandlerForIntent(intent);
				if (messageHandler != null) {
					try {
						messageHandler.handleMessage(intent, 2, (IncarApp) getApplication()); 
					} catch (Exception e) {
						Log.e(GCMIntentService.class.getName(), "Error during handling message", e);
					}
				}
			}

	}




	protected void setOrderAlarm(Context context, String orderId, long orderTime)
	{
		AlarmManager myAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context,AlarmManagerReceiver.class);
		intent.putExtra("orderID", orderId);
		// Using the parsed order id as request code gives each order its own PendingIntent, so
		// setting an alarm again for the same order replaces the previous one; orderId must parse
		// as an int.
		PendingIntent myPending = PendingIntent.getBroadcast(context, Integer.parseInt(orderId), intent,0);

		long extraTime =Timeformatter.getTimeAfterOneHour(orderTime);
		// RTC_WAKEUP interprets the time as wall-clock milliseconds and wakes the device when the
		// alarm fires.
		myAlarmManager.set(AlarmManager.RTC_WAKEUP, extraTime, myPending);
	}
}

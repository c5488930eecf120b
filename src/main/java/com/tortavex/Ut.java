/*
 * Formatting and dialog helpers: default-locale decimal formatting, an elapsed-time clock string,
 * zero padding, toasts and alert dialogs whose choices reach the caller as Handler messages.
 * isTripActive also scans the app's track map for any track in progress.
 */
package com.tortavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.synelia.incarapp.application.IncarApp;

import java.text.NumberFormat;

public class Ut {
	
	public static String formatDecimal(double num, int numDecimals) {
		return formatDecimalEff(num, numDecimals, numDecimals);
	}
	
	/**
	 * Uses the default locale, so the decimal mark and grouping follow the device. Example:
	 * formatDecimal(1234.5, 2) gives "1,234.50" in a US locale.
	 */
	public static String formatDecimalEff(double num, int numDecimals, int minDecimals) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(numDecimals);
		nf.setMinimumFractionDigits(minDecimals);
		return nf.format(num);
	}
	
	// pad byte with zeros up to 2 digits
	public static String pad0(String s) {
		// Left-pads to at least two characters; an empty string becomes "00".
		String str = s;
		while (str.length() < 2)
			str = "0" + str;
		return str;
	}
	
	/**
	 * Builds "[Nd ]HH:MM:SS" one digit at a time, each pair as tens then units. Example: 3723000
	 * ms gives "01:02:03", and 90000000 ms gives "1d 01:00:00".
	 */
	public static String formatTimeElapsed(long duration) {
		StringBuilder sb = new StringBuilder();
		long n; // the number to format
		// do days
		n = (duration / 1000 / 3600 / 24);
		if (n > 0) sb.append(n + "d ");
		// Days are taken out first, so the hour digits stay below 24.
		duration -= (n) * 1000 * 3600 * 24;
		// do hours
		n = (duration / 36000000);
		sb.append(String.valueOf(n));
		duration -= (n) * 1000 * 3600 * 10;
		n = (duration / 3600000);
		sb.append(String.valueOf(n));
		duration -= (n) * 1000 * 3600;
		sb.append(":");
		// do minutes
		n = (duration / 600000);
		sb.append(String.valueOf(n));
		duration -= (n) * 1000 * 60 * 10;
		n = (duration / 60000);
		sb.append(String.valueOf(n));
		duration -= (n) * 1000 * 60;
		sb.append(":");
		// do seconds
		n = (duration / 10000);
		sb.append(String.valueOf(n));
		duration -= (n) * 1000 * 10;
		n = (duration / 1000);
		sb.append(String.valueOf(n));
		duration -= (n) * 1000;
		return sb.toString();
	}

	// returns prefix '0' for 1-digit numbers, doesn't change 2 and multi digits.
	// 1->'01', 23->'23'
	public static String pad0(int i) {
		String str = ""+i;
		// Pads only a one-character result, so -5 stays "-5".
		if(str.length() == 1)
			str = "0" + str;
		return str;
	}
	
	// shows android.widget.Toast message
	public static void showToast(Context ctx,String mess) {
		Toast msg = Toast.makeText(ctx, mess, Toast.LENGTH_SHORT);
		// Centres the toast and halves its default offsets.
		msg.setGravity(Gravity.CENTER, (msg.getXOffset() / 2), (msg.getYOffset() / 2));
		msg.show();
	}
	
	public static void showNotification(String title,String message, Context ctx) {
		// ctx must be an Activity, since it is cast before use.
		Activity act = (Activity)ctx;
		IncarApp applicationContext = (IncarApp)act.getApplicationContext();
		String okStr = "Okay";
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setNegativeButton(okStr,null).show();}
	
	
	public static void showBooleanAlertPrompt(IncarApp app, String title, String message, Activity act, final Handler handler, final String handlerPrefix) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		if(title != null) builder.setTitle(title);
		// The dialog can't be cancelled, so only "yes" or "no" closes it, and each sends
		// handlerPrefix plus "_yes" or "_no" as the message object.
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			Message msg = handler.obtainMessage();
			msg.obj = handlerPrefix + "_yes";
			handler.sendMessage(msg);
		         dialog.dismiss();
		        }
		    })
		.setNegativeButton("no", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Message msg = handler.obtainMessage();
				msg.obj = handlerPrefix + "_no";
				handler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public static boolean isTripActive(IncarApp app) {
		boolean tripIsActive = false;
		// Checks the in-memory tracking flag and stops at the first tracking track; an empty map
		// gives false.
		for (String tid : app.getTracks().keySet()) {
			if(app.getTracks().get(tid).getIsTracking()) {
				tripIsActive = true;
				break;
			}
		}
		return tripIsActive;
	}

}

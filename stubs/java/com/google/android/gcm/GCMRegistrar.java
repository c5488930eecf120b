// Stand-in for the GCM client library, written for this project so the app's code can run without the real one.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.UUID;

/**
 * Registers the app for pushes. The registration id is made here, kept in the library's own
 * preferences and handed to the app's GCMIntentService in a REGISTRATION intent, as GCM would.
 */
public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Every device of the app's minimum SDK (14) can take pushes. */
	public static void checkDevice(Context context) {
	}

	/**
	 * @throws IllegalStateException when the manifest declares no GCMIntentService for the app
	 */
	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(
					new ComponentName(context, GCMBaseIntentService.getServiceClassName(context)), 0);
		} catch (NameNotFoundException e) {
			throw new IllegalStateException("No GCMIntentService declared in the manifest", e);
		}
	}

	/** Returns the stored registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// The id is made on the device and stored at once. In GCM it comes back from the server.
		String regId = senderIds[0] + ":" + UUID.randomUUID();
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		GCMBaseIntentService.runIntentInService(context, intent);
	}

	/** Clears the registration id and hands the old one to the app's onUnregistered. */
	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, regId);
		GCMBaseIntentService.runIntentInService(context, intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}

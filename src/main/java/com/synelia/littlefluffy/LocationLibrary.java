package com.synelia.littlefluffy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;

/**
 * Small location library: a repeating alarm, and location updates from the enabled providers,
 * wake {@link LocationBroadcastReceiver}, which broadcasts the best recent last known location
 * under {@link LocationLibraryConstants#getLocationChangedPeriodicBroadcastAction()}.
 */
public class LocationLibrary {
	static final String TAG = "LocationLibrary";

	static boolean showDebugOutput = false;

	public static void showDebugOutput(boolean showDebugOutput) {
		LocationLibrary.showDebugOutput = showDebugOutput;
	}

	/**
	 * Broadcasts every alarmFrequency ms; fixes older than locationMaximumAge ms are not sent.
	 * 
	 * @throws UnsupportedOperationException
	 *             when the device has no location provider.
	 */
	public static void initialiseLibrary(Context context, long alarmFrequency, int locationMaximumAge,
			String broadcastPrefix) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Checked before anything is scheduled, so this throw leaves no alarm or updates behind.
		if (locationManager.getAllProviders().isEmpty()) {
			throw new UnsupportedOperationException("No location provider on this device");
		}
		LocationLibraryConstants.setBroadcastPrefix(broadcastPrefix);

		Intent intent = new Intent(context, LocationBroadcastReceiver.class)
				.putExtra(LocationBroadcastReceiver.EXTRA_BROADCAST_PREFIX, broadcastPrefix)
				.putExtra(LocationBroadcastReceiver.EXTRA_MAXIMUM_AGE, locationMaximumAge);
		// The receiver component and request code 0 identify this PendingIntent; extras do not
		// count when matching. FLAG_UPDATE_CURRENT replaces the extras of an existing one with the
		// new prefix and age.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake a sleeping device. The first alarm is due at once.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), alarmFrequency,
				pendingIntent);
		// Only providers enabled at this moment get updates; a provider enabled later is not
		// requested.
		for (String provider : locationManager.getProviders(true)) {
			// A minimum distance of 0 means updates depend on time alone.
			locationManager.requestLocationUpdates(provider, alarmFrequency, 0, pendingIntent);
		}
	}

	public static void stopAlarmAndListener(Context context) {
		// Matches the PendingIntent from initialiseLibrary, because the component and request code
		// are equal and extras are ignored.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, LocationBroadcastReceiver.class), 0);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(pendingIntent);
	}
}

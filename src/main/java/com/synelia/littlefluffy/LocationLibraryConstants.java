package com.synelia.littlefluffy;

/**
 * Names used by the library's broadcasts.
 */
public class LocationLibraryConstants {
	public static final String LOCATION_INFO_EXTRA = "com.synelia.littlefluffy.LocationInfo";

	/**
	 * Static, so it is lost with the process. LocationBroadcastReceiver sets it again from its own
	 * intent.
	 */
	private static String broadcastPrefix;

	static void setBroadcastPrefix(String prefix) {
		broadcastPrefix = prefix;
	}

	/**
	 * Built from the prefix given to {@link LocationLibrary#initialiseLibrary}, so it is only
	 * right once the library has been initialised in this process.
	 */
	public static String getLocationChangedPeriodicBroadcastAction() {
		return broadcastPrefix + ".littlefluffy.LOCATION_CHANGED_PERIODIC";
	}
}

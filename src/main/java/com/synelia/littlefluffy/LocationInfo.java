package com.synelia.littlefluffy;

import android.location.Location;

import java.io.Serializable;

/**
 * The location sent with each periodic broadcast, under the extra
 * {@link LocationLibraryConstants#LOCATION_INFO_EXTRA}.
 */
public class LocationInfo implements Serializable {
	/**
	 * A fixed value keeps the serialized form readable by the receiving side.
	 */
	private static final long serialVersionUID = 1L;

	public double lastLat;
	public double lastLong;
	/**
	 * Time of the fix in milliseconds since the epoch.
	 */
	public long lastLocationUpdateTimestamp;

	/**
	 * Copies three values at once, so later changes to the Location are not seen.
	 */
	public LocationInfo(Location location) {
		lastLat = location.getLatitude();
		lastLong = location.getLongitude();
		lastLocationUpdateTimestamp = location.getTime();
	}
}

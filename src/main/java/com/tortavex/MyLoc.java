/*
 * Represents one position fix with latitude and longitude as integer millionths of a degree, plus
 * accuracy, speed, bearing, altitude and fix time. Instances come from an Android Location, from
 * raw values, or from the colon-separated text that toString writes, which the String constructor
 * reads back up to toString's rounding. The remaining methods compare bearings, blend two points,
 * treat points as 2D vectors and measure great-circle distance in metres with the haversine
 * formula.
 */
package com.tortavex;

import android.location.Location;

import java.util.Date;

public class MyLoc {

	public long creationTime;
	/**
	 * Microdegrees: 52.5 degrees is stored as 52500000; the int range covers plus or minus 180
	 * degrees with room to spare.
	 */
	int lat;
	int lon;
	public float acc;
	float speed;
	public float bearing;
	float alt;

	public MyLoc(Location loc) {
		lat = (int) (loc.getLatitude() * 1E6);
		lon = (int) (loc.getLongitude() * 1E6);
		alt = (float) loc.getAltitude();
		// The short cast drops the fraction, so 7.8 m is kept as 7.
		acc = (short) loc.getAccuracy();
		speed = loc.getSpeed();
		bearing = loc.getBearing();
		creationTime = loc.getTime(); 
	}

	public MyLoc(int lat, int lon, float acc, float speed, float bearing, float alt,
			long creationTime) {
		this.lat = lat;
		this.lon = lon;
		this.acc = acc;
		this.speed = speed;
		this.bearing = bearing;
		this.alt = alt;
		this.creationTime = creationTime;
	}

	/**
	 * Field order in the text is lat, lon, time, acc, alt, bearing, speed, unlike the seven-value
	 * constructor. Fewer than seven fields throws ArrayIndexOutOfBoundsException, and a bad number
	 * throws NumberFormatException.
	 */
	public MyLoc(String line) {
		String[] sa = line.split(":");
		lat = Integer.valueOf(sa[0]);
		lon = Integer.valueOf(sa[1]);
		creationTime = Long.valueOf(sa[2]);
		
		acc = Float.valueOf(sa[3]);
		alt = Float.valueOf(sa[4]);
		bearing = Float.valueOf(sa[5]);
		speed = Float.valueOf(sa[6]);
	}

	/**
	 * Used for the vector results of minus and times; every other field stays zero.
	 */
	public MyLoc(int lat, int lon) {
		this.lat = lat;
		this.lon = lon;
		this.acc = 0;
	}

	/**
	 * Angle between the two bearings folded into 0 to 180: 350 and 10 differ by 340, which is
	 * returned as 20.
	 */
	public float getBearingFrom(MyLoc o) {
		float max = Math.max(bearing, o.bearing);
		float min = Math.min(bearing, o.bearing);
		float r = max - min;
		if (r > 180) {
			r = 360 - r;
		}
		return r;
	}

	public MyLoc getCenter(MyLoc a) {
		// Weights this point 32 to 1 against a, so the result stays near this. Example: lats 0 and
		// 33000000 give 1000000. The bearing is the middle of the shorter arc between the two, so
		// 350 and 10 give 0; the other fields are plain averages.
		int avgLat = (int) ((a.lat / 32.0 + lat) / (1 + 1.0 / 32.0));
		int avgLon = (int) ((a.lon / 32.0 + lon) / (1 + 1.0 / 32.0));
		return new MyLoc(avgLat, avgLon, (acc + a.acc) / 2f,
				(speed + a.speed) / 2f,
				(bearing + ((a.bearing - bearing + 540) % 360 - 180) / 2f + 360) % 360,
				(alt + a.alt) / 2f, (creationTime + a.creationTime) / 2);
	}

	/**
	 * Flat squared distance in microdegree units using int arithmetic, exact while the two squares
	 * together stay below 2^31, for instance with differences under 32768 each.
	 */
	public int distanceSquared(MyLoc other) {
		return ((lat - other.lat) * (lat - other.lat))
				+ ((lon - other.lon) * (lon - other.lon));
	}

	public MyLoc minus(MyLoc a) {
		return new MyLoc(lat - a.lat, lon - a.lon);
	}

	public MyLoc times(float a) {
		return new MyLoc((int) (lat * a), (int) (lon * a));
	}

	public int dot(MyLoc a) {
		return lat * a.lat + lon * a.lon;
	}

	public float distanceFrom(MyLoc coords) {
		return getDist(this, coords);
	}

	@Override
	public String toString() {
		// Floors to one decimal, and speed to two, to keep the text short: an accuracy of 7.86 is
		// written as 7.8.
		float tempAcc =  (float) (Math.floor(acc*10f)/10);
		float tempAlt =  (float) (Math.floor(alt*10f)/10);
		float tempBearing =  (float) (Math.floor(bearing*10f)/10);
		float tempSpeed =  (float) (Math.floor(speed*100f)/100);
		String s = lat + ":" + lon + ":" + creationTime + ":" 
		+ tempAcc + ":" + tempAlt + ":" +
				tempBearing + ":" + tempSpeed;
		return s;
	}

	public String toStringHuman() {
		return new Date(creationTime) + "\n" + lat / 1e6 + "," + lon/1e6 +
				"\n" +
				"  acc:" + acc + "\n" +
				"  alt:" + alt + "\n" +
				"  bearing:" + bearing + "\n" +
				"  speed:" + speed;
	}
	
	/**
	 * Haversine with an Earth radius of 6371 km in metres and 57.2957795 degrees per radian. The
	 * result depends only on c1 and the other point given in degrees, not on this object.
	 */
	public float getDistEff(MyLoc c1, double olat, double olon) {
		double R = 6371;
		R = R * 1000;
		double dLat = (olat - c1.lat / 1e6) / 57.2957795;
		double dLon = (olon - c1.lon / 1e6) / 57.2957795;
		double lat1 = c1.lat / 1e6 / 57.2957795;
		double lat2 = olat / 57.2957795;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2)
				* Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = R * c;

		return (float) d;
	}
	
	/**
	 * Just like {@link #getDistEff} but with integers for lat and lon (as used in MyLoc objects)
	 */
	public float getDistEffInt(MyLoc c1, int olatInt, int olonInt) {
		double olat = olatInt / 1e6;
		double olon = olonInt / 1e6;
		return getDistEff(c1, olat, olon);
	}
	
	private float getDist(MyLoc c1, MyLoc c2) {
		double R = 6371;
		R = R * 1000;
		double dLat = (c2.lat / 1e6 - c1.lat / 1e6) / 57.2957795;
		double dLon = (c2.lon / 1e6 - c1.lon / 1e6) / 57.2957795;
		double lat1 = c1.lat / 1e6 / 57.2957795;
		double lat2 = c2.lat / 1e6 / 57.2957795;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2)
				* Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = R * c;

		return (float) d;
	}

	/**
	 * Two points are equal when lat and lon match; the other fields are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof MyLoc) {
			if (((MyLoc) o).lat == lat && ((MyLoc) o).lon == lon) {
				return true;
			}
		}
		return false;
	}
}

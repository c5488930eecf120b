/*
 * Holds the state of one recorded track: name and id, whether it is tracking, total, day and night
 * distances with their starting values, elapsed time, and the start, last, next-to-last and a
 * provisional temp location. Most members are plain accessors driven by other code. toString packs
 * the persisted fields into one compact "::"-separated line, getDistanceWithTemp previews the
 * total as if the last point were replaced by the temp one, and getDisplacement measures the
 * straight-line distance from the start to the app's last known position.
 */
package com.tortavex;

import com.synelia.incarapp.application.IncarApp;

public class MyTrack {

	private String name;
	private String id;
	private boolean isTracking;
	private float distance;
	private float distanceNight;
	private float distanceDay;
	private float startingDistance;
	private float startingDistanceDay;
	private float startingDistanceNight;
	private long timeElapsed;
	private long timeOfLastTimeIncrement;
	private boolean wasPaused;
	private MyLoc startLoc;
	private MyLoc lastLoc;
	private MyLoc nextToLastLoc;
	/**
	 * Provisional point; among the methods here, only getDistanceWithTemp reads it.
	 */
	private MyLoc tempLoc;

	public MyTrack(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
	    // Writes name, id, distance floored to one decimal, startingDistance, timeElapsed and the
	    // three locations in MyLoc colon form, joined by "::", with "null" for a missing location.
	    // The tracking flag, the day and night values and tempLoc are not written.
	    StringBuilder sb = new StringBuilder(128);
	    sb.append(this.name + "::");
	    sb.append(this.id + "::");
	    float tempDistance =  (float) (Math.floor(this.distance*10f)/10);
	    sb.append(tempDistance + "::");
	    sb.append(this.startingDistance + "::");
	    sb.append(this.timeElapsed + "::");
	    if (this.startLoc == null)
	      sb.append("null");
	    else
	      sb.append(this.startLoc.toString());
	    sb.append("::");
	    if (this.lastLoc == null)
	      sb.append("null");
	    else
	      sb.append(this.lastLoc.toString());
	    sb.append("::");
	    if (this.nextToLastLoc == null)
	      sb.append("null");
	    else
	      sb.append(this.nextToLastLoc.toString());
	    String str = sb.toString();
	    // Shortens numbers: "3.0::" becomes "3::" and ":0.5" becomes ":.5". Float.valueOf accepts
	    // both forms, so MyLoc(String) still parses the location parts. Each loop repeats until no
	    // match is left.
	    while (str.contains(".0:")) {
	      str = str.replace(".0:", ":");
	    }
	    while (str.contains(":0.")) {
	      str = str.replace(":0.", ":");
	    }
	    return str;
	  }

	 /**
	  * Debug text with one line per field, each prefixed with the id; unlike toString, it shows
	  * the tracking flag, the last increment time and the paused flag.
	  */
	 public String toStringH() {
		    String s = this.id + " name : " + this.name + "\n";
		    String s1 = this.id + " isTracking : " + this.isTracking + "\n";
		    String s2 = this.id + " distance : " + this.distance + "\n";
		    String s3 = this.id + " startingDistance : " + this.startingDistance + "\n";
		    String s4 = this.id + " timeElapsed : " + this.timeElapsed + "\n";
		    String s5 = this.id + " timeOfLastTimeIncrement : " + this.timeOfLastTimeIncrement + "\n";
		    String s6 = this.id + " wasPaused : " + this.wasPaused + "\n";

		    return s + s1 + s2 + s3 + s4 + s5 + s6;
		  }

	 public MyLoc getStartLoc() {
		    return this.startLoc;
		  }

	  public void setStartLoc(MyLoc myLoc) {
		    this.startLoc = myLoc;
		  }

	  public MyLoc getLastLoc() {
		    return this.lastLoc;
		  }

		  public void setLastLoc(MyLoc myLoc) {
		    this.lastLoc = myLoc;
		  }

		  public MyLoc getNextToLastLoc() {
		    return this.nextToLastLoc;
		  }

		  public void setNextToLastLoc(MyLoc myLoc) {
		    this.nextToLastLoc = myLoc;
		  }
		  
		  public MyLoc getTempLoc() {
			    return this.tempLoc;
			  }

			  public void setTempLoc(MyLoc myLoc) {
			    this.tempLoc = myLoc;
			  }
	
	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getIsTracking() {
		return this.isTracking;
	}

	public void setIsTracking(boolean isTracking) {
		this.isTracking = isTracking;
	}

	public float getDistance() {
		return this.distance;
	}
	
	 public float getDistanceWithTemp() {
		    float f;
		    // Swaps the last leg for the leg to tempLoc without storing anything. Example:
		    // distance 1000 m, last leg 50 m and a leg of 70 m from nextToLastLoc to tempLoc give
		    // 1020 m. If any of the three points is missing, the stored distance is returned.
		    if ((this.tempLoc != null) && (this.lastLoc != null) && (this.nextToLastLoc != null))
		    {
		      float distanceBetweenLastAndNextToLast = this.lastLoc.distanceFrom(this.nextToLastLoc);
		      float distanceBetweenTempAndNextToLast = this.nextToLastLoc.distanceFrom(this.tempLoc);
		      f = this.distance - distanceBetweenLastAndNextToLast + distanceBetweenTempAndNextToLast;
		    }
		    else
		    {
		      f = this.distance;
		    }
		    return f;
		  }

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getDistanceNight() {
		return this.distanceNight;
	}

	public void setDistanceNight(float distanceNight) {
		this.distanceNight = distanceNight;
	}

	public float getDistanceDay() {
		return this.distanceDay;
	}

	public void setDistanceDay(float distanceDay) {
		this.distanceDay = distanceDay;
	}

	public float getStartingDistance() {
		return this.startingDistance;
	}

	public void setStartingDistance(float startingDistance) {
		this.startingDistance = startingDistance;
	}

	public float getStartingDistanceDay() {
		return this.startingDistanceDay;
	}

	public void setStartingDistanceDay(float startingDistanceDay) {
		this.startingDistanceDay = startingDistanceDay;
	}

	public float getStartingDistanceNight() {
		return this.startingDistanceNight;
	}

	public void setStartingDistanceNight(float startingDistanceNight) {
		this.startingDistanceNight = startingDistanceNight;
	}

	public long getTimeElapsed() {
		return this.timeElapsed;
	}

	public void setTimeElapsed(long timeElapsed) {
		this.timeElapsed = timeElapsed;
	}

	public long getTimeOfLastTimeIncrement() {
		return this.timeOfLastTimeIncrement;
	}

	public void setTimeOfLastTimeIncrement(long timeOfLastTimeIncrement) {
		this.timeOfLastTimeIncrement = timeOfLastTimeIncrement;
	}

	public boolean getWasPaused() {
		return this.wasPaused;
	}

	public void setWasPaused(boolean wasPaused) {
		this.wasPaused = wasPaused;
	}

	/**
	 * Calculates the displacement of the track (Distance from starting location to auto's most
	 * recently recorded location)
	 * 
	 * @param app application holding the last known location
	 * @return displacement of the track
	 */
	public float getDisplacement(IncarApp app) {
		// These are passed on as microdegrees, the same scale as MyLoc, since getDistEffInt
		// divides them by 1e6.
		int lastKnownLat = app.lastKnownLat;
		int lastKnownLng = app.lastKnownLng;
		float resultDisplacement = 0;
		// A position of exactly 0,0 counts as no position; then, as with no start location, the
		// result is 0.
		if (startLoc != null && (lastKnownLat != 0 || lastKnownLng != 0)) {
			// startLoc is both the receiver and the first argument; the haversine result is in
			// metres.
			return startLoc.getDistEffInt(startLoc, lastKnownLat, lastKnownLng);
		}
		return resultDisplacement;
	}

}

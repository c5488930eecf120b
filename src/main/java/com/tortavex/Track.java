/*
 * Static helpers that run order-linked tracks, each keyed "track" plus an order id, through the
 * app's in-memory track map and its small SharedPreferences store. generateId sets up a track,
 * startTracking and stopTracking open and close timed runs, and destroy removes it. Drive time is
 * kept on the MyTrack as a stored total plus the start of the current run; getTimeElapsedLong adds
 * the live part on read. Wait time lives only in preferences, under the id plus "waittimeelapsed",
 * "lastwaittime" and "waitistracking". A ":--:"-joined "listOrder" preference holds track ids,
 * newest first.
 */
package com.tortavex;

import android.content.SharedPreferences;
import android.util.Log;

import com.synelia.incarapp.application.IncarApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Track {

	/**
	 * Returns "track" plus orderId, puts it first in listOrder, stores its start time and saves a
	 * new MyTrack named after the current date. Example: listOrder "track5:--:track3:--:" with
	 * orderId 7 becomes "track7:--:track5:--:track3:--:".
	 */
	public static String generateId(IncarApp app, long orderId) {
		String trackId = "track" + orderId;

		// manage list order
		String[] sa = app.prefsSmall.getString("listOrder", "").split(":--:");
		List<String> listAl = new ArrayList<String>();
		// Only tokens starting with "track" survive, so the lone empty token from splitting an
		// empty or trailing-separator string is dropped.
		for (int i = 0; i < sa.length; i++) {
			if (sa[i].startsWith("track")) {
				listAl.add(sa[i]);
			}
		}
		listAl.add(0, trackId);
		StringBuilder sb = new StringBuilder();
		for (String s : listAl) {
			sb.append(s + ":--:");
		}
		app.prefsSmall.edit().putString("listOrder", sb.toString()).commit();

		// set trip start time
		Date now = new Date();
		// Each commit writes synchronously; clearTrip later overwrites this same key, and
		// getStartTime reads it back.
		app.prefsSmall.edit().putLong(trackId + "starttime", now.getTime()).commit();
		
		// create new track
		MyTrack mt = new MyTrack(trackId);
		Date date = new Date();
		mt.setName("" + date);
		app.addTrack(trackId, mt);
		app.saveAllTracks();

		return trackId;
	}

	public static void startTracking(IncarApp app, String id) {
		// When the UI is flagged paused, unPauseAll runs before pauseAll.
		if (app.uiPaused) {
			app.unPauseAll();
			app.pauseAll();
		}
		app.prefsSmall.edit().putBoolean("shouldListen", true).commit();
		
		// Opens a run by stamping now as the last increment; an unknown id still sets shouldListen
		// but changes no track.
		MyTrack mt = app.getTracks().get(id);
		if(mt != null) {
			mt.setIsTracking(true);
			mt.setTimeOfLastTimeIncrement(System.currentTimeMillis());
			app.saveAllTracks();
		}
	}

	public static void startTracking(IncarApp app) {
		if (app.uiPaused) {
			app.unPauseAll();
			app.pauseAll();
		}
		app.prefsSmall.edit().putBoolean("shouldListen", true).commit();

		// This overload restarts only tracks whose "isTracking" preference is true, rather than
		// their in-memory flag.
		Map<String, MyTrack> myTracks = app.getTracks();
		for (String key : myTracks.keySet()) {
			boolean isTrip = app.prefsSmall.getBoolean(key + "isTracking", false);
			if (isTrip) {
				myTracks.get(key).setIsTracking(true);
				myTracks.get(key).setTimeOfLastTimeIncrement(System.currentTimeMillis());
			}
		}
		app.saveAllTracks();
	}
	
	public static void startTimerWait(IncarApp app, String id) {
		Log.e("reali", "start waittimer");
		// The flag and the start stamp are written together; stopTimerWait and
		// getWaitTimeElapsedLong use the stamp only while the flag is set.
		Track.setIsWaitTracking(app, id, true);
		Track.setWaitTimeLast(app, id, System.currentTimeMillis());
	}
	
	public static void stopTracking(IncarApp app, String id) {
		MyTrack mt = app.getTracks().get(id);
		if(mt != null) {
			// Only a running track that has been stepped has a run to add.
			boolean running = mt.getIsTracking() && mt.getTimeOfLastTimeIncrement() != 0;
			mt.setIsTracking(false);
			mt.setWasPaused(true);
			long ct = System.currentTimeMillis();
			long te = mt.getTimeElapsed();
			if (running)
				mt.setTimeElapsed(te + ct - mt.getTimeOfLastTimeIncrement());
			app.saveAllTracks();
			// if app is paused and no more active tracks - shouldListen = false
			if (app.prefsSmall.getBoolean("appPaused", true)) {
				boolean shouldListen = false;
				Map<String, MyTrack> map = app.getTracks();
				for (String tid : map.keySet()) {
					MyTrack mt2 = map.get(tid);
					if(mt2.getIsTracking()) shouldListen = true;
				}
				if (!shouldListen) {
					app.prefsSmall.edit().putBoolean("shouldListen", false).commit();
				}
			}
		}
	}
	
	public static void stopTimerWait(IncarApp app, String id) {
		Log.e("reali", "stop waittimer");
		Track.setIsWaitTracking(app, id, false);
		long ct = System.currentTimeMillis();
		long te = Track.getWaitTimeElapsed(app, id);
		// Adds the span since the last stamp to the stored wait total. With no earlier stamp the
		// stamp reads 0, so the whole epoch time would be added.
		Track.setWaitTimeElapsed(app, id, te + ct - Track.getWaitTimeLast(app, id));
	}
	
	public static void stopTrackingAll(IncarApp app) {
		Map<String, MyTrack> myTracks = app.getTracks();
		if (myTracks != null) {
			for (String key : myTracks.keySet()) {
				System.out.println("key : " + key + " value : " + myTracks.get(key).getIsTracking());
				// stopTracking is called on every track, including ones not running; each call
				// marks it paused, and adds time only to a running one.
				Track.stopTracking(app, key);
			}
		}
	}

	/**
	 * Counts tracks by their "isTracking" preference, not by MyTrack state; a null map or no true
	 * flag gives false.
	 */
	public static boolean isAnyTracking(IncarApp app) {
		boolean yes = false;
		int i = 0;
		Map<String, MyTrack> myTracks = app.getTracks();
		if (myTracks != null) {
			for (String key : myTracks.keySet()) {
				boolean isTrip = app.prefsSmall.getBoolean(key + "isTracking", false);
				if (isTrip) {
					i++;
				}
			}
			if (i > 0)
				yes = true;
		}
		return yes;
	}

	public static boolean isAnyTrackThere(IncarApp app) {
		boolean yes = false;
		Map<String, MyTrack> myTracks = app.getTracks();
		if (myTracks != null) {
			yes = myTracks.size() > 0;
		}
		return yes;
	}

	// remove tracks which have no corresponding order there
	public static void removeNotUsedTracks(IncarApp app, List<String> validOrders) {
		Map<String, MyTrack> myTracks = app.getTracks();
		if (myTracks != null) {
			for (String key : myTracks.keySet()) {
				// Drops the five-character "track" prefix to get the order id, e.g. "track42"
				// gives "42", which is matched against validOrders as a string.
				String orderID = key.substring(5);
				if (!validOrders.contains(orderID)) {
					if (Track.isTrackExist(app, key)) {
						// destroy removes from the map being iterated; the map is concurrent, so
						// the loop goes on.
						Track.destroy(app, key);
					}
				}
			}
		}
	}

	public static void clearTrip(IncarApp app, String id) {
		// Resets distances, locations and time but keeps the name and tracking flag, and restarts
		// the stored start time at now.
		MyTrack mt = app.getTracks().get(id);
		if (mt != null) {
			mt.setDistance(0);
			mt.setDistanceDay(0);
			mt.setDistanceNight(0);
			mt.setTimeElapsed(0L);
			mt.setWasPaused(false);
			mt.setStartLoc(null);
			mt.setLastLoc(null);
			mt.setNextToLastLoc(null);
			mt.setTimeOfLastTimeIncrement(0L);
			Date now = new Date();
			app.prefsSmall.edit().putLong(id + "starttime", now.getTime()).commit();
			app.saveAllTracks();
		}
	}
	
	public static void clearWaitTimer(IncarApp app, String id) {
		Log.e("reali", "clear waittimer");
		// Resets the total and restamps now, so a wait still flagged running counts again from
		// zero.
		Track.setWaitTimeElapsed(app, id, 0);
		Track.setWaitTimeLast(app, id, System.currentTimeMillis());
	}

	public static long getStartTime(IncarApp app, String id) {
		return app.prefsSmall.getLong(id + "starttime", 0L);
	}
	
	private static long getWaitTimeElapsed(IncarApp app, String id) {
		return app.prefsSmall.getLong(id + "waittimeelapsed", 0L);
	}
	
	public static long getWaitTimeLast(IncarApp app, String id) {
		return app.prefsSmall.getLong(id + "lastwaittime", 0L);
	}
	
	public static boolean getIsWaitTracking(IncarApp app, String id) {
		return app.prefsSmall.getBoolean(id + "waitistracking", false);
	}
	
	private static void setWaitTimeElapsed(IncarApp app, String id, long time) {
		app.prefsSmall.edit().putLong(id + "waittimeelapsed", time).commit();
	}
	
	private static void setWaitTimeLast(IncarApp app, String id, long time) {
		app.prefsSmall.edit().putLong(id + "lastwaittime", time).commit();
	}
	
	private static void setIsWaitTracking(IncarApp app, String id, boolean isTrack) {
		app.prefsSmall.edit().putBoolean(id + "waitistracking", isTrack).commit();
	}
	

	// remove all prefs regarding id, remove track from tracks list.
	public static void destroy(IncarApp app, String id) {
		// Stops first so the final run is added and shouldListen is rechecked before the track and
		// its keys go.
		Track.stopTracking(app, id);
		
		List<String> prefsToDelete = new ArrayList<String>();

		// put prefs with id to the list
		for (String ps : app.prefsSmall.getAll().keySet()) {
			// The id followed by a name that is not a digit, so "track1" keeps the prefs of
			// "track10", "track11" and so on.
			if (ps.matches(id + "\\D.*"))
				prefsToDelete.add(ps);
		}
		// delete all prefs from the list
		SharedPreferences.Editor edit = app.prefsSmall.edit();
		for (String ps : prefsToDelete) {
			edit.remove(ps);
		}
		// The track leaves the map before the key removals are committed.
		app.removeTrack(id);
		edit.commit();

		// remove from listOrder
		String[] sa = app.prefsSmall.getString("listOrder", "").split(":--:");
		List<String> listAl = new ArrayList<String>();
		for (int i = 0; i < sa.length; i++) {
			if (sa[i].startsWith("track")) {
				listAl.add(sa[i]);
			}
		}
		// Removes only the first matching entry from the rebuilt order.
		listAl.remove(id);
		StringBuilder sb = new StringBuilder();
		for (String s : listAl) {
			sb.append(s + ":--:");
		}
		app.prefsSmall.edit().putString("listOrder", sb.toString()).commit();

	}

	public static String getLongUnitDistance(IncarApp app, String id) {
		// Distance is in metres: 1000 per km, 1609.34 per mile, 1852 per nautical mile. Example:
		// 2500 gives "2.50 km" in a locale using "." as decimal mark.
		float distance = 0;
		MyTrack mt = app.getTracks().get(id);
		if (mt != null) {
			if (mt != null) distance = mt.getDistanceWithTemp() + mt.getStartingDistance();
		}
		String longDistUnits = IncarApp.longDistUnits;
		// Any other unit than kilometers, miles or nautical miles gives an empty string.
		if (longDistUnits.equals("kilometers")) {
			return Ut.formatDecimal(distance / 1000,2) + " km";
		} else if (longDistUnits.equals("miles")) {
			return Ut.formatDecimal(distance / 1609.34,2) + " miles";
		} else if (longDistUnits.equals("nautical miles")) {
			return Ut.formatDecimal(distance / 1852,2) + " nautical miles";
		} else {
			return "";
		}
	}
	
	// requested trackid, timeBase: 0 - no matter what time base - NONE/DAY/NIGHT; 1 - day time base; 2 - night time  base;
	public static String getLongUnitDistance(IncarApp app, String id, int timeBase) {
		// A timeBase other than 0, 1 or 2, or an unknown id, leaves distance at 0.
		float distance = 0;
		MyTrack mt = app.getTracks().get(id);
		if (mt != null) {
			if (mt != null && timeBase == 0) distance = mt.getDistanceWithTemp() + mt.getStartingDistance();
			else if (mt != null && timeBase == 1) distance = mt.getDistanceDay() + mt.getStartingDistanceDay();
			else if (mt != null && timeBase == 2) distance = mt.getDistanceNight() + mt.getStartingDistanceNight();
		}
		String longDistUnits = IncarApp.longDistUnits;
		if (longDistUnits.equals("kilometers")) {
			return Ut.formatDecimal(distance / 1000,2) + " km";
		} else if (longDistUnits.equals("miles")) {
			return Ut.formatDecimal(distance / 1609.34,2) + " miles";
		} else if (longDistUnits.equals("nautical miles")) {
			return Ut.formatDecimal(distance / 1852,2) + " nautical miles";
		} else {
			return "";
		}
	}
	
	/**
	 * Same selection and units as the string form, but unformatted; an unrecognised unit gives 0.
	 */
	public static float getLongUnitDistanceFloat(IncarApp app, String id, int timeBase) {
		float distance = 0;
		MyTrack mt = app.getTracks().get(id);
		if (mt != null) {
			if (mt != null && timeBase == 0) distance = mt.getDistanceWithTemp() + mt.getStartingDistance();
			else if (mt != null && timeBase == 1) distance = mt.getDistanceDay() + mt.getStartingDistanceDay();
			else if (mt != null && timeBase == 2) distance = mt.getDistanceNight() + mt.getStartingDistanceNight();
		}
		String longDistUnits = IncarApp.longDistUnits;
		if (longDistUnits.equals("kilometers")) return distance / 1000;
		else if (longDistUnits.equals("miles")) return distance / 1609.34f;
		else if (longDistUnits.equals("nautical miles")) return distance / 1852f;
		else return 0f;
	}
	
	public static String getName(IncarApp app, String id) {
		// An unknown id yields the literal text "null", not a null reference.
		String name = "null";
		MyTrack mt = app.getTracks().get(id);
		if (mt != null) name = mt.getName();
		return name;
	}
	
	public static long getTimeElapsedLong(IncarApp app, String id) {
		long timeElapsed = 0;
		MyTrack mt = app.getTracks().get(id);
		if(mt == null) return timeElapsed;

		timeElapsed = mt.getTimeElapsed();
		long timeOfLastTimeIncrement = mt.getTimeOfLastTimeIncrement();
		// Adds the live run only while tracking and stamped. Example: 60000 stored and a stamp
		// 10000 ms ago returns 70000.
		if (timeOfLastTimeIncrement != 0 && mt.getIsTracking())
			timeElapsed = System.currentTimeMillis() + timeElapsed - timeOfLastTimeIncrement;
		
		return timeElapsed;
	}
	
	public static long getWaitTimeElapsedLong(IncarApp app, String id) {
		long timeElapsed = Track.getWaitTimeElapsed(app, id);
		long timeOfLastTimeIncrement = Track.getWaitTimeLast(app, id);
		// Same live sum as the drive timer, from the preference values.
		if(timeOfLastTimeIncrement != 0 && Track.getIsWaitTracking(app, id)) timeElapsed = System.currentTimeMillis() + timeElapsed - timeOfLastTimeIncrement;
		return timeElapsed;
	}

	public static String getTimeElapsedStr(IncarApp app, String id) {
		long te = getTimeElapsedLong(app, id);
		return Ut.formatTimeElapsed(te);
	}
	
	public static String getWaitTimeElapsedStr(IncarApp app, String id) {
		long te = Track.getWaitTimeElapsedLong(app, id);
		return Ut.formatTimeElapsed(te);
	}

	/**
	 * True only when the id is a key in the in-memory map; preferences are not consulted.
	 */
	public static boolean isTrackExist(IncarApp app, String id) {
		MyTrack mt = app.getTracks().get(id);
		if(mt != null) return true;
		else return false;
	}

}

/*
 * Keeps the app's taxi-meter tracks in memory and turns location fixes and elapsed time into
 * distance and duration for each track. newLocationRecieved decides from accuracy, speed and time
 * gaps whether a fix counts as movement, then adds the distance to the track, splitting it into
 * day or night by the cab type's hours. A background thread advances elapsed time for every
 * tracking track, pauses or unpauses the app as the UI closes or opens, and saves on a schedule.
 * Tracks, totals and the "appPaused" and "shouldListen" flags live in one SharedPreferences file,
 * while the cab type is serialized to its own file.
 */
package com.synelia.incarapp.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.google.inject.Inject;
import com.tortavex.LocationService;
import com.tortavex.MyLoc;
import com.tortavex.MyTrack;
import com.synelia.entity.CabType;
import com.synelia.incarapp.api.Loginer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class IncarApp extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	
	/**
	 * Loaded lazily from the "cab_type" file by getCabType; setCabType replaces it and writes it
	 * back.
	 */
	CabType cabType;
	
	private final float factor = 1.05f;
		
	// Background thread that advances track time and saves tracks
	UpdateTrackTimeTimer timeTimer;
	
	// Background thread that advances track time and saves tracks
	final class UpdateTrackTimeTimer extends Thread
	{
		
		/**
		 * Volatile so a shutdown call from another thread is seen by the loop.
		 */
		private volatile boolean done = false;
		private int tid = -1;

		public UpdateTrackTimeTimer()
		{
			tid = (int) (Math.random() * 100);
		}

		/**
		 * Ends the loop only after the current iteration finishes, including its sleeps; the
		 * thread is not interrupted.
		 */
		public void shutdown()
		{
			done = true;
		}

		@Override
		public synchronized void run()
		{
			// Each pass sleeps 399 ms plus up to 10 ms of random jitter, so the loop runs roughly
			// every 0.4 s.
			int sleep = 399;

			// Counts consecutive passes with the UI paused. Traced from 0, passes one to four
			// raise it to 4, and pauseAll first runs on the fifth pass.
			int uiPausedIs = 0;
			// Main loop, this should be sleepy.
			while( !done )
			{
				try {
					sleep((long) (sleep + (Math.random() * 10)));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (uiPaused) 
				{
					// Once the UI has been seen paused for more than three loops,
					// pause everything (only if not already paused).
					if (uiPausedIs > 3)
					{
						// A missing key reads as not paused, so pauseAll still runs once; pauseAll
						// then stores true, so later passes skip it.
						if (!prefsSmall.getBoolean("appPaused", false))
							pauseAll();
					} else
						uiPausedIs += 1;
				} 
				else 
				{
					uiPausedIs = 0;
					// If the Ui is back open, let's unpause
					if (prefsSmall.getBoolean("appPaused", true)) 
					{
						unPauseAll();
					}
				}

				{
					// Back off while the UI is closed and nothing should listen.
					if( uiPaused && !prefsSmall.getBoolean("shouldListen", false) )
					{
						// uiPaused is checked again before each 1200 ms sleep, so reopening the UI
						// cuts the backoff short. The continue skips time accounting, but no time
						// is lost, because the next increment adds the whole gap since the last
						// one.
						if(uiPaused)
						  try {
							sleep(1200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(uiPaused)
							try {
								sleep(1200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						
						continue;
					}
					
				}
				
				// Used by the save checks below even when no track is tracking.
				long ct = System.currentTimeMillis();
				boolean shouldSave = false;

				Map<String, MyTrack> trackMap = getTracks();
				for (MyTrack mt : trackMap.values()) 
				{

					if( mt.getIsTracking() )
					{
						shouldSave = true;
						ct = System.currentTimeMillis();
						long te = mt.getTimeElapsed();

						// Elapsed time grows by the wall-clock gap since the last increment. With
						// the last increment at 10,000 and ct at 10,400, 400 ms is added. A zero
						// timestamp adds nothing on this pass.
						long timeOfLastIncr = mt.getTimeOfLastTimeIncrement();
						// if zero, then set it to current time first.
						if (timeOfLastIncr == 0)
							timeOfLastIncr = ct;

						long diff = ct - timeOfLastIncr;
						mt.setTimeElapsed(te + diff);
						mt.setTimeOfLastTimeIncrement(ct);
					}
				}

				// Saving needs at least one tracking track. With the app not paused, it saves
				// after 10 s. Paused with no movement for over a minute, it saves every 30 s.
				// Paused but moving, it saves every 10 s. timeOfLastSave starts at 0, so the first
				// check saves.
				if( shouldSave )
				{
					if( !prefsSmall.getBoolean("appPaused", true) ) // App not paused: save every 10s
					{
						if( ct - timeOfLastSave > 9999 )
							saveAllTracks();
					}
					else if (ct - timeOfLastMovement > 60000 ) // If movement has stopped over a minute ago, don't save as often. 
					{
						if( ct - timeOfLastSave > 29999 )
							saveAllTracks();
					}
					else if (ct - timeOfLastSave > 9999 ) // App paused but moving: save every 10s
					{
						saveAllTracks();
					}					
				}
				
			}
			
		}
		
	} // class - UpdateTrackTimeTimer

	
	private static final String prefsName = "driverMeterPrefsSmall";
	/**
	 * Assigned in onCreate before the timer thread starts; the timer reads it on every pass.
	 */
	public SharedPreferences prefsSmall;
	// true while the UI is not shown
	public boolean uiPaused; 
	
	//When a new signal came in (regardless of accuracy)
	public long timeOfLastSignal = 0;
	
	// Last known position in microdegrees
	public int lastKnownLat = 0; 
	/**
	 * Degrees times 1E6, truncated: 48.1234567 becomes 48123456.
	 */
	public int lastKnownLng = 0;

	// time of last detected movement
	long timeOfLastMovement = 0; 
		
	// Tracks loaded from the preferences, cached
	private volatile Map<String, MyTrack> tracks;

	//This is the last time we saved to prefs
	long timeOfLastSave = 0;   
	
	/**
	 * Sum of movement across all tracks, restored from and saved to the "totalDist" key.
	 */
	float totalDist = 0f;
	
	
	// Preference options
	
	public static boolean isNewOrderNeedToBeShown = true;
	
	public static String longDistUnits = "kilometers";
	public static String speedPref = "kilometers per hour";
	/**
	 * Maximum accepted accuracy in metres, parsed with Integer.valueOf on every fix.
	 */
	public static String prefsMinAccuracy = "50";
	public boolean isListening = false;

	
	/**
	 * Read in getTracks is not needed; set only when a fix counts as movement.
	 */
	Location lastValidLoc = null;  //Last location that registered movement
	public Location lastLocation = null;  //Last location received.
	
	// App context
	public static IncarApp inapp; 
		
	
	private Set<Integer> accSet;
	/**
	 * Built once from the comma-separated "accSetStr" preference: "12,30," gives {12, 30}. Empty
	 * pieces are skipped and unparsable ones are logged and dropped. pauseAll writes it back. A
	 * size under 14 inflates the movement thresholds.
	 */
	private Set<Integer> getAccSet()
	{  
		if(accSet==null){
			accSet = new CopyOnWriteArraySet<Integer>();
   			String[] accDigits = prefsSmall.getString("accSetStr", "").split(",");
   			for(String ds: accDigits){
   				if(ds.length()>0)
   				{
   					try {
	   				accSet.add(Integer.valueOf(ds));
   					} catch (Exception e) { e.printStackTrace(); }
   				}
   			}
		}    
		return accSet;
	}
	

	/**
	 * Time of the last getTracks call, used to space calls at least 25 ms apart.
	 */
	private volatile long lastTimeGettingTracks=0;
	
	
	public IncarApp() {
		super();
	    lastTimeGettingTracks=0;
	    // The app counts as paused until setUiOpen is called.
	    uiPaused = true;
	}
	// Main call when starting app.
	public void onCreate() {
		// prefsSmall must be assigned before the timer starts, since the timer thread reads it
		// right away.
		super.onCreate();
		Log.v("wtf", "app onCreate()");
		inapp = this;
		
		// Setup Preferences Objects, and register
		prefsSmall = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsSmall.registerOnSharedPreferenceChangeListener(this);
		totalDist = prefsSmall.getFloat("totalDist", 00f);
		
		// Guards against a second timer thread; unPauseAll uses the same check.
		if(timeTimer==null)
		{
			timeTimer = new UpdateTrackTimeTimer();
			timeTimer.start();
		}
	}

	// Handles a new location fix.
	public void newLocationRecieved(Location loc) {

		// Record accuracy samples under 100m
		if (loc.getAccuracy() < 100)
			getAccSet().add((int) loc.getAccuracy());

		// true if we should save..
		boolean saveThem = false;

		// Runs for every fix, even inaccurate ones, before the accuracy filter. lastLocation is
		// updated at the end, so during this call it still holds the previous fix.
		timeOfLastSignal = System.currentTimeMillis();
		lastKnownLat = (int) (loc.getLatitude() * 1E6);
		lastKnownLng = (int) (loc.getLongitude() * 1E6);
		
		//If not an accurate location, ignore
		if( loc.getAccuracy() <= Integer.valueOf(prefsMinAccuracy) )
		{
			// Only fixes no worse than prefsMinAccuracy, 50 m by default, reach track processing.
			MyLoc newLoc = new MyLoc(loc);
								
			// Now we figure out if we should declare movement..
			long t0 = System.currentTimeMillis();

			
			//Loop through tracks
			Map<String, MyTrack> trackMap = getTracks();
     		for( String tid: trackMap.keySet() ) 
     		{
	     			MyTrack mt = trackMap.get(tid);
	     			
	     			if( mt.getIsTracking() )
	     			{		     			
		     			
		     			// set the startingLoc if does not exist yet.
		     			if( mt.getStartLoc() == null )
		     			{
		     				// The first accurate fix seeds the start, last and next-to-last
		     				// locations with the same point.
		     				saveThem = true;
	          				mt.setStartLoc(newLoc);; //trigger it to not be 0 anymore
		     				mt.setNextToLastLoc(newLoc);
		     				mt.setLastLoc(newLoc);
		     			}
		     			
		     			
  					// At the beginning, with better accuracy, move the start to the center of both fixes.
		     			if( mt.getDistance() == 0f )
		     			{
		     				float lastAcc = mt.getLastLoc().acc;
		     				
		     				float dispSinceLastLocation = mt.getDisplacement(this);
		     				
		     				float sixtyPct = dispSinceLastLocation * 1.5f;
		     				float newAccMult = loc.getAccuracy() * 1.33f;
		     				// Recentring happens only while the track distance is 0. Example: last
		     				// accuracy 30, displacement 10 gives 15 < 30, and new accuracy 20
		     				// gives 26.6 < 30, so the start moves to the midpoint.
		     				if( sixtyPct < lastAcc && newAccMult < lastAcc ) 
		     				{
		     					MyLoc oldLoc = mt.getStartLoc();
    		     				MyLoc centerLoc = newLoc.getCenter(oldLoc);
    		     				
    		     				mt.setStartLoc(centerLoc);
    		     				mt.setNextToLastLoc(centerLoc);
    		     				mt.setLastLoc(centerLoc);
    		     				
    		     				saveThem = true;
		     				}
		     			}
		     			
		 				//compute how much distance has been covered.
		     			MyLoc lastLoc = mt.getLastLoc();
		     			float distBetweenLocsEff = lastLoc.getDistEff(lastLoc, loc.getLatitude(), loc.getLongitude());
		     			
 					   		
		     			float pow = 0.90f;
		     			float meA = mt.getLastLoc().acc;
		     			float meB = loc.getAccuracy();

		     			// With fewer than 14 distinct accuracy samples, both accuracies are scaled
		     			// by 1.5. That raises the threshold for two 10 m fixes from about 16.7 m
		     			// to about 23.7 m.
		     			if( getAccSet().size() < 14 ) {
		     				meA *=1.5f;
		     				meB *=1.5f;
		     			}
		     			
		     			//magic function for accuracy threshold to account for location accuracy.
		     			float thresh = (float) (Math.pow((0.25f+meA), pow) + Math.pow((0.25f+meB), pow) + 0.5f);
		     			
		     			// The factors below multiply together. Speed 0 (x1.5) and a 6 s gap (x1.5)
		     			// give 2.25.
		     			float mult = 1;
		     			
		     			//Problem areas that affect movement detection
		     			{
		     				// Low reported speed raises the threshold:
		     				// Threshold*1.5 if 0 speed.
		     				// Threshold*1.35 if < 0.5 speed.
		     				// Threshold*1.25 if < 1.0 speed.
		     				if( loc.getSpeed() == 0 )
		     				{
		     					mult *= 1.5f;
		     				}
		     				else if( loc.getSpeed() < 0.5f )
		     				{
		     					mult *= 1.35f;
		     				}
		     				else if( loc.getSpeed() < 1.0f )
		     				{
		     					mult *= 1.25f;
		     				}
		     				
		     				if (lastLocation != null)
		     				{
	     						if( loc.getTime() - lastLocation.getTime() > 9000 ) {
	     							mult *= 1.75f;
	     						} else if ( loc.getTime() - lastLocation.getTime() > 5000 ) {
	     							mult *= 1.5f;
	     						} else if( loc.getTime() - lastLocation.getTime() > 2000 ){
	     							mult *= 1.15f;
	     						}

	     						// Speed in m/s derived from the distance and time between the
	     						// previous fix and this one.
	     						float derivedSpeed = (float) (loc.distanceTo(lastLocation)/((loc.getTime() - lastLocation.getTime()) / 1000.0));
	     						
	     						float speedGiven = 0.01f + loc.getSpeed();
	     						derivedSpeed += 0.01f; // add some, so that with zero or low speed we avoid crazy ratios.
	     						
	     						if( derivedSpeed < 0.1f ) 
	     						{
	     							mult *= 1.25f;
	     						}
	     						
	     						//Compute the  speed ratio:
	     						float speedRatio = Math.max(derivedSpeed / speedGiven, speedGiven / derivedSpeed);
	     						if( speedRatio > 10 ) 
	     						{
	     							mult*=2.50f;
	     						} 
	     						else if( speedRatio > 5  ) 
	     						{
	     							mult*=2.0f;
	     						} 
	     						else if( speedRatio > 3  ) 
	     						{
	     							mult*=1.75f;
	     						}
	     						else if( speedRatio > 2 )
	     						{
	     							mult*=1.50f;
	     						}
	     						else if( speedRatio > 1.5d) 
	     						{
	     							mult*=1.25f;
	     						}
	     					}
		     			}

		     			// Movement is declared when the effective distance reaches the scaled
		     			// threshold; otherwise the fix is compared to the next-to-last location.
		     			if( distBetweenLocsEff >= thresh * mult )
		     			{
		     				// Since we have movement, let's now record it.
		     				lastValidLoc = loc;
		     				timeOfLastMovement = t0;
		     				
		     				
		     				{
		     					float bdiff = newLoc.getBearingFrom(lastLoc);
		     					float dist = newLoc.distanceFrom(lastLoc);
		     					
		     					// The bearing adjustment needs non-zero bearings on both points, a
		     					// later creation time for the new point, and a bearing difference
		     					// over 2. It then adds (ans - 1) x dist x 1.05.
		     					if( lastLoc.bearing != 0 && newLoc.bearing != 0 && (newLoc.creationTime - lastLoc.creationTime) > 0 )
		     					{

		     						float arcNm = bdiff * 0.017453292f;
		     						
		     						float t = (180 - bdiff) / 2;
		     						
		     						//triangle law of sines
		     						//sin a / sin A = sin b / sin B = sin c/sin C
		     						float  sinA = (float) Math.sin(bdiff/57.3f);
		     						float  sinB = (float) Math.sin(t/57.3f);
		     						
		     						float a = sinA / sinB;
		     						
		     						// ArcNM/a
		     						float ans =  arcNm / a * 1;
		     						
		     						
		     						if(bdiff > 2.0f) 
		     						{
				     					float theDist = (ans-1)*dist;	
				     					
				     					float percentToAdd = 0.05f;
				     					distBetweenLocsEff+= theDist * (1+percentToAdd);
		     						}
		     					}
		     				}
		     				
		     				// totalDist grows even on the wasPaused branch, where the track's own
		     				// distance does not.
		     				totalDist += distBetweenLocsEff;

		     				// The first movement after a pause only clears the flag and forces a
		     				// save, so that step's distance is not added to the track.
		     				if (mt.getWasPaused())
		     				{
		     					  mt.setWasPaused(false);
			     				  saveThem = true;
		     				}
		     				else
		     				{
			     				mt.setDistance(mt.getDistance() + distBetweenLocsEff); //distance for the track
			     				Calendar cal = Calendar.getInstance();
			    				cal.setTimeInMillis(loc.getTime());

			     				// Day covers hours from startDayHr up to, but not including,
			     				// startNightHr. With 6 and 22, hour 21 counts as day and hour 22
			     				// as night. If startDayHr is not below startNightHr, every hour
			     				// counts as night.
			     				if(cal.get(Calendar.HOUR_OF_DAY)>= getCabType().getStartDayHr() && cal.get(Calendar.HOUR_OF_DAY) < getCabType().getStartNightHr())  
			     				{
			     					Log.d("Setting Day fare :" , "HR:"+cal.get(Calendar.HOUR_OF_DAY)+ " DAY HR:"+cabType.getStartDayHr() + " NIGHT HR:"+cabType.getStartNightHr());
			     					mt.setDistanceDay(mt.getDistanceDay() + distBetweenLocsEff);
			     				} 
			     				else 
			     				{
			     					Log.d("Setting Day fare :" , "HR:"+cal.get(Calendar.HOUR_OF_DAY)+ " DAY HR:"+getCabType().getStartDayHr() + " NIGHT HR:"+getCabType().getStartNightHr());
			     					mt.setDistanceNight(mt.getDistanceNight() + distBetweenLocsEff);
			     				}
		     				}
		     				// Now the 'last loc' is not 'last', but two iterations ago.
		     				mt.setNextToLastLoc(mt.getLastLoc());
		     				// The 'last loc' is this one.
		     				mt.setLastLoc(newLoc);
		     				mt.setTempLoc(null);
		     				
		     				int roll = (int) (Math.random() * 500);
		     			} 
		     			else 
		     			{
		     				//No movement, check against the next-to-last location.
		     				float pow_ = pow*1.02f;
		     				// The no-movement check uses exponent 0.918 and the next-to-last
		     				// location's accuracy, with no multiplier.
		     				final float thresh_ = (float) (Math.pow((0.25f+mt.getNextToLastLoc().acc), pow_) + Math.pow((0.25f+meB), pow_) + 0.5f);
		     				{
			     				// Speed-based multiplier; not applied to thresh_.
			     				if( loc.getSpeed() == 0 )
			     				{
			     					mult *= 1.5f;
			     				}
			     				else if( loc.getSpeed() < 0.5f )
			     				{
			     					mult *= 1.35f;
			     				}
			     				else if( loc.getSpeed() < 1.0f )
			     				{
			     					mult *= 1.25f;
			     				}
			     				
		     				}
		     				// Distance from the next-to-last location.
		     				float distance_ = newLoc.distanceFrom(mt.getNextToLastLoc());
			     			
		     				// Check if we are farther now
		     				if( distance_ > thresh_  )
		     				{
			     				float d1 = mt.getLastLoc().distanceFrom(mt.getNextToLastLoc());
			     				float d2 = distance_;
			     				
			     				if( d2 > d1 )
		     					{
			     					// Hold the new location as a temporary one.
			     					float d3 = d2 - d1;
			     					
			     					mt.setTempLoc(newLoc);
		     					}
		     				}
	
		     			}
		     			
	     			}// if tracking
     		}// for tracks
     		
     		// An immediate save happens only when a track was seeded, recentred or unpaused; plain
     		// distance growth waits for the timer's save schedule.
     		if( saveThem ) {
     			saveAllTracks();
     		}
			
		} // if accuracy

		lastLocation = loc;
	}
	
	
	
	
	
	
	/**
	 * Called from both the timer thread and the location path. The busy-wait spaces calls at least
	 * 25 ms apart, sleeping 1–3 ms per try. The cache is filled from preferences only while it is
	 * null.
	 */
	public Map<String, MyTrack> getTracks()
	{
		// At most once every 25 ms.
		while( (System.currentTimeMillis() - lastTimeGettingTracks) < 25 )
			try{Thread.sleep(1+(long)(Math.random() * 2),(int)(1000000 * Math.random()));}catch(InterruptedException e){e.printStackTrace();}
		
		
		lastTimeGettingTracks = System.currentTimeMillis();
		
		if( tracks == null )
		{
			tracks = new ConcurrentHashMap<String, MyTrack>();
     		for( String pref : prefsSmall.getAll().keySet() ) 
     		{
     			// A key such as "track7isTracking" yields the id "track7", and every other field
     			// is read under that prefix. A track is loaded only if its isTracking key exists.
     			if (pref.startsWith("track") && pref.endsWith("isTracking")) 
     			{
     				String tid = pref.replace("isTracking", "");
     				     				
					MyTrack mt = new MyTrack(tid);
					
     				mt.setName( prefsSmall.getString(tid+"name", "") );
     				mt.setIsTracking( prefsSmall.getBoolean(tid+"isTracking", false) );
     				mt.setDistance( prefsSmall.getFloat(tid+"distance", 0f) );
     				
					mt.setDistanceDay(prefsSmall.getFloat(tid + "distanceDay", 0f) );
					mt.setDistanceNight(prefsSmall.getFloat(tid + "distanceNight", 0f) );
     				
     				mt.setStartingDistance( prefsSmall.getFloat(tid+"startingDistance", 0f) );
     				
      				mt.setStartingDistanceDay(prefsSmall.getFloat(tid+"startingDistanceDay", 0f) );
        				mt.setStartingDistanceNight(prefsSmall.getFloat(tid+"startingDistanceNight", 0f) );
     				

     				mt.setTimeElapsed( prefsSmall.getLong(tid+"timeElapsed", 0) );
     				mt.setTimeOfLastTimeIncrement( prefsSmall.getLong(tid+"timeOfLastTimeIncrement", 0) );
     				
     				mt.setWasPaused(prefsSmall.getBoolean(tid + "wasPaused", false));
     				
 					String startLocStr = prefsSmall.getString(tid+"startLoc", "null");
              		// The string "null" marks a missing location, matching what saveAllTracks
              		// writes.
              		if( !(startLocStr.equals("null")) )
              			mt.setStartLoc( new MyLoc(startLocStr) );
     				String lastLocStr = prefsSmall.getString(tid+"lastLoc", "null");
              		if( !(lastLocStr.equals("null")) )
              			mt.setLastLoc( new MyLoc(lastLocStr) );
     				String nextToLastLocStr = prefsSmall.getString(tid+"nextToLastLoc", "null");
              		if( !(nextToLastLocStr.equals("null")) )
              			mt.setNextToLastLoc( new MyLoc(nextToLastLocStr) );
              		
              		tracks.put(tid, mt);
     				
     			}
     		}
			
		}
		
		// return tracks
		return tracks;
	}
	/**
	 * Changes only the in-memory map; the change reaches preferences on the next saveAllTracks.
	 */
	public void addTrack(String tid, MyTrack track)
	{
		
		getTracks().put(tid, track);
	}
	public void removeTrack(String tid)
	{
		// Removes the entry from the cache only; this method does not touch the track's stored
		// keys.
		getTracks().remove(tid);
	}
	
	public void saveAllTracks()
	{
		// Writes every field under the same tid-prefixed keys that getTracks reads. Null locations
		// are stored as "null". apply() commits asynchronously.
		SharedPreferences.Editor ed = prefsSmall.edit();
		Map<String, MyTrack> trackMap = getTracks();
 		for( Map.Entry<String, MyTrack> entry: trackMap.entrySet() ) 
 		{
 			String tid = entry.getKey();
 			MyTrack mt = entry.getValue();

			ed.putString(tid+"name", mt.getName() );
			ed.putBoolean(tid+"isTracking", mt.getIsTracking() );
			ed.putFloat(tid+"distance", mt.getDistance());
			
			ed.putFloat(tid + "distanceDay", mt.getDistanceDay() );
            ed.putFloat(tid + "distanceNight", mt.getDistanceNight() );
			
    ed.putFloat(tid + "startingDistance", mt.getStartingDistance() );
    
    ed.putFloat(tid + "startingDistanceDay", mt.getStartingDistanceDay() );
    ed.putFloat(tid + "startingDistanceNight", mt.getStartingDistanceNight() );
    
			
			//Put the loc's in
			{
				String startLocKey = tid+"startLoc";
				String lastLocKey = tid+"lastLoc";
				String nextToLastLocKey = tid+"nextToLastLoc";
				
					
				if( mt.getStartLoc() == null )
		              	ed.putString(startLocKey, "null" );
		              else
		            	ed.putString(startLocKey, mt.getStartLoc().toString() );
				if( mt.getLastLoc() == null )
	              	ed.putString(lastLocKey, "null" );
	              else
	            	ed.putString(lastLocKey, mt.getLastLoc().toString() );
				if( mt.getNextToLastLoc() == null )
	              	ed.putString(nextToLastLocKey, "null" );
	              else
	            	ed.putString(nextToLastLocKey, mt.getNextToLastLoc().toString() );
				
			}
			
			ed.putLong(tid+"timeElapsed", mt.getTimeElapsed() );
			ed.putLong(tid+"timeOfLastTimeIncrement", mt.getTimeOfLastTimeIncrement() );
			
			ed.putBoolean(tid + "wasPaused", mt.getWasPaused());
			
            if( mt.getStartLoc() == null )
              	ed.putString(tid+"startLoc", "null" );
              else
            	ed.putString(tid+"startLoc", mt.getStartLoc().toString() );
            
            if( mt.getLastLoc() == null )
            	ed.putString(tid+"lastLoc", "null" );
            else
            	ed.putString(tid+"lastLoc", mt.getLastLoc().toString() );
            
            if( mt.getNextToLastLoc() == null )
            	ed.putString(tid+"nextToLastLoc", "null" );
            else
            	ed.putString(tid+"nextToLastLoc", mt.getNextToLastLoc().toString() );
			
		}
 		ed.putFloat("totalDist", totalDist);
 		// Updating this time resets the timer's 10 s and 30 s save intervals.
 		timeOfLastSave = System.currentTimeMillis();
 		ed.apply();
	}
	
	// Track whether the UI is visible
	public void setUiOpen()
	{
		// The timer notices on its next pass and calls unPauseAll if "appPaused" is set.
		uiPaused = false;
	}
	public void setUIClosed()
	{
		uiPaused = true;
	}
	
	
	/**
	 * Saving first matters, because the check below reads stored isTracking values rather than the
	 * cache. With no tracking track, "shouldListen" is turned off. "appPaused" and the accuracy
	 * samples are then written, for example "12,30," with a trailing comma that getAccSet skips.
	 */
	public void pauseAll()
	{
		// save everything first
		saveAllTracks();
		
		// If no track is on, turn shouldListen off as well.
		boolean isListening = false;
		
		Set<String> keys = prefsSmall.getAll().keySet();
 		for( String pref : keys ) 
 		{
 			if (pref.startsWith("track") && pref.endsWith("isTracking")) 
 			{
 				if (prefsSmall.getBoolean(pref, false)) {
 					isListening = true;
 				}
 			}
 		}
 		if(!isListening){
			prefsSmall.edit().putBoolean("shouldListen", false).apply();
 		}
 		
 		SharedPreferences.Editor e = prefsSmall.edit();
		e.putBoolean("appPaused", true);

		
		StringBuilder accSetSb = new StringBuilder(64);
			for( Integer acc: getAccSet())
				accSetSb.append(acc+",");
		e.putString("accSetStr", accSetSb.toString());
		
		e.apply();
		
		
		
	}
	/**
	 * Starts LocationService, clears "appPaused", starts the timer if none exists, and sets
	 * "shouldListen" to true if it was not already.
	 */
	public void unPauseAll()
	{
	
		// Start the location service
		Intent intent = new Intent(this, LocationService.class);
		startService(intent);
		
		prefsSmall.edit().putBoolean("appPaused", false).apply();
		
		
		if(timeTimer==null)
		{
			timeTimer = new UpdateTrackTimeTimer();
			timeTimer.start();
		}
		
		if( !prefsSmall.getBoolean("shouldListen", false) )
			prefsSmall.edit().putBoolean("shouldListen", true).apply();
		
	}
	
	
	
	
	public void onTerminate() {
		super.onTerminate();
		Log.v("wtf", "MyApplication onTerminate()");
	}

	/**
	 * Registered in onCreate; it takes no action on any key change.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
	}

	@Inject
	private Loginer loginer;

	/**
	 * Returns null when the file is missing or unreadable, and the next call tries the file again.
	 */
	public CabType getCabType() {
		if(cabType==null)cabType = getObject();
		return cabType;
	}
	/**
	 * The field is updated before writing, so it keeps the new value even if the write fails.
	 */
	public void setCabType(CabType cabType)
	{
		this.cabType = cabType;
		saveObject();
	}
	
	    /**
	     * Serializes cabType to "cab_type" in the app files directory. On any failure it deletes
	     * the partial file and returns false.
	     */
	    public boolean saveObject() {
	        boolean saved = true;
	        File destination = new File(getFilesDir(), "cab_type");
	        ObjectOutputStream out = null;
	        FileOutputStream fos = null;
	        try {
	            fos = new FileOutputStream(destination);
	            out = new ObjectOutputStream(fos);
	            out.writeObject(cabType);
	        } catch (Exception e) {
	            saved = false;
	        } finally {
	            try {
	                if (out != null) out.close();
	                if (fos != null) fos.close();
	                if (!saved) destination.delete();
	            } catch (Exception e) {
	            }
	        }
	        return saved;
	    }

	
	
	 /**
	  * Any failure, including a missing file or a class mismatch, is swallowed and yields null.
	  */
	 public CabType getObject() {
	        CabType cabType = null;
	        File source = new File(getFilesDir(), "cab_type");

	        FileInputStream fis = null;
	        ObjectInputStream in = null;
	        try {
	            fis = new FileInputStream(source);
	            in = new ObjectInputStream(fis);
	            cabType = (CabType) in.readObject();
	        } catch (Exception e) {
	            e.getMessage();
	        } finally {
	            try {
	                if (fis != null) fis.close();
	                if (in != null) in.close();
	            } catch (Exception e) {
	            }
	        }
	        return cabType;
	 }

}

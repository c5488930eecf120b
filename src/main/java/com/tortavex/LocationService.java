/*
 * Runs GPS listening for the app and hands accepted fixes to the application object. Start and
 * stop requests come from the shouldListen preference and are posted as the strings "start",
 * "stop" or "sleep" to a handler, which alone requests updates from the LocationManager. When
 * updateInterval is positive, a ServiceTimer thread watches registration time and time since the
 * last fix, posting "sleep" to switch GPS off and "start" to switch it on again while the app
 * still counts as listening. isActive, locationUpdateCount and the two timestamps are shared by
 * that thread, the handler and the location callbacks.
 */
package com.tortavex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.synelia.incarapp.application.IncarApp;

import java.lang.ref.WeakReference;

public class LocationService extends Service implements LocationListener,
		SharedPreferences.OnSharedPreferenceChangeListener, GpsStatus.Listener {

	LocationService thisLocService;
	LocationManager lm;
	int updateInterval;

	int locationUpdateCount = 0;
	long timeLastRecievedLocationChanged = 0;
	long timeRegisteredLocMan = 0;
	boolean isActive = false;
	int tid = (int) (Math.random() * 1000);
	ServiceTimer serviceTimer = null;

	/**
	 * Created without a Looper, so messages run on the thread that constructs the service, which
	 * for a Service is the main thread; requests are handled one at a time in posting order.
	 */
	Handler handler = new IncomingHandler(this);

	public LocationService() {
		Log.v("wtf", "location service constructor " + tid);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.v("wtf", "location service onCreate() " + tid);
		thisLocService = this;
		getApp().prefsSmall.registerOnSharedPreferenceChangeListener(this);
		updateInterval = 0;
		if (getApp().prefsSmall.getBoolean("shouldListen", false)) {
			subscribeToLocationUpdates();
		}

		if (serviceTimer != null)
			serviceTimer.shutdown();
		// The timer only runs with a positive interval; at 0 no "sleep" is ever posted and fixes
		// flow continuously.
		if (updateInterval > 0) {
			serviceTimer = new ServiceTimer();
			serviceTimer.start();
		}
	}

	@Override
	public void onGpsStatusChanged(int event) {
	}

	@Override
	public void onLocationChanged(Location loc) {
		locationUpdateCount++;
		timeLastRecievedLocationChanged = System.currentTimeMillis();
		// With no interval every fix is forwarded. Otherwise the first two fixes after each stop
		// or sleep are dropped, because both reset the count to 0, so the third fix is the first
		// one passed on.
		if (updateInterval == 0) {
			getApp().newLocationRecieved(loc);
		} else {
			if (locationUpdateCount > 2) {
				getApp().newLocationRecieved(loc);
			}
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void subscribeToLocationUpdates() {
		// The message is sent at once, so a later "stop" always comes after it.
		Message msg = handler.obtainMessage();
		msg.obj = "start";
		handler.sendMessage(msg);
	}

	public void unSubscribeToLocationUpdates() {
		Message msg = handler.obtainMessage();
		msg.obj = "stop";
		handler.sendMessage(msg);
	}

	public IncarApp getApp() {
		return (IncarApp) getApplication();
	}

	@Override
	public void onDestroy() {
		Log.v("wtf", "location service onDestroy " + tid);
		getApp().prefsSmall.unregisterOnSharedPreferenceChangeListener(this);
		// Pending messages are dropped first, so a queued "start" cannot register the destroyed
		// service again.
		handler.removeCallbacksAndMessages(null);
		if (lm != null) {
			lm.removeUpdates(thisLocService);
			lm.removeGpsStatusListener(thisLocService);
		}
		if (serviceTimer != null)
			serviceTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent arrives when the system restarts this sticky service; it and any intent
		// without a true "stop" extra leave the service running unchanged.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("stop")) {
				boolean stop = bundle.getBoolean("stop", false);
				if (stop) {
					Log.d("reali", "onStartCommand stop");
					// Listeners are removed at once here instead of through a "stop" message, and
					// app.isListening is left as it was.
					Track.stopTrackingAll(getApp());
					if (lm != null) {
						lm.removeUpdates(thisLocService);
						lm.removeGpsStatusListener(thisLocService);
					}
					isActive = false;
					locationUpdateCount = 0;
					if (serviceTimer != null)
						serviceTimer.shutdown();
					stopSelf();
				}
			}
		}
		return START_STICKY;
	}

	class ServiceTimer extends Thread {
		private volatile boolean done = false;
		private volatile boolean paused = false;

		public ServiceTimer() {

		}

		public void pause() {
			this.paused = true;
		}

		public void unPause() {
			this.paused = false;
		}

		public void shutdown() {
			this.done = true;
		}

		@Override
		public synchronized void run() {
			int c = 0;
			while (!done) {

				int sleepTime = 500;
				long ct = System.currentTimeMillis();
				if (isActive) {
					long timeActive = ct - timeRegisteredLocMan;
					long timeSinceRecievedSignal = ct - timeLastRecievedLocationChanged;
					// Idle check: after 20 s registered, a gap since the last fix of over 30 s, or
					// longer than the registration itself, sends GPS to sleep for updateInterval
					// ms. Example: registered 25 s ago, last fix 31 s ago, so sleep.
					if (timeActive > 20000 && (timeSinceRecievedSignal > (10 + timeActive) || timeSinceRecievedSignal > 30000)) {
						Log.v("wtf", "sleep 1");
						Message msg = handler.obtainMessage();
						msg.obj = "sleep";
						handler.sendMessage(msg);
						sleepTime = updateInterval;
					} else if (timeActive > 5000 && locationUpdateCount > 2) {
						Log.v("wtf", "sleep 2  updateInterval:" + updateInterval);
						Message msg = handler.obtainMessage();
						msg.obj = "sleep";
						handler.sendMessage(msg);
						// Enough fixes after 5 s: sleep for the rest of the interval, floored at
						// 500 ms. Example: interval 60000 and 8000 ms active give 52000; 59800 ms
						// active gives 200, raised to 500.
						sleepTime = (int) (updateInterval - timeActive);
						if (sleepTime < 500) {
							sleepTime = 500;
						}
					}
				} else if (!isActive && getApp().isListening) {
					// GPS is asleep but the app still counts as listening, so registration is
					// requested again; this is how a sleep ends.
					Message msg = handler.obtainMessage();
					msg.obj = "start";
					handler.sendMessage(msg);
				}

				Message msg2 = handler.obtainMessage();
				msg2.obj = "";
				c++;
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}

	}

	class IncomingHandler extends Handler {
		private final WeakReference<LocationService> mTarget;

		IncomingHandler(LocationService target) {
			mTarget = new WeakReference<LocationService>(target);
		}

		@Override
		public void handleMessage(Message msg) {
			final LocationService target = mTarget.get();

			if (target != null) {
				String mess = (String) msg.obj;
				Log.v("wtf", "loc service handler called with " + mess);
				try {
					if (mess.equals("start")) {
						// Restarting the fix clock keeps the idle check from firing at once on a
						// time from before the sleep.
						timeLastRecievedLocationChanged = System.currentTimeMillis();
						if (lm != null) {
							lm.removeUpdates(thisLocService);
						}
						lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, thisLocService);
						lm.addGpsStatusListener(thisLocService);
						timeRegisteredLocMan = System.currentTimeMillis();
						getApp().isListening = true;
						isActive = true;
					} else if (mess.equals("stop")) {

						getApp().isListening = false;
						lm.removeUpdates(thisLocService);
						lm.removeGpsStatusListener(thisLocService);
						isActive = false;
						locationUpdateCount = 0;
						if (serviceTimer != null)
							serviceTimer.shutdown();
					} else if (mess.equals("sleep")) {
						// Unlike "stop", this leaves app.isListening true and the timer running,
						// so the timer's next pass posts "start" again.
						lm.removeUpdates(thisLocService);
						lm.removeGpsStatusListener(thisLocService);
						isActive = false;
						locationUpdateCount = 0;
					}
				} catch (NullPointerException ex) {
					// A "stop" or "sleep" that arrives before any "start" finds lm null; the
					// exception is printed and the message dropped.
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs,
			String key) {
		if(key.equals("shouldListen")){
			if(!prefs.getBoolean(key, false)){
				unSubscribeToLocationUpdates();
			}else{
				subscribeToLocationUpdates();
			}
		}
		
	}
	
}

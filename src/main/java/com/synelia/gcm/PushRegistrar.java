package com.synelia.gcm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.inject.Inject;
import com.synelia.entity.GcmRegistration;

import java.io.IOException;
import java.util.Random;

import roboguice.activity.event.OnDestroyEvent;
import roboguice.event.Observes;
import roboguice.inject.ContextSingleton;
import roboguice.util.RoboAsyncTask;

/**
 * Users of PushRegistrar must provide their own implementation of
 * ServerRegistrar
 * 
 */
@ContextSingleton
public class PushRegistrar {
	public static interface ServerRegistrar {
		boolean register(GcmRegistration reg) throws IOException;

		boolean unregister(GcmRegistration reg) throws IOException;
	}

	private static final boolean ALWAYS_REGISTER_ON_SERVER = true;
	private static final int MAX_ATTEMPTS = 5;
	// Retry interval starts at this base value, but increases exponentially
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	/**
	 * Logging tag
	 */
	private static final String TAG = "GCM";

	@Inject
	private Context context;
	@Inject
	private ServerRegistrar server;
	@Inject
	private Random random;

	/**
	 * Must run on a device and manifest that pass the GCM checks, since both calls throw
	 * otherwise. With no stored id it only requests one, and the server registration then happens
	 * in the onRegistered callback.
	 */
	public void register() {
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);

		final String regId = GCMRegistrar.getRegistrationId(context);
		if (TextUtils.isEmpty(regId)) {
			// Send intent to GCM server for registration
			GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
		} else {
			final RoboAsyncTask<Void> task = new RoboAsyncTask<Void>(context) {
				@Override
				public Void call () {
					if (ALWAYS_REGISTER_ON_SERVER) {
						// A failed server registration unregisters from GCM, so the next
						// register() call starts from an empty id again.
						boolean bRegistered = registerOnServer(context, regId);
						if (!bRegistered) {
							GCMRegistrar.unregister(context);
						}
					}

					return null;
				}

				// Cancels the background retry loop when the owning activity is destroyed, which
				// interrupts any pending sleep.
				protected void onActivityDestroy(
						@Observes OnDestroyEvent ignored) {
					Log.v(TAG, "Killing background thread %s");
					this.cancel(true);
				}
			};
			task.execute();
		}
	}

	public void unregister() {
		GCMRegistrar.unregister(context);
	}

	protected boolean registerOnServer(Context context, String regId) {
		Log.i(TAG, "registering device (registrationId = " + regId + ")");
		// Jitter of 0–999 ms spreads the retries of many devices. With 2500 ms as the start, the
		// waits are 2500, 5000, 10000 and 20000 ms across five attempts.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// Once GCM returns a registration id, we need to register on our
		// server
		// As the server might be down, we will retry it a couple times.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			Log.d(TAG, "Attempt #" + i + " to register");
			try {
				boolean registered = server.register(new GcmRegistration(regId));
				// Mark only once the server has accepted the registration
				GCMRegistrar.setRegisteredOnServer(context, registered);
				return registered;
			} catch (IOException e) {
				// Retries on any I/O error
				Log.e(TAG, "Failed to register on attempt " + i, e);
				// No sleep follows the last failed attempt.
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {

					Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Activity finished before we complete - exit.
					Log.d(TAG,
							"Thread interrupted: abort remaining retries!");
					// Restores the interrupt flag so code further up can still see the
					// cancellation.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}

		return false;

	}

	/**
	 * Only logs. No server request is made and the registered-on-server flag is not cleared.
	 */
	protected void unregisterOnServer(Context context, String regId) {
		Log.i(TAG, "unregistering device (regId = " + regId + ")");
	}
}

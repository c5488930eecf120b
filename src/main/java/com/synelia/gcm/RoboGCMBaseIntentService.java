package com.synelia.gcm;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.inject.Key;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

/**
 * {@link GCMBaseIntentService} with RoboGuice injection, like RoboIntentService: members are
 * injected in onCreate, and the service is the context of its context-scoped objects.
 */
public abstract class RoboGCMBaseIntentService extends GCMBaseIntentService implements RoboContext {
	/**
	 * RoboGuice's context scope keeps this service's scoped instances here, keyed by binding.
	 */
	protected HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

	public RoboGCMBaseIntentService(String... senderIds) {
		super(senderIds);
	}

	@Override
	public void onCreate() {
		// Injected before super.onCreate, so fields are set before any intent is handled.
		RoboGuice.getInjector(this).injectMembers(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// If releasing the injector throws, the finally block still runs the base service's own
		// cleanup.
		try {
			RoboGuice.destroyInjector(this);
		} finally {
			super.onDestroy();
		}
	}

	@Override
	public Map<Key<?>, Object> getScopedObjectMap() {
		return scopedObjects;
	}
}

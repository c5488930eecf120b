package com.synelia.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.inject.Inject;

public abstract class GCMSimpleIntentService extends RoboGCMBaseIntentService {
	 @Inject private PushRegistrar registrar;

	    /**
	     * Passes the GCM registration id on to the server through PushRegistrar, which retries
	     * with backoff.
	     */
	    @Override protected void onRegistered(Context context, String regId)
	    {
	        Log.i("GCMBaseIntentService", "Device registered: regId = " + regId);
	        // Handily this also logs any errors back from the server
	        registrar.registerOnServer(context, regId);
	    }

	    @Override protected void onUnregistered(Context context, String regId)
	    {
	        Log.i("GCMBaseIntentService", "Device unregistered");
	        // Only contacts the server when the local flag says the device was registered there.
	        if (GCMRegistrar.isRegisteredOnServer(context)) {
	            registrar.unregisterOnServer(context, regId);
	        } else {
	            // This callback results from the call to unregister made in
	            // PushRegistrar when the registration to the server failed.
	            Log.i("GCMBaseIntentService", "Ignoring unregister callback");
	        }
	    }
	

	public GCMSimpleIntentService() {
		// The sender id given here must match the one PushRegistrar.register passes to
		// GCMRegistrar.register.
		super("YOUR_GCM_SENDER_ID");
	}
}

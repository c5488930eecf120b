/*
 * Maps a push message's "action" extra to a handler class and builds a new handler on every call.
 * It injects the handler's members through RoboGuice when the held Context is a RoboContext. The
 * static map is filled once, at class load, with two actions.
 */
package com.synelia.incarapp.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboContext;

public class GcmMessageHandlerProvider {

    private static Map<String, Class<? extends GcmMessageHandler>> handlers = new HashMap<>();

    @Inject
    private Context context;
    private RoboInjector roboInjector;


    static {
        handlers.put("com.synelia.incarapp.NEW_ORDER", NewOrderHandler.class);
        handlers.put("com.synelia.incarapp.CANCELED", CancelOrderHandler.class);
    }

    public void setInjectionProvider(Provider<RoboInjector> injectionProvider) {

    }

    public GcmMessageHandler getHandlerForIntent(Intent intent) {

        // An unknown or missing action yields null here. newInstance then throws, and the catch
        // turns that into a RuntimeException naming the action.
        Class<? extends GcmMessageHandler> clazz = handlers.get(intent.getStringExtra("action"));

        try {
            GcmMessageHandler handler = clazz.newInstance();
            // When the context is not a RoboContext, the handler is returned without injection,
            // and its @Inject fields stay null.
            if (context instanceof RoboContext) {
                RoboGuice.injectMembers(context, handler);
            }

            return handler;

        } catch (Exception e) {
            throw new RuntimeException("Error during initializing GcmMessageHandler for: " + intent.getStringExtra("action"));
        }
    }
}

package com.synelia.incarapp.locations;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

/**
 * One process-wide holder of the registered location receiver, so that a later Loginer (for
 * example the one that logs out) can unregister the receiver an earlier one registered.
 */
public class LittleFluffyReceiverManager {

    private static LittleFluffyReceiverManager receiverManager;

    /**
     * Null while nothing is registered through this holder.
     */
    private LittleFluffyLocationReceiver registeredReceiver;

    private final Context context;

    private LittleFluffyReceiverManager(Context context) {
        this.context = context;
    }

    /**
     * One holder per application: pass the application context.
     */
    public static synchronized LittleFluffyReceiverManager init(Context context) {
        // A different context replaces the holder. The receiver recorded in the old holder is then
        // not known to the new one.
        if (receiverManager == null || receiverManager.context != context) {
            receiverManager = new LittleFluffyReceiverManager(context);
        }
        return receiverManager;
    }

    /**
     * Registers only while no receiver is registered; a repeated call keeps the earlier one.
     */
    public synchronized void registerReceiver(LittleFluffyLocationReceiver receiver, IntentFilter intentFilter) {
        if (registeredReceiver == null) {
            context.registerReceiver(receiver, intentFilter);
            registeredReceiver = receiver;
        } else {
            Log.d("LittleFluffy: ReceiverManager", "A location receiver is already registered");
        }
    }

    public synchronized boolean isReceiverRegistered(LittleFluffyLocationReceiver receiver) {
        // Only the exact instance that was registered matches; null never does.
        return receiver != null && receiver == registeredReceiver;
    }

    public synchronized void unregisterReceiver(LittleFluffyLocationReceiver receiver) {
        // Unregisters whatever receiver is passed and always clears the record. Check
        // isReceiverRegistered first when that matters.
        context.unregisterReceiver(receiver);
        registeredReceiver = null;
    }

    public synchronized LittleFluffyLocationReceiver returnLittleFluffyReceiver() {
        return registeredReceiver;
    }
}

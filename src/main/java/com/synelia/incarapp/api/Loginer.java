/*
 * Logs a driver in and out against the cab session endpoint and starts or stops the background
 * work tied to a session. login runs loginInternals first, which posts the credentials, parses the
 * reply, stores the cab type on the application object and checks the server's minimum version.
 * Only after that does login save the account, register for push, start location updates, start
 * the heartbeat service and record the login time. startLocationUpdates reads the cab type held in
 * incarApp to choose a refresh interval, so it depends on loginInternals having run on this
 * instance. logout undoes these steps and clears the saved account.
 */
package com.synelia.incarapp.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.inject.Inject;
import com.synelia.gcm.PushRegistrar;
import com.synelia.http.HttpHandler;
import com.synelia.incarapp.LoginPreferences;
import com.synelia.incarapp.OldVersionException;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.incarapp.gcm.HeartBeatGcmService;
import com.synelia.incarapp.locations.CabLocationsRepeaterSetup;
import com.synelia.incarapp.locations.LittleFluffyLocationReceiver;
import com.synelia.incarapp.locations.LittleFluffyReceiverManager;
import com.synelia.littlefluffy.LocationLibraryConstants;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Loginer {

    /**
     * startLocationUpdates, checkOrStopAlarm and isLoggedIn each allow for some of these fields
     * being null and fall back to building or reading the value themselves rather than failing.
     */
    @Inject private LoginPreferences loginPreferences;
    @Inject private HttpHandler httpHandler;
    @Inject private LoginDataJsonParser loginDataJsonParser;
    @Inject private LoginResponseJsonParser loginResponseJsonParser;
    @Inject private PushRegistrar pushRegistrar;
    @Inject private CabLocationsRepeaterSetup cabLocationsRepeaterSetup;
    @Inject private Context context;
    @Inject private LittleFluffyLocationReceiver littleFluffyLocationReceiver;

    /**
     * Created lazily from the application context by startLocationUpdates or logout, then kept so
     * that logout unregisters through the same manager that registered the receiver.
     */
    private LittleFluffyReceiverManager littleFluffyReceiverManager;

    /**
     * Set by loginInternals from the calling activity's application and null until then; while it
     * is null, startLocationUpdates uses the repeater's default interval.
     */
    IncarApp incarApp = null;

    /**
     * Registers the location receiver for the periodic location broadcast, then starts the
     * repeater that drives location sending. The manager, receiver and repeater setup are each
     * created here when null, so the method also works when those fields were never filled.
     */
    public void startLocationUpdates(Context context_in)
    {
        Log.d("LittleFluffy: Loginer: ", "Starting Location updates");
        if(littleFluffyReceiverManager == null) {
            littleFluffyReceiverManager = LittleFluffyReceiverManager.init(context_in.getApplicationContext());
        }

        if(littleFluffyLocationReceiver == null) {
            /** Initialize our LocationReceiver */
            littleFluffyLocationReceiver = new LittleFluffyLocationReceiver();
        }

        Log.d("LittleFluffy: Loginer: ", "Receiver Manager initialized");
        IntentFilter lftIntentFilter =
                            new IntentFilter(LocationLibraryConstants.getLocationChangedPeriodicBroadcastAction());

        /** Register the receiver for the periodic location broadcasts */
        littleFluffyReceiverManager.registerReceiver(littleFluffyLocationReceiver, lftIntentFilter);
        Log.d("LittleFluffy: Loginer: ", "Register Receiver");

        if (cabLocationsRepeaterSetup == null){
            cabLocationsRepeaterSetup = new CabLocationsRepeaterSetup();
        }
        // The cab type's refresh interval is used only when both the application object and its
        // cab type exist; otherwise the overload without an interval runs, e.g. when this is
        // called before any loginInternals on this instance.
        if(incarApp!=null && incarApp.getCabType()!=null)
            cabLocationsRepeaterSetup.start(littleFluffyLocationReceiver, context_in, incarApp.getCabType().getLocRefreshInterval());
        else
            cabLocationsRepeaterSetup.start(littleFluffyLocationReceiver, context_in);
        Log.d("LittleFluffy: Loginer: ", "Location updates completed");
    }

    public void startLocationUpdates()
    {
        startLocationUpdates(context);
    }

    /**
     * Nothing is saved to loginPreferences if the request, parsing or version check throws, so a
     * failed login leaves the stored account untouched, although loginInternals may already have
     * committed the alarm and language preferences.
     */
    public void login(Activity activity, LoginData loginData) throws IOException, OldVersionException {
        LoginResponse response = loginInternals(activity, loginData);
        // Every cab-specific value is read through getCabType(), so the response must carry a
        // non-null cab type here.
        loginPreferences.setAccount(loginData.getUsername(),
                response.getToken(),
                response.getCabType().getCategory(),
                response.getId(),
                response.getCabType().getLanguage(),
                response.getCabType().getCurrency(),
                response.getCabType().getAlarm(),
                response.getCabType().getMenuOption()
        );
        pushRegistrar.register();

        //Call startLocationUpdates only after fields are populated by loginInternals method call
        startLocationUpdates();

        //Start the Application Heartbeat
        context.startService(new Intent(context, HeartBeatGcmService.class));

        ForcedLogout.registerLoginTime(context);
    }

    /**
     * Besides returning the parsed response, this sets the application-wide cab type and commits
     * the alarm and language preferences, so calling it alone still changes app state. A
     * JSONException from building or parsing is rethrown unchecked, while an IOException from the
     * request passes through to the caller.
     */
    public LoginResponse loginInternals(Activity activity, LoginData loginData) throws IOException, OldVersionException {
        try {
            String jsonString;
            if ("PROD".equals("DEV") && loginData.getUrl() != null && !loginData.getUrl().equals(""))
                jsonString = httpHandler.executePost(loginData.getUrl() + "sessions/cabs", loginDataJsonParser.toJSON(loginData).toString());
            else {
                jsonString = httpHandler.executePost("https://api.cabservice.example/sessions/cabs", loginDataJsonParser.toJSON(loginData).toString());
            }
            Log.d("DRIVERS", "JSON - received");
            LoginResponse response = loginResponseJsonParser.parse(new JSONObject(jsonString));
            // Set application wide cab type information
            incarApp = (IncarApp) activity.getApplication();
            incarApp.setCabType(response.getCabType());

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putInt("alarm_indicator", response.getCabType().getAlarm());
            prefsEditor.putString("language", response.getCabType().getLanguage());

            // commit writes synchronously, so these values are stored before the version check
            // below can throw.
            prefsEditor.commit();
            // A null version skips the check, and a non-numeric one makes parseInt throw
            // NumberFormatException. Example: a server version of "33" gives 32 < 33, so the login
            // is refused with OldVersionException, while "32" or lower passes.
            if (response.getVersion() != null) {
                int versionServer = Integer.parseInt(response.getVersion());
                int appVersion = Integer.parseInt("32");
                if (appVersion < versionServer) {
                    throw new OldVersionException("Please install the latest version");
                }
            }
            return response;
        } catch (JSONException e) {
            throw new RuntimeException("Runtime error during generating json, this should not happen", e);
        }
    }

    /**
     * Undoes login roughly in reverse. Any failure of the server-side delete, IOException
     * included, is only printed, so the local teardown below still runs.
     */
    public void logout() throws IOException {
        try {
            httpHandler.executeDelete("https://api.cabservice.example/sessions/cabs");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cabLocationsRepeaterSetup.stop();

        /* Unregister the current receiver if it is registered,
           otherwise unregister an old one if any */
        if(littleFluffyReceiverManager == null) {
            littleFluffyReceiverManager = LittleFluffyReceiverManager.init(context.getApplicationContext());
        }

        // Prefers the receiver this instance holds; if that one is not registered, it falls back
        // to whatever receiver the manager returns, and only logs when there is none.
        if(littleFluffyReceiverManager.isReceiverRegistered(littleFluffyLocationReceiver)){
            Log.d("Little Fluffy: Loginer: ", "Unregistering the location receiver");
            littleFluffyReceiverManager.unregisterReceiver(littleFluffyLocationReceiver);
        }
        else {
            LittleFluffyLocationReceiver oldFluffyReceiver = littleFluffyReceiverManager.returnLittleFluffyReceiver();
            if(oldFluffyReceiver != null) {
                Log.d("Little Fluffy: Loginer: ", "Unregistering OLD location receiver");
                littleFluffyReceiverManager.unregisterReceiver(oldFluffyReceiver);
            }
            else {
                Log.d("Little Fluffy: Loginer: ", "location receiver not found");
            }
        }
        pushRegistrar.unregister();

        context.stopService(new Intent(context, HeartBeatGcmService.class));
        loginPreferences.clear();
    }

    /**
     * Uses loginPreferences when it is present; otherwise reads the LOGGED_IN flag straight from
     * the default shared preferences of the given context, which is false when the key is absent.
     */
    public boolean isLoggedIn(Context inContext) {
        if(loginPreferences == null){
            Log.d("LittleFluffy: Loginer","LoginPreferences is null");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(inContext.getApplicationContext());
            return prefs.getBoolean("LOGGED_IN", Boolean.FALSE);
        }
        else
        return loginPreferences.isLoggedIn();
    }

    /**
     * Only ever stops: if the repeater's alarm service is running it is stopped, and nothing is
     * started when it is not.
     */
    public void checkOrStopAlarm(Context inContext){
        if(cabLocationsRepeaterSetup == null){
            cabLocationsRepeaterSetup = new CabLocationsRepeaterSetup();
        }
        boolean alarmUp = cabLocationsRepeaterSetup.isAlarmServiceRunning();

        if(alarmUp){
            Log.d("Loginer", "Stopping Location Service");
            cabLocationsRepeaterSetup.stopLocationUpdateService();
        }
    }
}

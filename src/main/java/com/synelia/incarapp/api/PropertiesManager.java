/*
 * Fetches app settings from the server, copies part of them into the default shared preferences,
 * and rebuilds a Properties object from the stored values. loadProperties posts the request and
 * parses the reply, and updateSharedPreferences stores only the helpline and logout time.
 * getSharedProperties is static and reads those two values back through the static context field,
 * so that field must be set before it is called.
 */
package com.synelia.incarapp.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.inject.Inject;
import com.synelia.http.HttpHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertiesManager {

    @Inject private HttpHandler httpHandler;
    @Inject private PropertiesJsonParser propertiesJsonParser;
    @Inject private static Context context;

    /**
     * JSON and network failures are both logged and rethrown as RuntimeException, so callers never
     * get a checked exception or a null result.
     */
    public Properties loadProperties() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_admin", "0");
            String jsonString = httpHandler.executePost("https://api.cabservice.example/cabs/load_properties", jsonObject.toString());
            Log.d("PropertiesManager: loadProperties: Json String:", jsonString);
            Properties properties = propertiesJsonParser.parse(new JSONObject(jsonString));
            return properties;
        } catch (JSONException e) {
            Log.e("PropertiesManager: JSONException","Failed loading properties");
            throw new RuntimeException("Runtime error during generating json, this should not happen", e);
        } catch (IOException e) {
            Log.e("PropertiesManager: IO Error","Failed loading properties");
            throw new RuntimeException("IO error, this should not happen", e);
        }
    }

    /**
     * The minimum accept, start and end times are not stored, so they are absent from any
     * Properties later rebuilt by getSharedProperties.
     */
    public void updateSharedPreferences(Properties properties) {
        Log.d("PropertiesManager: updateSharedPreferences:","started");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("helpline", properties.getHelplinePhone());
        prefsEditor.putInt("logout_time", properties.getLogoutTime());
        Log.d("PropertiesManager: updateSharedPreferences:","Helpline: " + properties.getHelplinePhone());
        prefsEditor.commit();
        Log.d("PropertiesManager: updateSharedPreferences:","ended");
    }

    public static Properties getSharedProperties() {

        Properties properties = new Properties();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // Defaults apply when nothing has been stored yet: a logout time of 4 and a helpline of
        // "NONE"; the three minimum times stay zero in the returned object.
        int logoutTime = prefs.getInt("logout_time", 4);
        String helplinePhone = prefs.getString("helpline", "NONE");

        properties.setHelplinePhone(helplinePhone);
        properties.setLogoutTime(logoutTime);

        return properties;

    }


}

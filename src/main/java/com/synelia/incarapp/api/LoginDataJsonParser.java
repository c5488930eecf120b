package com.synelia.incarapp.api;

import com.google.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the body of the login request; the URL stays on the device.
 */
@Singleton
public class LoginDataJsonParser {

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    public JSONObject toJSON(LoginData loginData) throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so a missing username or password is
        // left out of the body.
        json.put(USERNAME, loginData.getUsername());
        json.put(PASSWORD, loginData.getPassword());
        return json;
    }
}

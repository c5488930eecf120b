/*
 * Maps the settings JSON onto a Properties object. Every key is required, so a missing or wrongly
 * typed value throws JSONException instead of leaving a default.
 */
package com.synelia.incarapp.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertiesJsonParser {

    public Properties parse(JSONObject jsonObject) throws JSONException {
        Properties properties = new Properties();
        properties.setHelplinePhone(jsonObject.getString("phone_no"));
        properties.setLogoutTime(jsonObject.getInt("logout_time"));
        properties.setMinAcceptTime(jsonObject.getInt("min_accept_time"));
        properties.setMinStartTime(jsonObject.getInt("min_start_time"));
        properties.setMinEndTime(jsonObject.getInt("min_end_time"));

        return properties;
    }

}

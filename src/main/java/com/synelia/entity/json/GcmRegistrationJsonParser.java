/*
 * Wraps a registration id in a one-key JSON object for sending. It only serialises and does not
 * implement JsonParser.
 */
package com.synelia.entity.json;

import com.synelia.entity.GcmRegistration;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmRegistrationJsonParser {
    private static final String REGISTRATION_ID = "gcm_registration_id";

    public JSONObject toJson(GcmRegistration gcmRegistration) throws JSONException {
        JSONObject jsonResult = new JSONObject();
        jsonResult.put(REGISTRATION_ID, gcmRegistration.getRegistrationId());
        return jsonResult;
    }
}

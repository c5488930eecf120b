/*
 * Turns the server's login reply into a LoginResponse holding user id, SSO token, version and cab
 * type. The nested cab_category_type object goes through the injected CabTypeJsonParser. A
 * top-level language value, if present, is stored on that cab type rather than on the response.
 */
package com.synelia.incarapp.api;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.synelia.entity.CabType;
import com.synelia.entity.json.CabTypeJsonParser;
import com.synelia.entity.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *  This Class is used to parse server response of login
 * **/

@Singleton
public class LoginResponseJsonParser implements JsonParser<LoginResponse> {

    public static final String TOKEN = "sso_token";
    public static final String ID = "id";
    public static final String CAB_TYPE = "cab_category_type";
    public static final String VERSION = "version";

    @Inject
    CabTypeJsonParser cabTypeJsonParser;

    @Override
    public LoginResponse parse(JSONObject jsonObject) throws JSONException {
        LoginResponse loginResponse = new LoginResponse();
        // id, sso_token, cab_category_type and version are required: if one is missing,
        // JSONException is thrown and no response is returned.
        loginResponse.setId(jsonObject.getLong(ID));
        loginResponse.setToken(jsonObject.getString(TOKEN));

        CabType cabType = cabTypeJsonParser.parse(jsonObject.getJSONObject(CAB_TYPE));
        if(jsonObject.has("language"))
            cabType.setLanguage(jsonObject.getString("language"));
        loginResponse.setCabType(cabType);
        loginResponse.setVersion(jsonObject.getString(VERSION));
        return loginResponse;
    }
}

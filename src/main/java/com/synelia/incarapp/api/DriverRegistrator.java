/*
 * Sends driver registration data to the server and reads it back, with the injected
 * RegistrationJsonParser for both serializing and parsing. register posts a new record, edit
 * updates one with PUT, and getRegistrationData posts a request with is_admin "0" and parses the
 * reply. register and edit pick between an ordinary and an admin endpoint by comparing a cab id
 * string with "1".
 */
package com.synelia.incarapp.api;

import com.google.inject.Inject;
import com.synelia.http.HttpHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverRegistrator {

    @Inject
    private HttpHandler httpHandler;

    @Inject
    private RegistrationJsonParser jsonParser;

    public void register(final RegistrationData driverRegistrationData) throws IOException {
        // A JSONException from serializing is wrapped in an unchecked RuntimeException, while an
        // IOException from the post goes to the caller.
        try {
            if(!isAdmin()) {
                httpHandler.executePost("https://driver.ridehail.example/cabs/register", jsonParser.toJSON(driverRegistrationData).toString());
            }
            else
            {
                httpHandler.executePost("https://driver.ridehail.example/cabs/register_admin", jsonParser.toJSON(driverRegistrationData).toString());
            }

        } catch (JSONException e) {
            throw new RuntimeException("Error parsing registration data. This should not happen", e);
        }
    }


    public void edit(final RegistrationData driverRegistrationData) throws IOException {
        try {

            boolean editRequest =false;
            String sCabId="0";

            //checking driver is registered as admin
            if(sCabId!=null && sCabId.equals("1"))
            {
                editRequest=true;
            }
            //non admin record is edited
            if(editRequest==false) {
                httpHandler.executePut("https://driver.ridehail.example/cabs/account", jsonParser.toJSON(driverRegistrationData).toString());
            }
            //admin record is also edited
            if(editRequest==true)
            {
                httpHandler.executePut("https://driver.ridehail.example/cabs/update_all", jsonParser.toJSON(driverRegistrationData).toString());
    }

        } catch (JSONException e) {
            throw new RuntimeException("Error parsing registration data. This should not happen", e);
        }
    }


    public RegistrationData getRegistrationData() throws IOException, JSONException
    {
        JSONObject accountRequest = new JSONObject();
        accountRequest.put("is_admin", "0");
        // The account endpoint is reached by POST here and by PUT in edit.
        final String responseString = httpHandler.executePost("https://driver.ridehail.example/cabs/account",accountRequest.toString());
        final JSONObject response = new JSONObject(responseString);

        return jsonParser.parse(response);
    }


    /**
     * With sCabId set to "0" in this method the comparison is false, so register posts to
     * cabs/register.
     */
    public boolean isAdmin()
    {
        String sCabId="0";

        //checking if driver is registered as admin
         if(sCabId!=null && sCabId.equals("1"))
             return true;
        else
             return false;
    }
}

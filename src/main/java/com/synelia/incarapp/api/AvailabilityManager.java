/*
 * Sends the driver's availability toggle to the server and turns the reply into a label. The
 * button text "Free" is posted as availability "0" and "Busy" as "1". The reply's
 * availability_status "0" maps to BUSY_TXT and "1" to FREE_TXT. An IOException from the post goes
 * to the caller.
 */
package com.synelia.incarapp.api;

import android.util.Log;

import com.google.inject.Inject;
import com.synelia.http.HttpHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailabilityManager {

    public static final String BUSY_TXT = "Busy";
    public static final String FREE_TXT = "Free";

    @Inject
    private HttpHandler httpHandler;

    public String setAvailability(final String buttonStatus) throws IOException {
        try {
               JSONObject json = new JSONObject();
            String jsonResponseInString;
            // Any other status, null included, throws before a request is sent.
            if(buttonStatus!=null && buttonStatus.equals("Free")){
                json.put("availability","0");
            jsonResponseInString=httpHandler.executePost("https://driver.ridehail.example/cabs/available", json.toString());

            }
            else if(buttonStatus!=null && buttonStatus.equals("Busy")) {
                json.put("availability", "1");
                jsonResponseInString=httpHandler.executePost("https://driver.ridehail.example/cabs/available", json.toString());

            }
            else{
                throw new RuntimeException("No button status found");
            }

            //returning json reponse and then converting into object
            JSONObject jsonResponse = new JSONObject(jsonResponseInString);

            Log.i("jsonResponse.. setting availability" , jsonResponse.toString());


            // getString throws JSONException for a missing key, rethrown below as a
            // RuntimeException. Any value other than "0" or "1" also ends in a RuntimeException,
            // so a caller gets one of the two constants or an exception.
            String availabilityResponse =jsonResponse.getString("availability_status");
            Log.i("availabilityResponse.. setting availability" , availabilityResponse);


            if(availabilityResponse != null && availabilityResponse.equals("0"))
            {
                return BUSY_TXT;
            }
            else if(availabilityResponse != null && availabilityResponse.equals("1"))
            {
                return FREE_TXT;
            }
            else{
                throw new RuntimeException("Availability Status not retrieved");
            }
        } catch (JSONException e) {
            throw new RuntimeException("Runtime error during generating json, this should not happen", e);
        }
    }

}

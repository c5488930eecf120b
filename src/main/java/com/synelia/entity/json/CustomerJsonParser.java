/*
 * Reads a customer's name, phone and email from JSON, all three required. Builds the outgoing
 * customer JSON with a fixed app version and the device's Android ID added. toJSON needs the
 * injected Context, so the parser must come from the injector rather than from plain new.
 */
package com.synelia.entity.json;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.inject.Inject;
import com.synelia.entity.Customer;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerJsonParser implements JsonParser<Customer> {
    public static final String NAME = "name";
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String DEVICE_ID = "device_id";
    public static final String APP_VERSION = "app_version";
    /**
     * Filled by field injection. On an instance built with new it stays null, and toJSON then
     * fails at getContentResolver.
     */
    @Inject private Context context;

    @Override
    public Customer parse(JSONObject customerObject) throws JSONException {
        Customer customer = new Customer();

        customer.setEmail(customerObject.getString(EMAIL));
        customer.setPhone(customerObject.getString(PHONE));
        customer.setName(customerObject.getString(NAME));

        return customer;
    }

    public JSONObject toJSON(Customer customer) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(NAME, customer.getName());
        jsonObject.put(PHONE, customer.getPhone());
        jsonObject.put(EMAIL, customer.getEmail());
        jsonObject.put(APP_VERSION, "12");
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(deviceId != null){
            Log.d("CustomerJsonParser: ", deviceId);
        }
        else{
            Log.d("CustomerJsonParser: ", "Device ID not found");
        }
        // org.json's put with a null value removes the key, so no device_id is sent when the
        // Android ID is unavailable.
        jsonObject.put(DEVICE_ID, deviceId);
        return jsonObject;
    }
}

/*
 * Converts driver registration data between RegistrationData and the JSON exchanged with the
 * server. parse requires the core profile keys and reads language and country only when they are
 * present. toJSON always writes the profile fields and password, and adds the image upload fields
 * only for a new registration, not for an edit. Both methods also contain a block for admin fields
 * that runs only when the local isAdmin flag is true.
 */
package com.synelia.incarapp.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationJsonParser {

    /**
     * getString throws JSONException for any absent core key, so a reply missing one of them fails
     * as a whole.
     */
    public RegistrationData parse(JSONObject jsonObject) throws JSONException {
        RegistrationData registrationData = new RegistrationData();

        registrationData.setLicenseId(jsonObject.getString("license_id"));
        registrationData.setUsername(jsonObject.getString("username"));
        registrationData.setName(jsonObject.getString("name"));
        registrationData.setEmail(jsonObject.getString("email"));
        registrationData.setCar(jsonObject.getString("car"));
        registrationData.setRegistrationNumber(jsonObject.getString("registration_number"));
        registrationData.setPhone(jsonObject.getString("phone"));
        registrationData.setCompanyName(jsonObject.getString("company_name"));
        // Optional keys: when language or country is absent, the setter is not called and
        // RegistrationData keeps whatever value it already had.
        if(jsonObject.has("language")) {
           registrationData.setLanguage(jsonObject.getString("language"));
        }
        if(jsonObject.has("country")) {
            registrationData.setCountry(jsonObject.getString("country"));
        }

        boolean isAdmin = false;
        if("0".equals("1")) {
            isAdmin = true;
        }
        if(isAdmin) {
            Log.d("Registration: Car Type:",jsonObject.getString("cab_type"));
            Log.d("Registration: Current Balance:",jsonObject.getString("current_balance"));
            registrationData.setType(jsonObject.getString("cab_type"));
            registrationData.setBalance(jsonObject.getString("current_balance"));
            // isNull is true both when the key is missing and when it holds JSON null, so either
            // case leaves the flag unset.
            if (!jsonObject.isNull("inactive")) {
                registrationData.setInactive(jsonObject.getInt("inactive"));
            }
            if (!jsonObject.isNull("sms_based")) {
                registrationData.setSMSBased(jsonObject.getInt("sms_based"));
            }
        }
        return registrationData;
    }

    /**
     * put with a null value removes the key in org.json, so any unset field is left out of the
     * request rather than sent as null.
     */
    public JSONObject toJSON(RegistrationData registrationData) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("cab_type", registrationData.getType());
        json.put("license_id", registrationData.getLicenseId());
        json.put("username", registrationData.getUsername());
        json.put("name", registrationData.getName());
        json.put("email", registrationData.getEmail());
        json.put("car", registrationData.getCar());
        json.put("registration_number", registrationData.getRegistrationNumber());
        json.put("phone", registrationData.getPhone());
        json.put("password", registrationData.getPassword());
        json.put("company_name", registrationData.getCompanyName());
        json.put("language", registrationData.getLanguage());

        // An edit sends only profile data; the image links, storage bucket and folder, and image
        // file names go only with a new registration.
        if(!registrationData.isEdit()) {
            json.put("driver_img_link", registrationData.getDriverImgLink());
            json.put("licence_img_link", registrationData.getLicenceImgLink());
            json.put("car_img_link", registrationData.getCarImgLink());
            json.put("bucket", registrationData.getBucket());
            json.put("folder", registrationData.getFolder());
            json.put("driver_img_name", registrationData.getDriverImgName());
            json.put("licence_img_name", registrationData.getLicenceImgName());
            json.put("car_img_name", registrationData.getCarImgName());
        }

        boolean isAdmin = false;
        if("0".equals("1")) {
            isAdmin = true;
        }
        if(isAdmin) {
            Log.d("Registration JSON: Current Balance:",registrationData.getBalance());
            json.put("current_balance", registrationData.getBalance());
            json.put("sms_based", registrationData.getSMSBased());
            json.put("inactive", registrationData.getInactive());
            json.put("is_admin", "0");
        }

        return json;
    }
}

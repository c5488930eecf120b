/*
 * Builds a Driver from a cab JSON object. Six keys are required and throw JSONException when
 * missing; two integer flags are optional.
 */
package com.synelia.entity.json;

import com.synelia.entity.Driver;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverJsonParser implements JsonParser<Driver> {
    public static final String NAME = "name";
    public static final String SMS_BASED = "sms_based";
    public static final String INACTIVE = "inactive";

    private static final String PHONE = "phone";
    private static final String CAB_TYPE = "cab_type";
    private static final String CAR = "car";
    private static final String REGISTRATION_NUMBER = "registration_number";
    private static final String ID = "id";

    @Override
    public Driver parse(JSONObject jsonDriver) throws JSONException {
        Driver driver = new Driver();

        driver.setName(jsonDriver.getString(NAME));
        // The JSON id is stored as the driver's cab id.
        driver.setCabId(jsonDriver.getLong(ID));
        driver.setPhone(jsonDriver.getString(PHONE));
        driver.setCabType(jsonDriver.getString(CAB_TYPE));
        driver.setCar(jsonDriver.getString(CAR));
        driver.setRegistration(jsonDriver.getString(REGISTRATION_NUMBER));

        // isNull covers both a missing key and JSON null, so either leaves the flag unset instead
        // of throwing.
        if(!jsonDriver.isNull(SMS_BASED))
            driver.setSmsBased(jsonDriver.getInt(SMS_BASED));
        if(!jsonDriver.isNull(INACTIVE))
            driver.setInactive(jsonDriver.getInt(INACTIVE));

        return driver;
    }
}

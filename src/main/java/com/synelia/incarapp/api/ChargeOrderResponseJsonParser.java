/*
 * Maps a charge JSON object onto ChargeOrderResponse, using field-name strings equal to the JSON
 * keys. The presence of remaining_payment decides everything: without it an untouched response
 * object is returned, and with it all eight fields are read.
 */
package com.synelia.incarapp.api;

import com.google.inject.Inject;
import com.synelia.entity.json.CabTypeJsonParser;
import com.synelia.entity.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeOrderResponseJsonParser implements JsonParser<ChargeOrderResponse> {

    @Inject
    CabTypeJsonParser cabTypeJsonParser;
    private String currency = "currency";
    private String discount = "discount";
    private String customer_balance = "customer_balance";
    private String total_fare = "total_fare";
    private String remaining_payment = "remaining_payment";
    private String order_id = "order_id";

    private String cab_id = "cab_id";
    private String cab_type_id = "cab_type_id";



    @Override
    public ChargeOrderResponse parse(JSONObject jsonObject) throws JSONException {
        ChargeOrderResponse chargeOrderResponse = new ChargeOrderResponse();
        // Once this key is present every other key is required. org.json getters throw
        // JSONException for a missing key or an unconvertible value, and the partly filled object
        // is then never returned. getLong truncates, so a remaining_payment of 12.7 becomes 12.
        if (jsonObject.has("remaining_payment")) {
            chargeOrderResponse.setCurrency(jsonObject.getString(currency));
            chargeOrderResponse.setDiscount(jsonObject.getDouble(discount));
            chargeOrderResponse.setCustomer_balance(jsonObject.getDouble(customer_balance));

            chargeOrderResponse.setTotal_fare(jsonObject.getDouble(total_fare));
            chargeOrderResponse.setRemaining_payment(jsonObject.getLong(remaining_payment));
            chargeOrderResponse.setOrder_id(jsonObject.getLong(order_id));

            chargeOrderResponse.setCab_id(jsonObject.getLong(cab_id));
            chargeOrderResponse.setCab_type_id(jsonObject.getLong(cab_type_id));
        }
        return chargeOrderResponse;

    }


}

/*
 * Talks to a dispatch web service on behalf of a driver. It fetches order lists and the pending
 * count, accepts or rejects an order, starts a journey and asks for fare information. It also
 * reports a finished journey's times, distances and fare parts, either to finish the order or to
 * get a payment estimate. Every call goes through the injected HttpHandler, with URLs built from a
 * fixed base plus the order id and an action segment. The class keeps no state beyond its injected
 * collaborators, and order lists all flow through getOrdersFromMethod.
 */
package com.synelia.incarapp.orders;

import android.util.Log;

import com.google.inject.Inject;
import com.synelia.entity.Order;
import com.synelia.entity.json.JsonArrayParser;
import com.synelia.entity.json.OrderJsonParser;
import com.synelia.fare.ApproximatedFareForType;
import com.synelia.fare.ApproximatedFareForTypeParser;
import com.synelia.http.HttpHandler;
import com.synelia.incarapp.api.ChargeOrderResponse;
import com.synelia.incarapp.api.ChargeOrderResponseJsonParser;
import com.synelia.incarapp.api.EndJourneyResponseAmount;
import com.synelia.incarapp.api.EndJourneyResponseJsonParser;
import com.synelia.utils.DecimalFormating;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverOrderManager {
    @Inject
    private HttpHandler httpHandler;
    @Inject
    private JsonArrayParser<Order> jsonArrayParser;
    @Inject
    private OrderJsonParser orderJsonParser;
    /**
     * Package-private, unlike the other injected fields. getFareInformation parses the first fare
     * object of its reply with it.
     */
    @Inject
    ApproximatedFareForTypeParser fareForTypeParser;

    /**
     * The three list methods differ only in the path appended to the base URL. IOException and
     * JSONException from the request or the parse reach the caller.
     */
    public List<Order> getPendingOrders() throws IOException, JSONException {
        return getOrdersFromMethod("orders/pending");
    }

    public List<Order> getAcceptedAndNotFinishedOrders() throws IOException, JSONException {
        return getOrdersFromMethod("cabs/orders/in_progress");
    }

    public List<Order> getFinishedOrders() throws IOException, JSONException {
        return getOrdersFromMethod("cabs/orders/finished");
    }

    /**
     * Any subStatus other than exactly "metered" goes to the start action, and the sub-status is
     * also sent in the body. A null subStatus throws NullPointerException at the equals call.
     */
    public void startJourney(long orderId, String subStatus) throws IOException, JSONException {
        JSONObject startRequest = new JSONObject();
        startRequest.put("sub_status", subStatus);

        if (subStatus.equals("metered")) {
            httpHandler.executePut("http://dispatch.example/" + "orders" + "/" + orderId + "/" + "metered",
                    startRequest.toString());
        }else{
            httpHandler.executePut("http://dispatch.example/" + "orders" + "/" + orderId + "/" + "start",
                    startRequest.toString());
        }
    }

    /**
     * Sends the order id as a string and expects a JSON array in reply, of which only the first
     * element is parsed. An empty array makes getJSONObject(0) throw JSONException.
     */
    public ApproximatedFareForType getFareInformation(long orderId)throws IOException, JSONException{

        JSONObject r = new JSONObject();
        r.put("order_id", "" + orderId);
        String response = httpHandler.executePost("http://dispatch.example/" + "orders/" + "get_fare_info" ,r.toString());
        JSONArray arr = new JSONArray(response);
        ApproximatedFareForType approximatedFareForType = fareForTypeParser.parse(arr.getJSONObject(0));

        return  approximatedFareForType;
    }

    /**
     * Builds the same journey fields as chargeJourney plus the rating, sends them as a PUT to the
     * finish action and parses the reply. Any failure in the request, logging or parse is caught
     * and printed, so the method returns null instead of throwing. Only building the JSON before
     * the try can throw JSONException.
     */
    public EndJourneyResponseAmount endJourney(long orderId, EndJourney journey, float ratingTaxi) throws IOException, JSONException {

        JSONObject postRequest = new JSONObject();
        postRequest.put("act_tot_time", journey.getActTotTime());
        postRequest.put("act_str_tot_time", journey.getStrActTotTime());
        postRequest.put("act_tot_wait_time", journey.getActTotWaitTime());
        postRequest.put("act_str_tot_wait_time", journey.getStrActTotWaitTime());
        // Money and distance values are turned into strings by DecimalFormating before sending.
        // The time fields go as their raw long and string values.
        postRequest.put("act_total_fare", DecimalFormating.getStringFormattedforSave(journey.getActualTotalFare()));
        postRequest.put("act_day_dist", DecimalFormating.getStringFormattedforSave(journey.getActualDayDistance()));
        postRequest.put("act_night_dist", DecimalFormating.getStringFormattedforSave(journey.getActualNightDistance()));
        postRequest.put("act_base_fare", DecimalFormating.getStringFormattedforSave(journey.getF_baseFare()));
        postRequest.put("act_dist_fare", DecimalFormating.getStringFormattedforSave(journey.getF_distanceFare()));
        postRequest.put("act_wait_time_fare", DecimalFormating.getStringFormattedforSave(journey.getF_waitTimeFare()));
        postRequest.put("act_hire_time_fare", DecimalFormating.getStringFormattedforSave(journey.getF_hireTimeFare()));
        postRequest.put("act_booking_fee", DecimalFormating.getStringFormattedforSave(journey.getF_bookingFeesFare()));
        postRequest.put("act_discount_fare", DecimalFormating.getStringFormattedforSave(journey.getF_discount()));
        postRequest.put("act_package_fare", DecimalFormating.getStringFormattedforSave(journey.getF_packageFare()));
        postRequest.put("act_parking_fare", DecimalFormating.getStringFormattedforSave(journey.getF_parking()));
        postRequest.put("act_toll_fare", DecimalFormating.getStringFormattedforSave(journey.getF_tolls()));
        postRequest.put("act_tip", DecimalFormating.getStringFormattedforSave(journey.getF_tips()));
        // The float rating is widened to double by JSONObject.put; NaN or infinity would make put
        // throw JSONException.
        postRequest.put("rating", ratingTaxi);

        EndJourneyResponseAmount endJourneyResponseAmount = null;
        try {
            String response = httpHandler.executePut(
                    "http://dispatch.example/" + "orders" + "/" + orderId + "/" + "finish",
                    postRequest.toString());

            // Logs the raw reply at error level under the tag orderTest before parsing.
            Log.e("orderTest", response);
            EndJourneyResponseJsonParser endJourneyResponseJsonParser = new EndJourneyResponseJsonParser();
            endJourneyResponseAmount = endJourneyResponseJsonParser.parse(new JSONObject(response));
        }catch (Exception e){
            e.printStackTrace();
        }

        return endJourneyResponseAmount;
    }

    /**
     * Sends the same journey fields as endJourney, without the rating, as a POST to
     * estimate_payment. Unlike endJourney, a failure of the request itself propagates as
     * IOException. Only the parse is guarded, so a reply that is not a JSON object yields null.
     */
    public ChargeOrderResponse chargeJourney(long orderId, EndJourney journey) throws IOException, JSONException {

        JSONObject postRequest = new JSONObject();
        postRequest.put("act_tot_time", journey.getActTotTime());
        postRequest.put("act_str_tot_time", journey.getStrActTotTime());
        postRequest.put("act_tot_wait_time", journey.getActTotWaitTime());
        postRequest.put("act_str_tot_wait_time", journey.getStrActTotWaitTime());
        postRequest.put("act_total_fare", DecimalFormating.getStringFormattedforSave(journey.getActualTotalFare()));
        postRequest.put("act_day_dist", DecimalFormating.getStringFormattedforSave(journey.getActualDayDistance()));
        postRequest.put("act_discount_fare", DecimalFormating.getStringFormattedforSave(journey.getF_discount()));
        postRequest.put("act_package_fare", DecimalFormating.getStringFormattedforSave(journey.getF_packageFare()));

        postRequest.put("act_base_fare", DecimalFormating.getStringFormattedforSave(journey.getF_baseFare()));
        postRequest.put("act_dist_fare", DecimalFormating.getStringFormattedforSave(journey.getF_distanceFare()));
        postRequest.put("act_wait_time_fare", DecimalFormating.getStringFormattedforSave(journey.getF_waitTimeFare()));
        postRequest.put("act_hire_time_fare", DecimalFormating.getStringFormattedforSave(journey.getF_hireTimeFare()));
        postRequest.put("act_booking_fee", DecimalFormating.getStringFormattedforSave(journey.getF_bookingFeesFare()));
        postRequest.put("act_parking_fare", DecimalFormating.getStringFormattedforSave(journey.getF_parking()));
        postRequest.put("act_toll_fare", DecimalFormating.getStringFormattedforSave(journey.getF_tolls()));
        postRequest.put("act_tip", DecimalFormating.getStringFormattedforSave(journey.getF_tips()));

        postRequest.put("act_night_dist", DecimalFormating.getStringFormattedforSave(journey.getActualNightDistance()));

        ChargeOrderResponse chargeOrderResponse = null;

        String response = httpHandler.executePost(
                "http://dispatch.example/" + "orders" + "/" + orderId + "/" + "estimate_payment",
                postRequest.toString());

        Log.e("orderTest", response);
        ChargeOrderResponseJsonParser chargeOrderResponseJsonParser = new ChargeOrderResponseJsonParser();
        try {
            chargeOrderResponse = chargeOrderResponseJsonParser.parse(new JSONObject(response));
        }catch (Exception e){
            e.printStackTrace();
        }

        return chargeOrderResponse;
    }

    /**
     * Accept and reject both send an empty PUT body; only the action in the URL differs.
     */
    public void accept(long orderId) throws IOException {
        httpHandler.executePut("http://dispatch.example/" + "orders" + "/" + orderId + "/" + "accept", "");
    }

    public void reject(long orderId) throws IOException {
        httpHandler.executePut("http://dispatch.example/" + "orders" + "/" + orderId + "/" + "reject", "");
    }

    /**
     * Reads the integer count field from the reply object. A missing or non-numeric count throws
     * JSONException.
     */
    public int getNumberOfPendingTasks() throws IOException, JSONException {
        JSONObject jsonObject = httpHandler.getJSONFromWebservice("http://dispatch.example/" + "orders" + "/"
                + "pending" + "/" + "count");
        return jsonObject.getInt("count");
    }

    /**
     * Joins the method path to the fixed base URL. The generic array parser, given the
     * single-order parser, turns the returned array into the list.
     */
    private List<Order> getOrdersFromMethod(String method) throws IOException, JSONException {
        JSONArray jsonOrdersArray = httpHandler.getJSONArrayFromWebservice("http://dispatch.example/" + method);

        return jsonArrayParser.getParsedArray(jsonOrdersArray, orderJsonParser);
    }
}

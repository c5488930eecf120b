/*
 * Parses an order JSON object into an Order and serialises an Order back into a request body.
 * parse hands nested data to other parsers: PlaceJsonParser for locations, DriverJsonParser for
 * the assigned cab, MultiCityFareInfoJsonParser for fare estimates and JsonArrayParser for
 * requested cab types. The booking type, read early, decides whether an end location or a package
 * and day count is expected. The status decides between estimated and actual fares. asJson writes
 * a different key set, chosen by the same booking type.
 */
package com.synelia.entity.json;

import android.util.Log;

import com.synelia.entity.Order;
import com.synelia.fare.MultiCityFareInfoJsonParser;

import java.util.Date;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderJsonParser implements JsonParser<Order> {
    private static final String CAB = "cab";
    private static final String ARRIVAL_TIME = "arrival_time";
    private static final String PICKUP_TIME = "pickup_time";
    private static final String ARRIVAL_TIME_ESTIMATED = "estimated_arrival_time";
    private static final String PICKUP_TIME_ESTIMATED = "estimated_pickup_time";
    private static final String DURATION_ESTIMATED = "estimated_duration";
    private static final String DISTANCE_ESTIMATED = "estimated_distance";
    private static final String DISTANCE = "distance";
    private static final String COST_ESTIMATED = "estimated_cost";
    private static final String PICKUP_TIME_REQUESTED = "requested_pickup_time";
    private static final String APP_VERSION = "app_version";
    private static final String FAKE_JOB = "fake_job";
    private static final String SYNELIA_MESSAGE = "synelia_message";

    private PlaceJsonParser placeJsonParser = new PlaceJsonParser();
    private DriverJsonParser driverJsonParser = new DriverJsonParser();
    private JsonArrayParser jsonArrayParser = new JsonArrayParser<>();
    private MultiCityFareInfoJsonParser multiCityFareInfoJsonParser = new MultiCityFareInfoJsonParser();

    @Override
    public Order parse(JSONObject orderObject) throws JSONException {
        Log.d("OrderJsonParser: ", orderObject.toString());
        Order order = new Order();

        // id, start_location and status are required; if any is absent the parse throws and no
        // order is returned.
        order.setOrderId(orderObject.getLong("id"));
        order.setStartLocation(placeJsonParser.parse(orderObject.getJSONObject("start_location")))   ;

        if(orderObject.has("order_type")) {
            order.setBookingType(orderObject.getString("order_type"));
        }
        // A missing order_type leaves the booking type null, and getString reads a JSON null as
        // the text "null". Both cases are treated like "p2p" and require end_location.
        if(order.getBookingType() == null || order.getBookingType().equals("null") ||
                order.getBookingType().equals("p2p")) {
            order.setEndLocation(placeJsonParser.parse(orderObject.getJSONObject("end_location")));
        }
        else {
            // Any other booking type requires package_type. days defaults to 1 when it is missing
            // or null.
            order.setPackageType(orderObject.getString("package_type"));
            // The second check also catches days sent as the string "null", which isNull does not
            // count as null.
            if(!orderObject.isNull("days") && !orderObject.get("days").equals("null")) {
                order.setDays(orderObject.getInt("days"));
            }
            else {
                order.setDays(1);
                Log.d("OrderJSONParser: ", "Days not found");
            }
        }
        if(orderObject.has("phone")) {
            order.setPhone(orderObject.getString("phone"));
        }
        order.setStatus(orderObject.getString("status"));

        if(orderObject.has("sub_status"))
            order.setSubStatus(orderObject.getString("sub_status"));
        // created_at is in seconds and Date wants milliseconds, e.g. 1500 becomes 1500000.
        if(orderObject.has("created_at"))
            order.setDate(new Date(orderObject.getLong("created_at") * 1000l));

        if(orderObject.has("api_version"))
            order.setApi_version(orderObject.getInt("api_version"));
        else
            order.setApi_version(0);

        // Unfinished orders get an estimated fare parsed from the whole order object. Finished
        // orders instead take the actual day distance, night distance and total fare, each only
        // where present.
        if(!order.getStatus().equals("finished")) {
            order.setApproximatedFareInfo(multiCityFareInfoJsonParser.parse(orderObject));
        }

        else {
            if(orderObject.has("act_day_dist")) {
                order.setActDayDistance(orderObject.getDouble("act_day_dist"));
            }
            if(orderObject.has("act_night_dist")) {
                order.setActNightDistance(orderObject.getDouble("act_night_dist"));
            }
            if(orderObject.has("act_total_fare")) {
                order.setActTotFare(orderObject.getDouble("act_total_fare"));
            }
        }

        if(!orderObject.isNull(DURATION_ESTIMATED))
            order.setDurationEstimated(orderObject.getInt(DURATION_ESTIMATED));
        if(!orderObject.isNull(DISTANCE_ESTIMATED))
            order.setDistanceEstimated(orderObject.getInt(DISTANCE_ESTIMATED));

        // The requested pickup time is stored in seconds either way. An all-digit string such as
        // "1500" is taken as is; anything else is parsed as an ISO date-time without milliseconds,
        // and its millisecond value is divided by 1000.
        if(!orderObject.isNull(PICKUP_TIME_REQUESTED)) {
            // isNumeric accepts only unsigned digits, so a negative or empty value goes to the ISO
            // branch.
            if(isNumeric(orderObject.getString(PICKUP_TIME_REQUESTED))){
                order.setPickupTimeRequested(orderObject.getLong(PICKUP_TIME_REQUESTED));
            }
            else{
                try{
                    String pickupTimeText= orderObject.getString(PICKUP_TIME_REQUESTED);
                    DateTimeFormatter isoParser = ISODateTimeFormat.dateTimeNoMillis();
                    DateTime datetime = isoParser.parseDateTime(pickupTimeText);
                    order.setPickupTimeRequested(datetime.getMillis() / 1000l);
                }
                catch(Exception e){
                    // A value that is neither digits nor ISO text is only logged; the pickup time
                    // stays unset and the rest of the order still parses.
                    Log.e("OrderJsonParser: Error parsing date: ", orderObject.getString(PICKUP_TIME_REQUESTED));
                }
            }
        }

        if(!orderObject.isNull(CAB))
            order.setDriver(driverJsonParser.parse(orderObject.getJSONObject(CAB)));
        if(!orderObject.isNull(SYNELIA_MESSAGE)) {
            order.setSyneliaMessage(orderObject.getString(SYNELIA_MESSAGE));
        }

        if(orderObject.has("requested_cab_types")) {
            // Uses the string overload, so each requested cab type is kept as text and unreadable
            // entries are dropped.
            order.setCabTypes(jsonArrayParser.getParsedArray(orderObject.getJSONArray("requested_cab_types")));
        }

        return order;
    }

    /**
     * The booking type must be set, since equals is called on it. Only "p2p" adds end_location,
     * and only "hourly" adds package_type and days.
     */
    public JSONObject asJson(Order order) throws JSONException {
        JSONObject orderObject = new JSONObject();

        orderObject.put("order_type", order.getBookingType());
        orderObject.put("phone", order.getPhone());
        orderObject.put("email", order.getEmailId());
        orderObject.put("name", order.getName());
        orderObject.put(PICKUP_TIME_REQUESTED, order.getRequestedPickupTime());

        orderObject.put("start_location", placeJsonParser.asJson(order.getStartLocation()));
        if(order.getBookingType().equals("p2p")) {
            orderObject.put("end_location", placeJsonParser.asJson(order.getEndLocation()));
        }
        if(order.getBookingType().equals("hourly")) {
            orderObject.put("package_type", order.getPackageType());
            orderObject.put("days", order.getDays());
        }
        orderObject.put("requested_cab_types", new JSONArray(order.getCabTypes()));
        orderObject.put(APP_VERSION, "12");
        Log.d("OrderJsonParser: Order: ", orderObject.toString());
        return orderObject;
    }

    /**
     * Pattern.matches must match the whole string, so "12" gives true while "12a" and "" give
     * false.
     */
    public boolean isNumeric(String str) {
        return Pattern.matches("\\d+", str);
    }
}

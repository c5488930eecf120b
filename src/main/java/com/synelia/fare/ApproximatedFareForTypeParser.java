/*
 * Copies one JSON fare object into an ApproximatedFareForType, key by key. The keys "day", "night"
 * and "currency" are required, and a missing one raises JSONException. Every other key is
 * optional: when it is absent, the matching field keeps the value it already had, except
 * availability, which drops to 0. Decimal amounts pass through BigDecimal.valueOf, and integer and
 * string values are stored as read.
 */
package com.synelia.fare;

import android.util.Log;

import com.synelia.entity.json.JsonParser;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproximatedFareForTypeParser implements JsonParser<ApproximatedFareForType> {

	/**
	 * Starts from a new instance, so absent optional keys leave the class defaults in place.
	 */
	@Override
	public ApproximatedFareForType parse(JSONObject jsonObject)
			throws JSONException {
		ApproximatedFareForType t = new ApproximatedFareForType();

		return parse(jsonObject, t);
	}

	/**
	 * Writes into the instance the caller passes in, so fields with no JSON key keep their earlier
	 * values. A null jsonObject returns t untouched.
	 */
	public ApproximatedFareForType parse(JSONObject jsonObject, ApproximatedFareForType t)
			throws JSONException {

		try {



			if (jsonObject == null) {
				return t;
			}
			if (jsonObject.has("display_category_name")) {
				t.setDisplayCategoryName(jsonObject.getString("display_category_name"));
			}
			// BigDecimal.valueOf(double) goes through Double.toString, so a JSON 0.1 becomes
			// exactly 0.1 rather than the long binary expansion that new BigDecimal(double) would
			// give.
			t.setPerKmCostDay(BigDecimal.valueOf(jsonObject
					.getDouble("day")));
			t.setPerKmCostNight(BigDecimal.valueOf(jsonObject
					.getDouble("night")));
			// Required, and getCurrency later relies on this value being set.
			t.setCurrency(jsonObject.getString("currency"));
			if (jsonObject.has("category")) {
				t.setType(jsonObject.getString("category"));
			}

			if (jsonObject.has("city")) {
				t.setCity(jsonObject.getString("city"));
			}

			if (jsonObject.has("country")) {
				t.setCountry(jsonObject.getString("country"));
			}


			if (jsonObject.has("show_total_fare")) {
				t.setShowTotalFare(jsonObject.getInt("show_total_fare"));
			}

			if (jsonObject.has("start_day_hr")) {
				t.setDayStartHr(jsonObject.getInt("start_day_hr"));
			}
			if (jsonObject.has("start_night_hr")) {
				t.setNightStartHr(jsonObject.getInt("start_night_hr"));
			}
			// Unlike the other optional keys, a missing availability resets the field to 0, even
			// on a reused instance that held another value.
			if (jsonObject.has("availability")) {
				t.setAvailability(jsonObject.getInt("availability"));
			} else {
				Log.d("MultiCityFareInfoJsonParser: parse", "Availability not found");
				t.setAvailability(0);
			}


			if (jsonObject.has("initial_fee_day")) {
				t.setInitialFeeDay(BigDecimal.valueOf(jsonObject
						.getDouble("initial_fee_day")));
			}

			if (jsonObject.has("initial_fee_night")) {
				t.setInitialFeeNight(BigDecimal.valueOf(jsonObject
						.getDouble("initial_fee_night")));
			}
			if (jsonObject.has("hire_time_fare_day")) {
				t.setHireTimeFareDay(BigDecimal.valueOf(jsonObject
						.getDouble("hire_time_fare_day")));
			}

			if (jsonObject.has("minimum")) {
				t.setMinimum(jsonObject.getInt("minimum"));
			}

			if (jsonObject.has("wait_time_fare")) {
				t.setWaitTimeFare(BigDecimal.valueOf(jsonObject
						.getDouble("wait_time_fare")));
			}

			if (jsonObject.has("wait_time_duration")) {
				t.setWaitTimeMinutes(jsonObject
						.getInt("wait_time_duration"));
			}

			if (jsonObject.has("wait_time_unit")) {
				t.setWaitTimeUnit(jsonObject.getString("wait_time_unit"));
			}
			if (jsonObject.has("cab_model")) {
				t.setCabModel(jsonObject.getString("cab_model"));
			}
			if (jsonObject.has("image_id")) {
				t.setImageID(jsonObject.getInt("image_id"));
			}

			if (jsonObject.has("driver_charges")) {
				t.setDriverCharges(BigDecimal.valueOf(jsonObject.getDouble("driver_charges")));
			}

			if(jsonObject.has("car_capacity")){
				t.setCarCapacity(jsonObject.getString("car_capacity"));
			}

			if (jsonObject.has("distance_unit")) {
				String dis_unit = jsonObject.getString("distance_unit");
				t.setDistanceUnit(dis_unit);
			}

			if (jsonObject.has("subsequent_dis_unit")) {
				t.setSubsequentDistUnit(jsonObject.getString("subsequent_dis_unit"));
			}

			if (jsonObject.has("minimum_fare_day")) {
				t.setMinFareDay(BigDecimal.valueOf(jsonObject.getDouble("minimum_fare_day")));
			}

			if (jsonObject.has("minimum_fare_night")) {
				t.setMinFareNight(BigDecimal.valueOf(jsonObject.getDouble("minimum_fare_night")));
			}

			if (jsonObject.has("default_selected")) {
				int defaultSelected = jsonObject.getInt("default_selected");
				t.setDefaultSelected(defaultSelected);
			}

			// Keys must match the server's spelling exactly: "wt_inital_fare" and
			// "wt_inital_duration", but "wt_initial_unit".
			if (jsonObject.has("wt_inital_fare")) {
				t.setWaitTimeInitialFare(BigDecimal.valueOf(jsonObject.getDouble("wt_inital_fare")));
			}

			if (jsonObject.has("wt_inital_duration")) {
				t.setWaitTimeInitialMinutes(jsonObject.getInt("wt_inital_duration"));
			}

			if (jsonObject.has("wt_initial_unit")) {
				t.setWaitTimeInitialUnit(jsonObject.getString("wt_initial_unit"));
			}

			if (jsonObject.has("fee_incl_initial_fee")) {
				t.setFeeInclInitialFee(jsonObject.getInt("fee_incl_initial_fee"));
			}
			if (jsonObject.has("fee")) {
				t.setFee(BigDecimal.valueOf(jsonObject
						.getDouble("fee")));
			}

			if (jsonObject.has("show_meter_fare")) {
				t.setShowMeterFare(jsonObject.getInt("show_meter_fare"));
			}

			if (jsonObject.has("hire_time_fare_day")) {
				t.setHireTimeFareDay(BigDecimal.valueOf(jsonObject.getDouble("hire_time_fare_day")));
			}

			if (jsonObject.has("hire_time_fare_night")) {
				t.setHireTimeFareNight(BigDecimal.valueOf(jsonObject.getDouble("hire_time_fare_night")));
			}

			if(jsonObject.has("is_fixed_fare")){
				t.setFixedFare(jsonObject.getBoolean("is_fixed_fare"));
			}

		} catch (JSONException e) {
			Log.e("ApproximatedFareForTypeParser", e.getMessage());
			e.printStackTrace();

			throw e;
		}catch (Exception e) {
			Log.e("ApproximatedFareForTypeParser", e.getMessage());
			e.printStackTrace();

			return null;
		}

		return t;
	}

}

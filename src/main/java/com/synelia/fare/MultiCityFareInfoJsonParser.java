/*
 * Turns a fare-estimate JSON object into an ApproximatedFareInfo. Top-level distance, duration,
 * fee, disclaimer and night-charge fields are copied when present. Then one
 * ApproximatedFareForType is built per fare category from two arrays read at the same index:
 * "estimated_cost" first and "fares" second, so values from "fares" overwrite those set from
 * "estimated_cost". The country phone code comes only from the first "fares" entry, and the shared
 * PromotionJsonParser field parses promotion blocks.
 */
package com.synelia.fare;

import android.util.Log;

import com.synelia.entity.json.JsonParser;
import com.synelia.entity.json.PromotionJsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiCityFareInfoJsonParser implements JsonParser<ApproximatedFareInfo> {

	public static final String ESTIMATED_DURATION = "estimated_duration";
	public static final String ESTIMATED_COST = "estimated_cost";
	public static final String ESTIMATED_DISTANCE = "estimated_distance";
	public static final String TIME_FROM_ME_TAG = "duration";
	public static final String CURRENCY = "currency";

	private PromotionJsonParser promotionJsonParser = new PromotionJsonParser();

	@Override
	public ApproximatedFareInfo parse(JSONObject json) throws JSONException {

		ApproximatedFareInfo fareInfo = new ApproximatedFareInfo();
		Log.i("Booking Summary JSON",
				json.toString());
		// Distance and duration are read with getInt, so a present but non-numeric value throws
		// JSONException rather than being skipped.
		if (json.has(ESTIMATED_DISTANCE)) {
			fareInfo.setDistanceInMeters(json.getInt(ESTIMATED_DISTANCE));
		}
		if (json.has(ESTIMATED_DURATION)) {
			fareInfo.setDurationInSeconds(json.getInt(ESTIMATED_DURATION));
		}

		if(json.has("economy_non_ac_cost"))
		{
			fareInfo.setEconomyNonACFare(json.getString("economy_non_ac_cost"));
		}
		// Absent booking fees, disclaimer and night charges are only logged at debug level and
		// left unset on the result.
		if(json.has("booking_fees"))
		{
			fareInfo.setBookingFees(json.getString("booking_fees"));
		}
		else
		{
			Log.d("ApproximatedFareInfoJsonParser: parse","Booking Fees not found" );
		}
		if(json.has("disclaimer"))
		{
			fareInfo.setDisclaimer(json.getString("disclaimer"));
		}
		else
		{
			Log.d("ApproximatedFareInfoJsonParser: parse","disclaimer not found" );
		}
		
		if(json.has("night_charges"))
		{
			fareInfo.setNightCharges(json.getString("night_charges"));
		}
		else
		{
			Log.d("ApproximatedFareInfoJsonParser: parse","night_charges not found" );
		}
		// Stays null when the key is absent; if "fares" is absent too, size stays 0 and the
		// category list ends up empty.
		JSONArray estimatedCostJsonArray = null;
		if (json.has(ESTIMATED_COST)) {
			estimatedCostJsonArray = json.getJSONArray(ESTIMATED_COST);
		}
		JSONObject jObject;
		JSONArray fare = null; 
		if(json.has("fares"))
		{
			fare = json.getJSONArray("fares");
			// Only the first entry is read, for its country_phone_code, before the loop breaks; an
			// empty array leaves the country code unset.
			for( int i = 0; i < fare.length(); i++)
			{
				 jObject = (JSONObject)fare.get(i);
				 if( i ==0){

						fareInfo.setCountryCode(jObject.getString("country_phone_code"));
						break;
					}
			}
		}

		// The fares array, when present, decides the number of categories
		int size = 0;
		// When both arrays are present they are indexed together, so "estimated_cost" must be at
		// least as long as "fares"; for example, 3 fares and 2 cost entries make the get at index
		// 2 throw JSONException.
		if(fare != null)
		{
			size = fare.length();
		}
		else if(estimatedCostJsonArray != null)
		{
			size = estimatedCostJsonArray.length();
		}
		List<ApproximatedFareForType> typesToPass = new ArrayList<ApproximatedFareForType>();	
		for (int i = 0; i < size; i++) {
			JSONObject itemJson = null;
			ApproximatedFareForType typeFromParser = new ApproximatedFareForType();
			if (estimatedCostJsonArray != null) {
				itemJson = (JSONObject) estimatedCostJsonArray
						.get(i);
			}

			if (itemJson != null) {
				// "category", "day" and "night" are required in each cost entry and a missing one
				// throws JSONException; every later key in this block is optional.
				String type = itemJson.getString("category");
				typeFromParser.setType(type);
				typeFromParser
						.setApproxCostDay(BigDecimal
								.valueOf(itemJson
										.getDouble("day")));
				typeFromParser
						.setApproxCostNight(BigDecimal
								.valueOf(itemJson
										.getDouble("night")));

				if(itemJson.has("fee"))
				{
					typeFromParser.setFee(BigDecimal
							.valueOf(itemJson
									.getDouble("fee")));
				}
				else
				{
					Log.d("ApproximatedFareInfoJsonParser: parse","Fee not found" );
					// With no "fee" key the fee is set to -1 instead of being left unset.
					typeFromParser.setFee(BigDecimal.valueOf(-1));
				}
				if (itemJson.has("per_km")) {
					typeFromParser
							.setPerKmCostDay(BigDecimal
									.valueOf(itemJson
											.getDouble("per_km")));
				}

				if (itemJson.has("per_km_night")) {
					typeFromParser
							.setPerKmCostNight(BigDecimal
									.valueOf(itemJson
											.getDouble("per_km_night")));
				}
				
				// has() is also true for an explicit JSON null, so isNull guards getInt and a null
				// duration leaves the time unset.
				if (itemJson.has("duration")) {
					if(!itemJson.isNull("duration"))
						typeFromParser
						.setApproxTimeInSeconds(itemJson
								.getInt("duration"));
				}
				if (itemJson.has("initial_fee_day")) {
					typeFromParser
							.setInitialFeeDay(BigDecimal
									.valueOf(itemJson
											.getDouble("initial_fee_day")));
				}
				if (itemJson.has("initial_fee_night")) {
					typeFromParser
							.setInitialFeeNight(BigDecimal
									.valueOf(itemJson
											.getDouble("initial_fee_night")));
				}
				if (itemJson.has("hire_time_fare_day")) {
					typeFromParser
					.setHireTimeFareDay(BigDecimal
							.valueOf(itemJson
									.getDouble("hire_time_fare_day")));
				}
				if(itemJson.has("minimum"))
				{
					typeFromParser.setMinimum(itemJson.getInt("minimum"));
				}
				if (itemJson.has("promotion")) {
					
					JSONObject promotionJson = itemJson.getJSONObject("promotion");
					
					// A promotion object without an "id" key is ignored and no promotion is set.
					if(promotionJson.has("id")){
						typeFromParser
					.setPromotion(promotionJsonParser
							.parse(promotionJson));}
				}
				if (itemJson.has("is_fixed_fare")) {
				
					typeFromParser
					.setFixedFare(itemJson.getBoolean("is_fixed_fare"));
				}
			}
			
			// Runs after the cost block, so the category, the per-km day and night rates (taken
			// here from "day" and "night"), the initial fees and the minimum replace whatever
			// "estimated_cost" supplied.
			if(fare != null)
			{
				jObject = (JSONObject)fare.get(i);
				
				if( jObject != null){
					// These eight keys are required; a missing one throws JSONException and aborts
					// the whole parse.
					String type = jObject.getString("category");
					typeFromParser.setType(type);
					typeFromParser.setDisplayCategoryName(jObject.getString("display_category_name"));
					typeFromParser.setPerKmCostDay(BigDecimal.valueOf(jObject.getDouble("day")));
					typeFromParser.setPerKmCostNight(BigDecimal.valueOf(jObject.getDouble("night")));
					typeFromParser.setCurrency(jObject.getString("currency"));
					typeFromParser.setShowTotalFare(jObject.getInt("show_total_fare"));
					typeFromParser.setDayStartHr(jObject.getInt("start_day_hr"));
					typeFromParser.setNightStartHr(jObject.getInt("start_night_hr"));
					if(jObject.has("availability"))
					{
						typeFromParser.setAvailability(jObject.getInt("availability"));
					}
					else
					{
						Log.d("MultiCityFareInfoJsonParser: parse","Availability not found" );
						// Missing availability defaults to 0, unlike the other optional fare keys,
						// which stay unset.
						typeFromParser.setAvailability(0);
					}
					if(jObject.has("initial_fee_day"))
					{
						typeFromParser.setInitialFeeDay(BigDecimal.valueOf(jObject.getDouble("initial_fee_day")));
					}
					if(jObject.has("initial_fee_night"))
					{
						typeFromParser.setInitialFeeNight(BigDecimal.valueOf(jObject.getDouble("initial_fee_night")));
					}
					
					if(jObject.has("minimum"))
					{
						typeFromParser.setMinimum(jObject.getInt("minimum"));
					}
					if(jObject.has("wait_time_fare"))
					{
						typeFromParser.setWaitTimeFare(BigDecimal.valueOf(jObject.getDouble("wait_time_fare")));
					}
					if(jObject.has("wait_time_duration"))
					{
						typeFromParser.setWaitTimeMinutes(jObject.getInt("wait_time_duration"));
					}
					if(jObject.has("cab_model"))
					{
						typeFromParser.setCabModel(jObject.getString("cab_model"));
					}
					if(jObject.has("image_id"))
					{
						typeFromParser.setImageID(jObject.getInt("image_id"));
					}

				}
			}
			typesToPass.add(typeFromParser);
		}
		// The list keeps array order, one entry per index.
		fareInfo.setTypes(typesToPass);

		return fareInfo;
	}
}

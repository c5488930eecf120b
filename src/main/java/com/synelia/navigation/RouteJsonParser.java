/*
 * Turns a directions JSON response into a Route. It takes the distance and duration values of the
 * first leg of the first route and decodes that route's encoded overview polyline into
 * MapCoordinates points. Any missing key throws a JSONException.
 */
package com.synelia.navigation;

import com.synelia.entity.MapCoordinates;
import com.synelia.entity.Route;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteJsonParser {
	public static final String ROUTES = "routes";
	public static final String OVERVIEW_POLYLINE = "overview_polyline";
	public static final String LEGS = "legs";
	public static final String DISTANCE = "distance";
	public static final String VALUE = "value";
	public static final String DURATION = "duration";

	public Route parse(JSONObject directions) throws JSONException {

		Route route = new Route();

		JSONObject overview_polylineJson;

		JSONArray jRoutes;
		jRoutes = directions.getJSONArray(ROUTES);

		// Only the first route and its first leg are read; an empty routes array throws a
		// JSONException.
		overview_polylineJson = jRoutes.getJSONObject(0).getJSONObject(OVERVIEW_POLYLINE);

		String encodedString = overview_polylineJson.getString("points");

		JSONObject jLegsJson = jRoutes.getJSONObject(0).getJSONArray(LEGS).getJSONObject(0);
		int distance = jLegsJson.getJSONObject(DISTANCE).getInt(VALUE);
		route.setDistance(distance);
		
		//TODO: parse pickup time
		route.setEstimatedPickupTime(0);
		
		int duration = jLegsJson.getJSONObject(DURATION).getInt(VALUE);
		route.setEstimatedArrivalTime(duration);

		// Decode the encoded polyline into coordinates
		int index = 0;
		int len = encodedString.length();
		int lat = 0, lng = 0;

		// Each point is two varint-style deltas, one for latitude and one for longitude, added to
		// running totals; a truncated string throws StringIndexOutOfBoundsException.
		while (index < len) {
			int b;
			int shift = 0;
			int result = 0;
			do {
				// Each char minus 63 gives 5 data bits, and the 0x20 bit marks that another chunk
				// follows; chunks are packed lowest bits first.
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The low bit carries the sign: result 4 gives 2, and result 3 gives ~1, which is -2.
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encodedString.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			// Totals are in units of 1e-5 degrees, so a total of 4581234 becomes 45.81234.
			MapCoordinates p = new MapCoordinates((double) lat / 1E5, (double) lng / 1E5);
			route.addPoint(p);
		}

		return route;
	}

}

/*
 * Fetches a route between two coordinates by chaining the injected URL generator, HTTP handler and
 * RouteJsonParser; IOException and JSONException reach the caller unchanged.
 */
package com.synelia.navigation;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.synelia.entity.Route;
import com.synelia.http.HttpHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteProvider {
	@Inject
	private RouteApiUrlGenerator routeApiUrlGenerator;
	@Inject
	private HttpHandler httpHandler;
	@Inject
	private RouteJsonParser routeJsonParser;

	public Route getRouteBetweenPoints(LatLng geoPointStart, LatLng geoPointStop) throws IOException, JSONException {
		String url = routeApiUrlGenerator.generateUrl(geoPointStart, geoPointStop);
		JSONObject json = httpHandler.getJSONFromWebservice(url);
		Route route = routeJsonParser.parse(json);
		return route;
	}

}

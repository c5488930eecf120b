/*
 * Fetches a JSON array of cab-type records from one of two fixed endpoints and indexes them by
 * country and city in a CityCabs. Both getters share parse and differ only in the endpoint.
 * HttpHandler and CabTypeJsonParser come from Guice injection, so the instance must be built by
 * the injector.
 */
package com.synelia.fare;

import com.google.inject.Inject;
import com.synelia.entity.CabType;
import com.synelia.entity.json.CabTypeJsonParser;
import com.synelia.http.HttpHandler;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityCabsApiConnector {
	@Inject
	private HttpHandler httpHandler;
	
	@Inject 
	private CabTypeJsonParser cabTypeJsonParser;
	
	public CityCabs getCityCabs() throws IOException, JSONException{
		String url = "http://driver.cabservice.example/cab_types/fetch_cab_types";
			
		JSONArray jsonArray = httpHandler.getJSONArrayFromWebservice(url);
		return parse(jsonArray);
	}
	
	public CityCabs getCabFares() throws IOException, JSONException {
		String url = "http://driver.cabservice.example/fares/city_info";
		
		JSONArray jsonArray = httpHandler.getJSONArrayFromWebservice(url);
		return parse(jsonArray);
	}
	
	/**
	 * Each element goes through cabTypeJsonParser, and its own country and city decide where it is
	 * filed. A parse failure on any element propagates and discards the whole result.
	 */
	public CityCabs parse(JSONArray jsonArray) throws JSONException {
		CityCabs cityCabs = new CityCabs();
		int jsonArraySize = jsonArray.length();
		for(int i=0;i<jsonArraySize;i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			CabType cabType = cabTypeJsonParser.parse(jsonObject);
			String country = cabType.getCountry();
			String city = cabType.getCity();
			cityCabs.addCityCountryCab(country,city, cabType);
		}
		return cityCabs;
	}
}

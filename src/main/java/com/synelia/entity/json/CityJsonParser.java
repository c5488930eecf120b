/*
 * Converts a city to and from a JSON object holding only its name. parse and asJson use the same
 * single key, so the two round-trip.
 */
package com.synelia.entity.json;

import com.synelia.entity.City;

import org.json.JSONException;
import org.json.JSONObject;

public class CityJsonParser implements JsonParser<City> {
    public static final String NAME = "name";
    
    @Override
    public City parse(JSONObject cityObject) throws JSONException {
        City city = new City();

        city.setName(cityObject.getString(NAME));
        
        return city;
    }

    public JSONObject asJson(City city) throws JSONException {
        JSONObject cityObject = new JSONObject();

        // Writes the same NAME key that parse requires.
        cityObject.put(NAME, city.getName());

        return cityObject;
    }
}

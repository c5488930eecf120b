/*
 * Converts between JSON and a Place holding an id, an address and decimal coordinates. parse
 * requires all four keys, but asJson writes only the address and coordinates and leaves the id
 * out.
 */
package com.synelia.entity.json;

import com.synelia.entity.MapCoordinates;
import com.synelia.entity.Place;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceJsonParser implements JsonParser<Place> {
    public static final String ID = "id";
    public static final String ADDRESS = "address";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    @Override
    public Place parse(JSONObject placeObject) throws JSONException {
        Place place = new Place();
        place.setId(placeObject.getLong(ID));
        place.setDescription(placeObject.getString(ADDRESS));

        MapCoordinates coords = new MapCoordinates();
        // Unlike cab locations, these coordinates are plain degrees read as doubles with no
        // scaling.
        coords.setLatitude(placeObject.getDouble(LATITUDE));
        coords.setLongitude(placeObject.getDouble(LONGITUDE));
        place.setMapCoordinates(coords);

        return place;
    }

    public JSONObject asJson(Place place) throws JSONException {
        JSONObject placeObject = new JSONObject();

        placeObject.put(ADDRESS, place.getDescription());
        placeObject.put(LATITUDE, place.getLatitude());
        placeObject.put(LONGITUDE, place.getLongitude());
        return placeObject;
    }
}

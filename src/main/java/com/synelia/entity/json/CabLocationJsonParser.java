/*
 * Builds a cab location record from one JSON object: optional scaled-integer coordinates, an
 * availability status with a fallback, an optional image id and a required cab type. A missing
 * required key or a wrong-typed value throws JSONException, and no record is returned.
 */
package com.synelia.entity.json;

import com.synelia.entity.MapCoordinates;
import com.synelia.entity.SingleCabLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class CabLocationJsonParser implements JsonParser<SingleCabLocation> {
    public static final String CURRENT_LOCATION = "current_location";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String AVAILABILITY_STATUS = "current_status";
    public static final String TYPE = "cab_type";
  
    @Override
    public SingleCabLocation parse(JSONObject cabLocationObject) throws JSONException {
        SingleCabLocation cabLocation = new SingleCabLocation();

      // isNull is true both for a missing key and for JSON null, so either case leaves the
      // coordinates unset.
      if (!cabLocationObject.isNull(CURRENT_LOCATION)) {
        JSONObject coordinatesObject = cabLocationObject.getJSONObject(CURRENT_LOCATION);

        MapCoordinates coordinates = new MapCoordinates();
        // Coordinates arrive as integers in millionths of a degree, e.g. 12971598 / 1E6 gives
        // 12.971598.
        coordinates.setLatitude(coordinatesObject.getInt(LATITUDE) / 1E6);
        coordinates.setLongitude(coordinatesObject.getInt(LONGITUDE) / 1E6);
        cabLocation.setCoordinates(coordinates);
      }
        // A missing status key falls back to "1".
        if(cabLocationObject.has(AVAILABILITY_STATUS))
      cabLocation.setAvailabilityStatus(cabLocationObject.getString(AVAILABILITY_STATUS));
        else
            cabLocation.setAvailabilityStatus("1");
        if(cabLocationObject.has("image_id")) {
            cabLocation.setImage_id(cabLocationObject.getInt("image_id"));
        }
      // cab_type is required; getString throws when it is absent.
      cabLocation.setType(cabLocationObject.getString(TYPE));
        return cabLocation;
    }
    
}

/*
 * Fetches every cab position as one JSON array from a fixed webservice address and parses it into
 * SingleCabLocation objects, using an injected array parser and the element parser passed to it;
 * Guice supplies all three collaborators by field injection.
 */
package com.synelia.cabs;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.synelia.entity.SingleCabLocation;
import com.synelia.entity.json.CabLocationJsonParser;
import com.synelia.entity.json.JsonArrayParser;
import com.synelia.http.HttpHandler;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CabLocationsDownloader {
  @Inject
  private HttpHandler httpHandler;
  @Inject
  private JsonArrayParser<SingleCabLocation> jsonArrayParser;
  @Inject
  private CabLocationJsonParser singleElementJsonParser;

  public List<SingleCabLocation> getCabLocations(LatLng myLocation) throws IOException, JSONException {
    JSONArray jsonArray = httpHandler.getJSONArrayFromWebservice("http://driver.cabservice.example/cabs/");
    // IOException and JSONException from fetching or parsing are not caught here and reach the
    // caller.
    return jsonArrayParser.getParsedArray(jsonArray, singleElementJsonParser);
  }
}

/*
 * Turns a JSON array into a list, either by running a given JsonParser on each object element or
 * by reading each element as a string. Elements that fail are logged and skipped, so the list can
 * be shorter than the array. An empty array yields an empty list.
 */
package com.synelia.entity.json;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayParser<T> {
    public List<T> getParsedArray(JSONArray jsonArray, JsonParser<T> jsonParser) throws JSONException {
        List<T> outList = new ArrayList<>();

        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                // A bad element is caught per iteration, so it never stops the remaining elements
                // from being parsed.
                outList.add(jsonParser.parse(obj));
            } catch (JSONException ex) {
                Log.e("Exception in parsing JSON: ", ex.getMessage());
            }
        }

        return outList;
    }

    public ArrayList<String> getParsedArray(JSONArray jsonArray) throws JSONException {
        ArrayList<String> outList = new ArrayList<>();

        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                outList.add(jsonArray.getString(i));
            } catch (JSONException ex) {
                Log.e("Exception in parsing JSON: ", ex.getMessage());
            }
        }

        return outList;
    }
}

/*
 * Common contract for turning one JSON object into an entity, throwing JSONException on bad input.
 */
package com.synelia.entity.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T> {
    public T parse(JSONObject jsonObject) throws JSONException;
}

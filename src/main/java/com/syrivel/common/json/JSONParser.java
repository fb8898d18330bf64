/*
 * Parses with org.json; malformed text throws JSONException rather than returning null.
 */
package com.syrivel.common.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    public JSONMap parse(String json) throws JSONException {
        return new JSONMap(new JSONObject(json));
    }
}

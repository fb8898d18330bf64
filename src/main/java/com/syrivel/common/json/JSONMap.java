package com.syrivel.common.json;

import org.json.JSONObject;

/**
 * Read access to a parsed JSON object.
 */
public class JSONMap {

    private final JSONObject object;

    JSONMap(JSONObject object) {
        this.object = object;
    }

    /**
     * Returns null when the key is missing or its value is JSON null; other values come back in
     * their string form.
     */
    public String getString(String key) {
        return object.isNull(key) ? null : object.optString(key);
    }
}

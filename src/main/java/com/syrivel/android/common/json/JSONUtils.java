/*
 * Small helpers over org.json: one collects a JSONArray into a list of strings, and one reads a
 * single field from JSON text that may hold escaped, quoted nested objects.
 */
package com.syrivel.android.common.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    private static final String NULL_STRING = "null";

    private static Iterable<String> iterOver(JSONArray array) {
        return new IterableJSONArray(array);
    }

    public static List<String> toStringList(JSONArray array) {
        List<String> result = new ArrayList<>();
        for (String element: iterOver(array)) {
            result.add(element);
        }
        return result;
    }

    /**
     * Returns "" when the text is malformed, when the field is absent, or when its value is "null"
     * in any letter case.
     */
    public static String getFieldFromJSON(String jsonString,String fieldName) {
        String value ="";
        String convertedString = convertStandardJSONString(jsonString);
        try {
            JSONObject jsonObject = new JSONObject(convertedString);
            String extractedValue = jsonObject.getString(fieldName);
            if (!extractedValue.equalsIgnoreCase(NULL_STRING))
                value = extractedValue;
        } catch (JSONException e) {
            // malformed JSON or missing field: keep the empty value
        }
        return value;
    }

    public static String convertStandardJSONString(String data_json) {
        // Removing every backslash first unquotes nested objects; e.g. {"a":"{\"b\":1}"} becomes
        // {"a":"{"b":1}"}, and the quote swaps then give {"a":{"b":1}}. Backslashes inside
        // ordinary string values are stripped too.
        data_json = data_json.replace("\\","");
        data_json = data_json.replace("\"{", "{");
        data_json = data_json.replace("}\",", "},");
        data_json = data_json.replace("}\"", "}");
        return data_json;
    }
}

/*
 * Wraps a form posted from the page. It keeps the formAction URL and a name-to-value map built
 * from the "form" array. Entries use "id" when "name" is empty, and any entry with an empty name
 * or value is dropped. The getPostURL variants append each attribute as "&key=encodedValue" after
 * the action, and getParameters returns that attribute part alone. The map is a HashMap, so the
 * order of appended attributes is not fixed.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitForm {

    public static final String FORM_ACTION_NAME      = "formAction";
    private static final String FORM_ATTRIBUTE_NAME  = "form";

    private String formAction;
    private HashMap<String, String> attributes;

    public SubmitForm(JSONObject postForm) throws JSONException  {
        attributes = extractFormAttributes(postForm);
        // Attributes are extracted first, so a missing "form" array throws before a missing
        // formAction would. Either one throws JSONException.
        formAction = postForm.getString(FORM_ACTION_NAME);
    }

    private HashMap<String, String> extractFormAttributes(JSONObject postForm) throws JSONException {
        JSONArray formsAttributes = postForm.getJSONArray(FORM_ATTRIBUTE_NAME);

        HashMap<String, String> attributes = new HashMap<>();
        for (int i = 0; i < formsAttributes.length(); i++) {
            JSONObject object = formsAttributes.getJSONObject(i);

            // optString gives "" for a missing key, which triggers the id fallback.
            String name = object.optString("name");
            if(name == null || name.isEmpty()) {
                name = object.optString("id");
            }

            String value = object.optString("value");
            if(StringUtil.isNotNullAndNotEmpty(name) && StringUtil.isNotNullAndNotEmpty(value)) {
                // A repeated name overwrites the earlier value, so the last one wins.
                attributes.put(name, value);
            }
        }

        return attributes;
    }

    public String getAttribute(String attributeName) {
        String attribute = attributes.get(attributeName);
        // Callers always get a string: "" stands for absent, since empty values are never stored.
        if(attribute == null){
            return "";
        }
        return attribute;
    }

    public String getPostURL() {
        // This always produces "action?" followed by "&key=value" pairs. With {x: "1"} and action
        // "a.html", it gives "a.html?&x=1".
        return getPostURL(new StringBuilder().append(formAction).append("?"));
    }

    public String getPostURL(String chainedParameterToAdd) {
        StringBuilder postURL = new StringBuilder();
        postURL.append(formAction);

        // "?" is added only when the extra part has none. getPostURL("jwt=t") with {x: "1"} gives
        // "a.html?jwt=t&x=1".
        if(!chainedParameterToAdd.contains("?")) {
            postURL.append("?");
        }
        postURL.append(chainedParameterToAdd);

        return getPostURL(postURL);
    }

    /**
     * Each pair starts with "&", and an empty map gives "". Keys are appended raw, and only values
     * go through encodeURL.
     */
    public String getParameters() {
        StringBuilder parameters = new StringBuilder();

        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            parameters.append("&");
            parameters.append(entry.getKey());
            parameters.append("=");
            parameters.append(StringUtils.encodeURL(entry.getValue()));
        }

        return parameters.toString();
    }

    private String getPostURL(StringBuilder postURL) {
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            postURL.append("&");
            postURL.append(entry.getKey());
            postURL.append("=");
            postURL.append(StringUtils.encodeURL(entry.getValue()));
        }

        return postURL.toString();
    }
}

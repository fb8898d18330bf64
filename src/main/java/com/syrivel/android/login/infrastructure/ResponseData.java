/*
 * Wraps a parsed login response and reads optional popup fields from its
 * providerExtraData.loginSuccessUrlPrompt object. Each getter falls back to a default when the
 * field is missing: a localized success message, an empty URL, or the platform yes/no labels.
 * newLoginData throws JSONException when the string is not a JSON object.
 */
package com.syrivel.android.login.infrastructure;

import android.content.Context;

import com.syrivel.common.util.StringUtil;
import com.syrivel.data.local.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for login data.
 */
public class ResponseData {

    private final JSONObject json;

    private final Context context;

    public static ResponseData newLoginData(Context context, String json) throws JSONException {
        return new ResponseData(context, new JSONObject(json));
    }

    private ResponseData(Context context, JSONObject json) {
        this.json = json;
        this.context = context;
    }

    public boolean hasExtraData() {
        // True even without a loginSuccessUrlPrompt inside; in that case every getter returns its
        // default.
        return json.optJSONObject("providerExtraData") != null;
    }

    public String getSuccessMessage() {
        // The fallback string is looked up even when the prompt supplies a message.
        return getPromptString("message", ResourceUtils.INSTANCE.getLocalizedString("login_message_success"));
    }

    public String getUrl() {
        return getPromptString("yes_url", StringUtil.EMPTY_STRING);
    }

    public String getOkButtonLabel() {
        return getPromptString("yes_label", context.getString(android.R.string.yes));
    }

    public String getCancelButtonLabel() {
        return getPromptString("no_label", context.getString(android.R.string.no));
    }

    private String getPromptString(String field, String defaultValue) {
        JSONObject promptData = getPromptData();
        if (promptData != null) {
            // For example, a prompt of {"yes_label":"Open"} gives "Open" for the OK button and the
            // platform "no" label for the cancel button.
            return promptData.optString(field, defaultValue);
        }
        return defaultValue;
    }

    private JSONObject getPromptData() {
        JSONObject extraData = getExtraData();
        if (extraData != null) {
            return extraData.optJSONObject("loginSuccessUrlPrompt");
        }
        return null;
    }

    private JSONObject getExtraData() {
        return json.optJSONObject("providerExtraData");
    }

}

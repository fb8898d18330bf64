/*
 * Reads the logged user's identity from a login JSON result and stores the user ID and a display
 * name in the login preferences.
 */
package com.syrivel.atouch.domain.login;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

class LoggedUserIdentityWriter extends AbstractLoginResultWriter {

    @Override
    public void write(Context context, JSONObject object) throws JSONException {
        // getJSONObject throws JSONException when "user" is missing or is not an object. The
        // optString reads below give "" for absent fields.
        JSONObject userObject = object.getJSONObject("user");
        String id = userObject.optString("id");
        String firstName = userObject.optString("firstName");
        String lastName = userObject.optString("lastName");

        String username = firstName + " " + lastName;

        // The nickname is used only when both names are invalid. With firstName "Ana" and lastName
        // "." the name stays "Ana .".
        if (isNotValidValue(firstName) && isNotValidValue(lastName)) {
            username = userObject.optString("nickname");
        }

        LoginDataProvider.INSTANCE.setUserId(id);
        LoginDataProvider.INSTANCE.setUserName(username);
    }

    private static boolean isNotValidValue(String value) {
        return TextUtils.isEmpty(value) || value.equals("{}") || value.equals(".");
    }
}

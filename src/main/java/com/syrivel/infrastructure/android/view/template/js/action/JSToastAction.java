/*
 * Shows the JSON "message" value as a long toast and leaves the callback unused. A missing message
 * throws JSONException.
 */
package com.syrivel.infrastructure.android.view.template.js.action;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;

import org.json.JSONException;
import org.json.JSONObject;

class JSToastAction implements JSAction {

    private static final String MESSAGE_TOKEN = "message";

    @Override
    public void execute(Context context, JSONObject action, JavascriptCallback callback) throws JSONException {
        String message = action.getString(MESSAGE_TOKEN);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}

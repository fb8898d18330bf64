/*
 * Bridges calls from page JavaScript into native actions. makeCall parses the JSON string it
 * receives, asks JSActionFactory for the action named by its "function" field, and runs that
 * action with the stored context and callback.
 */
package com.syrivel.infrastructure.android.view.template.js;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.action.JSActionFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptInterface {

    private Context           context;
    private JavascriptCallback callback;

    public JavascriptInterface(Context context, JavascriptCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @android.webkit.JavascriptInterface
    public void makeCall(String parameters) throws JSONException {
        // Malformed JSON throws JSONException here, before any action is looked up.
        JSONObject json = new JSONObject(parameters);
        JSActionFactory.buildJSAction(json, context).execute(context, json, callback);
    }
}

package com.syrivel.infrastructure.android.view.template.js.action;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a {@code bridge.makeCall(json)} of the page does; the json "function" picks the action.
 */
public interface JSAction {

    void execute(Context context, JSONObject action, JavascriptCallback callback) throws JSONException;
}

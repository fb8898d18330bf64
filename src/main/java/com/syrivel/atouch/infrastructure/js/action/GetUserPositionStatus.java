/*
 * Tells JS at once whether a user position can currently be resolved, as {"geoloc_available": true
 * or false}, using the synchronous resolve overload.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;

import org.json.JSONException;
import org.json.JSONObject;

class GetUserPositionStatus extends JSActionHandler {

    GetUserPositionStatus(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        JSONObject geolocStatus = new JSONObject();
        try {
            // True exactly when resolve() returns a non-null value; no position is awaited.
            geolocStatus.put("geoloc_available",CurrentUserPositionProvider.resolve() != null);
            jsCallback.callback(geolocStatus);
        } catch (JSONException e) {
            e.printStackTrace();
            jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, e.getMessage()));
        }
    }

}

/*
 * Replies to JS with the user's map position once it has been resolved. The position's floor plan
 * is looked up in the show database to get an exhibit hall ID, and x, y and the hall ID go back as
 * one JSON object. A cancelled resolution is reported as an internal error instead.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import org.json.JSONException;
import org.json.JSONObject;

class GetUserPosition extends JSActionHandler {

    GetUserPosition(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {

        // Asynchronous: handle returns before the reply, and jsCallback is captured for use from
        // the listener.
        CurrentUserPositionProvider.resolve(getContext(), new CurrentUserPositionProvider.MapPositionListener() {
            @Override
            public void onResult(GeolocationPosition p) {
                try {
                    // The floor plan value is bound to the ":foreignid" parameter, and the result
                    // is read as an int.
                    int showID = SQLiteQueryFactory.buildShowDataQuery(GetUserPosition.this.getContext(), R.string.sql_req_select_exhibithall_id)
                            .addStringParam(":foreignid", p.getFloorplan())
                            .execForInt();

                    JSONObject data = new JSONObject();
                    // JSONObject.put rejects NaN or infinite coordinates with a JSONException,
                    // which lands in the catch below.
                    data.put("x", p.getX());
                    data.put("y", p.getY());
                    data.put("hall_id", showID);
                    jsCallback.callback(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, e.getMessage()));
                }
            }

            @Override
            public void onCancel() {
                jsCallback.callback(WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR, "onCancel"));
            }
        });
    }

}

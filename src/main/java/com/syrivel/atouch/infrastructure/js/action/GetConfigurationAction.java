/*
 * Answers the JS getConfiguration call synchronously with a JSON object describing the current
 * template: its ID, the container's edition code, and the template's bridge argument and page
 * parameter.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Javascript bridge get configuration method implementation
 */
class GetConfigurationAction extends JSActionHandler {

    private Context context;
    /**
     * Supplies three of the four reported values; it is fixed at construction, so the reply
     * reflects the template this handler was built for.
     */
    private TemplateDetail templateDetail;

    public GetConfigurationAction(Context context, TemplateDetail templateDetail) {
        super(context);
        this.context = context;
        this.templateDetail = templateDetail;
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        try {
            jsCallback.callback(getConfiguration());
        } catch (JSONException e) {
            WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.INTERNAL_ERROR,
                    "Retrieving configuration failed with message: " + e.getMessage());
        }
    }

    private Object getConfiguration() throws JSONException {
        JSONObject data = new JSONObject();
        // org.json drops a key whose value is null, so a missing bridge argument or page parameter
        // is absent from the reply rather than sent as null.
        data.put("templateName", templateDetail.getTemplateID());
        data.put("showCode", ContainerCore.INSTANCE.getEditionCode());
        data.put("bridgeArgument", templateDetail.getBridgeArgument());
        data.put("pageParameter", templateDetail.getPageParameter());

        return data;
    }
}

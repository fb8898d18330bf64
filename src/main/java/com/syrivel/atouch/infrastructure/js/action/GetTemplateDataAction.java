package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.TemplateFactory;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Javascript bridge templatedata method: the XML data of a content of the shared content file,
 * filled from the show database. The payload is the content id, optionally followed by "/" and the
 * value bound to the content's :id. A content that is missing or gives no data answers USER_ERROR.
 */
class GetTemplateDataAction extends JSActionHandler {

    GetTemplateDataAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }
        String request = data == null ? "" : data.toString();
        int separator = request.indexOf('/');
        String contentId = separator < 0 ? request : request.substring(0, separator);
        String parameter = separator < 0 ? "" : request.substring(separator + 1);

        final String[] xml = {null};
        TemplateFactory.newSqlContentXml(contentId, parameter).getData(getContext(), stream -> {
            try {
                xml[0] = IOUtils.toString(stream, StandardCharsets.UTF_8);
            } catch (IOException e) {
                xml[0] = null;
            }
        });
        jsCallback.callback(xml[0] != null ? xml[0]
                : WebViewJavascriptBridge.createErrorData(WebViewJavascriptBridge.ErrorCode.USER_ERROR, "No data for " + contentId));
    }
}

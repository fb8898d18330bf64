/*
 * Handles a statistic message from the web page: a slash-separated payload is split into action
 * type, category id and content id, then sent together with the template id fixed at construction,
 * and the page is answered.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;

class StatisticAction extends JSActionHandler {
    private String templateID;

    StatisticAction(Context context, String templateID) {
        super(context);
        this.templateID = templateID;
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback callback) {
        if(data != null){
            String[] dataSplit = data.toString().split("/");

            // Only exactly three parts are sent; "a/b/c/d" or "a/b" skip the statistic but are
            // still acknowledged.
            if (dataSplit.length == 3){
                String smartActionType = dataSplit[0];
                String idCategory = dataSplit[1];
                String idContent  = dataSplit[2];

                sendViewTemplateStatistic(getContext(), smartActionType, templateID, idCategory, idContent);
            }

            // The empty reply goes out for any non-null payload; null data gets no reply at all.
            if (callback != null){
                callback.callback("");
            }
        }
    }

    private void sendViewTemplateStatistic(Context context, String smartActionType, String idTemplate, String idCategory, String idContent){
        StatisticSender.send(context, smartActionType, idTemplate, idCategory, idContent);
    }
}

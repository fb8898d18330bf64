package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Opens the page an unknown smart action names. The parameter is the page's id, or its query
 * ("id=1&tabid=2").
 */
class OpenPageWithStringParameter implements SmartAction {

    private final String pageID;
    private final String parameter;

    OpenPageWithStringParameter(String pageID, String parameter) {
        this.pageID = pageID;
        this.parameter = parameter;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        String page = TextUtils.isEmpty(parameter) ? pageID
                : pageID + (parameter.contains("=") ? "?" : "?id=") + parameter;
        new OpenPage(page).execute(context, extras);
    }
}

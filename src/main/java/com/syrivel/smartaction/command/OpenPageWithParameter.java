package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Opens a page (e.g. a detail page) for the entity whose id is the parameter.
 */
class OpenPageWithParameter implements SmartAction {

    private final String pageID;
    private final String parameter;

    OpenPageWithParameter(String pageID, String parameter) {
        this.pageID = pageID;
        this.parameter = parameter;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        new OpenPage(pageID + "?id=" + parameter).execute(context, extras);
    }
}

/*
 * Shares the user's shortlist as text through the system share chooser. execute asks the template
 * factory for the SQL-backed XML data of the template id. When that data arrives in the callback,
 * the template file content and the data stream together feed an XMLTemplate, and the generated
 * text goes to applyContent, which wraps it in a share intent.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.service.template.TemplateFactory;
import com.syrivel.android.core.service.template.XMLTemplate;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.io.ByteArrayInputStream;

/**
 * Smart action that allows to share the current shortlist as text
 */
class ExportShortlist implements SmartAction {

    private final String templateID;

    ExportShortlist(String templateID) {
        this.templateID = templateID;
    }

    @Override
    public void execute(Context context, Bundle payload) {
        // The payload is ignored; both entry points behave the same.
        execute(context);
    }

    @Override
    public void execute(final Context applicationContext) {
        // Everything after the data load runs inside the callback, so the share screen opens only
        // once the data stream has been delivered.
        TemplateFactory.newSqlContentXml(templateID).getData(applicationContext, stream -> {
            String fromFile = TemplateFactory.newContentFromFile(templateID).getContent(applicationContext);
            // The template text becomes an in-memory stream so XMLTemplate can read it alongside
            // the data stream.
            XMLTemplate xmlTemplate = new XMLTemplate(new ByteArrayInputStream(fromFile.getBytes()), stream);
            String bodyTextIfHTML = xmlTemplate.generateContent(applicationContext);
            applyContent(applicationContext, bodyTextIfHTML);
        });
    }

    public void applyContent(Context applicationContext, String bodyTextIfHTML) {
        Intent textShareRequest = NavigationIntentFactory.buildTextShareRequest(ResourceUtils.INSTANCE.getLocalizedString("shortlist_email_subject"), bodyTextIfHTML);
        Intent intent = Intent.createChooser(textShareRequest, ResourceUtils.INSTANCE.getLocalizedString("share_shortlist_dialog_title"));
        // Needed because the chooser is started from a context that need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }
}

/*
 * Shares a page by loading its XML by page ID, building a share intent from it and starting that
 * intent as an activity. Any exception from loading, building or starting is caught and becomes a
 * localized failure toast.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.smartaction.command.share.ShareIntentBuilder;

class Share implements SmartAction {

    private final String pageId;

    public Share(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void execute(Context context) {
        try {
            PageLoaderFacade loader = new PageLoaderFacade(context);

            Intent sendIntent = ShareIntentBuilder.buildByShareNode(context, loader.loadPageXml(pageId));

            // The new-task flag lets startActivity work when the given context is not an activity.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sendIntent);
        } catch (Exception ex) {
            Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("smart_action_cannot_be_performed")).show();
        }
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }

}

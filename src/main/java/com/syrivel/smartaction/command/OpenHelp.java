/*
 * Records an open-help statistic tied to the current page, then broadcasts a go-to-page intent for
 * the tutorial with the caller's extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Opens the tutorial page a page refers to (its tutorialRef).
 */
class OpenHelp implements SmartAction {

    private final String tutorialID;

    OpenHelp(String tutorialID) {
        this.tutorialID = tutorialID;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        StatisticSender.sendFromCurrentPage(context, EventStatType.STATS_ACTION_OPEN_HELP, tutorialID);
        // The tutorial id is used directly as the page id.
        context.sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(context, tutorialID).putExtras(extras));
    }
}

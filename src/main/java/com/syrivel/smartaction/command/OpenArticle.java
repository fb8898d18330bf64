/*
 * Updates the article's status, then opens its detail page through OpenPageWithParameter, using
 * the ARTICLE_DETAIL stat type as the page id.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.uicomponents.menu.NotificationCounterChecker;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import timber.log.Timber;

/**
 * Opens an article (a notification) and marks it as read.
 */
class OpenArticle implements SmartAction {

    private final String articleID;

    OpenArticle(String articleID) {
        this.articleID = articleID;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // A non-numeric id only logs an error; the detail page opens either way.
        try {
            NotificationCounterChecker.updateArticleStatus(context, articleID);
        } catch (NumberFormatException e) {
            Timber.e(e, "Article id is not a number: %s", articleID);
        }
        // With a type value t and the id 42, this opens the page "t?id=42" and passes the extras
        // on.
        new OpenPageWithParameter(EventStatType.ARTICLE_DETAIL.getType(), articleID).execute(context, extras);
    }
}

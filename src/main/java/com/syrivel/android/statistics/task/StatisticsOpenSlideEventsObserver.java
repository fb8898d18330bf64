/*
 * Reports page and slide navigation as OPEN_PAGE statistics, each carrying the previous page as
 * its origin. A stack of visited ids, seeded with "Application", supplies that origin; it is reset
 * when it grows past 20 entries or when the app returns from background. On such a return, the
 * last page is reported again from "Application", and page and slide events are ignored until the
 * next start event. Permission changes are forwarded as their own statistic.
 */
package com.syrivel.android.statistics.task;

import android.content.Context;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenSlideEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPermissionStateChangeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.log.Logger;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

import java.util.Stack;

public class StatisticsOpenSlideEventsObserver implements ApplicationEventListener {

    private Logger logger;
    private Context context;
    /**
     * Started minus stopped activities, bounded by zero and Integer.MAX_VALUE; a value of one
     * right after a start marks a return to the foreground.
     */
    private int currentShowingActivityCount = 0;
    private boolean isPageFromBackground = false;
    private final Stack<String> historyOfSlidesAndPages = new Stack<>();
    private String tempParameterId = "";

    @Override
    public void registerTo(Context applicationContext) {
        this.context = applicationContext;
        BaseEventBus.register(this);
        logger = new LoggerFactory().createLoggerFor(this);
        historyOfSlidesAndPages.add("Application");
    }

    @Subscribe
    public void onStartEvent(OnStartEvent event) {
        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount++;
        }

        // Example: with history [Application, A, B], a start that raises the count to 1 reports B
        // from Application with the last parameter id, leaving [Application, B]; a start while the
        // history holds only Application sends nothing.
        isPageFromBackground = currentShowingActivityCount == 1 && historyOfSlidesAndPages.size() > 1;
        if (isPageFromBackground) {
            String tempPageId = historyOfSlidesAndPages.lastElement();
            clearHistory();
            sendStatsOnOpenPageEvents(tempPageId, tempParameterId);
        }
    }

    @Subscribe
    public void onStopEvent(OnStopEvent event) {
        if (currentShowingActivityCount > 0) {
            currentShowingActivityCount--;
        }
    }

    @Subscribe
    public void onOpenPageEvent(OnOpenPageEvent event) {
        if (!isPageFromBackground && !ATouchApplication.pageHasSlideView) {
            sendStatsOnOpenPageEvents(event.getCurrentPageId(), event.getParameterId());
        }
    }

    @Subscribe
    public void onOpenSlideEvent(OnOpenSlideEvent event) {
        sendStatsOnOpenSlideEvents(event.getPageId(), event.getParameterId());
    }

    @Subscribe
    public void OnPermissionStateChangeEvent(OnPermissionStateChangeEvent event) {
        // The permission state and label become the two parameters of a PERMISSION_STATE event.
        StatisticSender.send(context, EventStatType.PERMISSION_STATE, "permissionEvent", event.getPermissionState(), event.getPermissionLabel());
    }

    private void sendStatsOnOpenSlideEvents(String pageId, String parameterId) {
        if (!isPageFromBackground) {
            sendStatsOnOpenPageEvents(pageId, parameterId);
        }
    }

    private void sendStatsOnOpenPageEvents(String tempPageId, String parameterId) {
        ATouchApplication.setStatisticCurrentPageId(tempPageId);
        // The parameter id is kept so a return from background can resend the last page with it.
        tempParameterId = parameterId;
        StatisticSender.send(context, EventStatType.OPEN_PAGE, historyOfSlidesAndPages.lastElement(), tempPageId, parameterId);
        logger.debug("From : " + historyOfSlidesAndPages.lastElement() + " To : " + tempPageId);

        // The origin was already taken from the top, and trimming happens before the push, so the
        // history holds at most 21 entries: a send at 21 resets it to [Application] and then adds
        // the new id.
        if (historyOfSlidesAndPages.size() > 20) {
            clearHistory();
        }
        historyOfSlidesAndPages.add(tempPageId);
    }

    private void sendStatsOnOpenPageEvents(String tempPageId) {
        sendStatsOnOpenPageEvents(tempPageId, null);
    }

    private void clearHistory() {
        historyOfSlidesAndPages.clear();
        historyOfSlidesAndPages.add("Application");
    }
}

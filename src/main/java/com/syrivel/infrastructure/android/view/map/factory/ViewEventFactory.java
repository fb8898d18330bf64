/*
 * Adds the map screen's own events to the domain EventFactory, so code holding this one factory
 * can create both kinds. Each method only wraps its arguments in a new event. Delivering the event
 * is left to whoever pushes it on the bus, as AndroidContextMenu does with
 * createShowContextMenuEvent.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnExpensiveObjectRestoredEvent;
import com.syrivel.domain.map.event.OnLoadStateEvent;
import com.syrivel.domain.map.event.OnMetapointBecameInvisibleEvent;
import com.syrivel.domain.map.event.OnMetapointBecameVisibleEvent;
import com.syrivel.domain.map.event.OnRetainExpensiveObjectEvent;
import com.syrivel.domain.map.event.OnSaveStateEvent;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.event.OnShowContextMenuRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnShowDialogRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnSwitchActivityRequestedEvent;
import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;

/**
 * The map's events, plus those of the screen that holds it (lifecycle, state, dialogs, menus).
 */
public class ViewEventFactory extends EventFactory {

    /**
     * The return types are raw Event, so the listener type each event targets is visible only in
     * the event class.
     */
    public Event createOnPauseEvent() {
        return new OnPauseEvent();
    }

    public Event createOnResumeEvent(Context context) {
        return new OnResumeEvent(context);
    }

    /**
     * Both state events carry an IBundle: the load event takes the saved state plus a context,
     * while the save event takes only the outgoing bundle.
     */
    public Event newOnLoadEvent(Context context, IBundle savedState) {
        return new OnLoadStateEvent(context, savedState);
    }

    public Event newOnSaveEvent(IBundle outState) {
        return new OnSaveStateEvent(outState);
    }

    /**
     * The retain and restored events wrap an IObjectBundle in the same way and differ only in
     * their event class.
     */
    public Event createOnRetainExpensiveObjectEvent(IObjectBundle bundle) {
        return new OnRetainExpensiveObjectEvent(bundle);
    }

    public Event newOnExpensiveObjectRestoredEvent(IObjectBundle bundle) {
        return new OnExpensiveObjectRestoredEvent(bundle);
    }

    /**
     * A meta point's visibility is reported by its short id, using two separate event classes
     * rather than one event with a flag.
     */
    public Event createOnMetapointBecameVisibleEvent(short metaPointID) {
        return new OnMetapointBecameVisibleEvent(metaPointID);
    }

    public Event createOnMetapointBecameInvisibleEvent(short metaPointID) {
        return new OnMetapointBecameInvisibleEvent(metaPointID);
    }

    /**
     * Screen changes and dialog screens both travel as intents; only the dialog event also carries
     * a result handler.
     */
    public Event createSwitchActivityEvent(Intent intent) {
        return new OnSwitchActivityRequestedEvent(intent);
    }

    public Event createShowDialogEvent(Intent intent, DialogResultHandler resultHandler) {
        return new OnShowDialogRequestedEvent(intent, resultHandler);
    }

    public Event createShowContextMenuEvent(View view, ContextMenuBuilder menuBuilder) {
        return new OnShowContextMenuRequestedEvent(view, menuBuilder);
    }
}

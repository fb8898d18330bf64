/*
 * Wraps one process-wide Otto Bus behind static helpers that run every post, register and
 * unregister on the main thread. Calls made on the main thread act at once. Calls from other
 * threads are queued on a main-looper Handler, so they take effect later, after the caller has
 * returned. Failures in register and unregister are caught and logged rather than thrown.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import timber.log.Timber;

public class BaseEventBus {

    private static final String EVENT_REGISTER_ERROR = "Event_register_Error";

    /**
     * Otto's default Bus enforces main-thread use, which is why each helper routes its work
     * through the main looper.
     */
    private static Bus eventBus = new Bus();

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private String identifier = "";

    private BaseEventBus() {
    }

    public static Bus getEventBusInstance() {
        return eventBus;
    }

    public static void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            eventBus.post(event);
        } else {
            // The lambda captures the event, and the event is delivered when the main thread runs
            // this queued message.
            mHandler.post(() -> eventBus.post(event));
        }
    }

    public static void register(final Object object) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                eventBus.register(object);
            } catch (Exception e) {
                Timber.e(e, "Register Event: %s", object);
            }
        } else {
            mHandler.post(() -> {
                try {
                    eventBus.register(object);
                } catch (Exception e) {
                    Timber.i(e, "Register Event: %s", object);
                }
            });
        }
    }

    public static void unregister(final Object object) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                eventBus.unregister(object);
            } catch (Exception e) {
                Timber.e(e, "UnRegister Event: %s", object);
            }
        } else {
            mHandler.post(() -> {
                try {
                    eventBus.unregister(object);
                } catch (Exception e) {
                    Timber.e(e, "UnRegister Event: %s", object);
                }
            });
        }
    }
}

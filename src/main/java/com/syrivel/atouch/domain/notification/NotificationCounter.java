package com.syrivel.atouch.domain.notification;

import android.content.Context;

/**
 * Counts the notifications of one counter and stores the result.
 */
public interface NotificationCounter {

    /**
     * Null object: counts nothing.
     */
    NotificationCounter NULL = context -> {
    };

    void count(Context context);
}

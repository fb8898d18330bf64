package com.syrivel.atouch.infrastructure.android.application;

import android.content.Context;

/**
 * Plug-in registered once at application start, e.g. to observe bus events.
 */
public interface ApplicationEventListener {

    void registerTo(Context applicationContext);
}

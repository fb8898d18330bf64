package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Intent;

import com.syrivel.common.event.EventListener;

/**
 * Leaves the map screen: for another one, or closing it.
 */
public interface ActivityChangeRequestedListener extends EventListener {

    void onSwitchActivityRequested(Intent newIntent);

    void onRequestedToClose();
}

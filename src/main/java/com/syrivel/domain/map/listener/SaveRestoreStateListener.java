package com.syrivel.domain.map.listener;

import android.content.Context;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.common.event.EventListener;

/**
 * Saves its state with the screen's and gets it back, and keeps expensive objects across a configuration change.
 */
public interface SaveRestoreStateListener extends EventListener {

    void onSave(IBundle outState);

    void onLoad(Context context, IBundle savedState);

    void onExpensiveObjectRestored(IObjectBundle bundle);

    void onExpensiveObjectSaved(IObjectBundle bundle);
}

package com.syrivel.android.core.appdriver.action;

import android.content.Context;

/**
 * What a page item's targetAction does when tapped.
 */
@Deprecated
public interface AppDriverAction {

    /**
     * Does nothing; the answer for an action that could not be resolved.
     */
    AppDriverAction UNKNOWN_ACTION = context -> {
    };

    void performAction(Context context);
}

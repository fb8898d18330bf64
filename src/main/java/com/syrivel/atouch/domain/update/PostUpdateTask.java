package com.syrivel.atouch.domain.update;

import android.content.Context;

/**
 * Plug-in task run after a content update has been applied.
 */
public interface PostUpdateTask {

    void onUpdateApplied(Context context);
}

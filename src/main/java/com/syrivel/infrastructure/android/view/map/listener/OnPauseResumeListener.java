package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Context;

import com.syrivel.common.event.EventListener;

/**
 * Follows the map screen's pause and resume.
 */
public interface OnPauseResumeListener extends EventListener {

    void onPause();

    void onResume(Context context);
}

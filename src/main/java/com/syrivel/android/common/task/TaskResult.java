package com.syrivel.android.common.task;

import android.content.Context;

/**
 * Outcome of a background task, shown to the user once the task is over (UI thread).
 */
public interface TaskResult {

    void onResult(Context context);
}

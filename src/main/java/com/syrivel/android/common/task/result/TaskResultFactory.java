/*
 * Builds task results that show their message as a toast when delivered: short for success, long
 * for failure.
 */
package com.syrivel.android.common.task.result;

import android.widget.Toast;

import com.syrivel.android.common.task.TaskResult;

public class TaskResultFactory {

    public TaskResult newSuccessResult(String message) {
        return context -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public TaskResult newFailedResult(String message) {
        return context -> Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}

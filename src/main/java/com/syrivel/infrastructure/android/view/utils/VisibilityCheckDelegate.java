package com.syrivel.infrastructure.android.view.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs tasks only while the view is shown on screen; tasks asked for while it is hidden wait until
 * it shows again, or are dropped by {@link #destroy()}.
 */
public class VisibilityCheckDelegate {

    private final View view;
    private final List<Runnable> pending = new ArrayList<>();
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::runPending;

    public VisibilityCheckDelegate(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void runWhenVisible(Runnable task) {
        pending.add(task);
        runPending();
    }

    private void runPending() {
        if (view.isShown()) {
            List<Runnable> tasks = new ArrayList<>(pending);
            pending.clear();
            for (Runnable task : tasks) {
                view.post(task);
            }
        }
    }

    public void destroy() {
        pending.clear();
        view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}

package com.syrivel.android.map.threading;

/**
 * Makes the runnable that handles the items from start (inclusive) to end (exclusive).
 */
public interface ParallelRunnableFactory {
    Runnable newRunnable(int start, int end);
}

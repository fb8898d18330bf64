package com.syrivel.android.map.threading;

import timber.log.Timber;

/**
 * Threads managers.
 */
public class Threading {

    /**
     * Launches several threads, each using their own Runnable instances from the {@link ParallelRunnableFactory}.
     * Wait until all operations are completed before returning.
     *
     * @param threadsNumber The number of threads to launch
     * @param runnableFactory The factory to use to create runnables
     * @param listSize The total size of the data set, for indexes calculation
     */
    public static void syncThreads(final int threadsNumber, final ParallelRunnableFactory runnableFactory, final int listSize) {
        //Starts all threads
        final Thread[] threads = new Thread[threadsNumber];
        // Integer division. For example, 10 items on 3 threads gives [0,3), [3,6) and [6,10).
        // threadsNumber 0 throws ArithmeticException, and fewer items than threads leaves all but
        // the last range empty.
        final int valueFactor = listSize / threadsNumber;
        for (int i = 0; i < threadsNumber; i++) {

            // The last thread also takes the remainder of the division
            final int end = (i == threadsNumber - 1) ? listSize : (i + 1) * valueFactor;
            final Runnable runnable = runnableFactory.newRunnable(i * valueFactor, end);
            threads[i] = new Thread(runnable);
            threads[i].start();
        }

        //Waits until they are all dead
        for (int i = 0; i < threadsNumber; i++) {
            try {
                // An interrupted join is only logged and the loop moves on, so the method can
                // return while that thread still runs.
                threads[i].join();
            } catch (InterruptedException e) {
                Timber.e(e);
            }
        }
    }
}

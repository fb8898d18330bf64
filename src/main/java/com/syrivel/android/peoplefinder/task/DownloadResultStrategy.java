package com.syrivel.android.peoplefinder.task;

/**
 * Told once whether fetching a shared location (and its sharer's photo) succeeded.
 */
public interface DownloadResultStrategy {

    DownloadResultStrategy NULL = success -> {
    };

    void onDownloadFinished(boolean success);
}

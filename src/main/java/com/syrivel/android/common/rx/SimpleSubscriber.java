package com.syrivel.android.common.rx;

import rx.Subscriber;

import timber.log.Timber;

/**
 * Subscriber that only needs onNext: completion is ignored and errors are logged.
 */
public abstract class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e);
    }
}

package com.syrivel.android.common.rx;

import rx.Observer;
import rx.Subscriber;

/**
 * Forwards to the wrapped observer and unsubscribes as soon as the stream completes or fails.
 */
public class AutoUnsubscribableSubscriber<T> extends Subscriber<T> {

    private final Observer<T> observer;

    public AutoUnsubscribableSubscriber(Observer<T> observer) {
        this.observer = observer;
    }

    @Override
    public void onNext(T value) {
        observer.onNext(value);
    }

    @Override
    public void onCompleted() {
        observer.onCompleted();
        unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
        unsubscribe();
    }
}

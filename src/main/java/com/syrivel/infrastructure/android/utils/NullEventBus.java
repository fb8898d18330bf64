/*
 * No-op EventBus: plug returns itself without calling listenTo, register keeps nothing and push
 * delivers to no one, so events sent through it are simply dropped.
 */
package com.syrivel.infrastructure.android.utils;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.event.EventListener;

public class NullEventBus implements EventBus{
    @Override
    public EventBus plug(EventListener eventListener) {
        return this;
    }

    @Override
    public <T extends EventListener> void register(Class<? extends Event<T>> aClass, T t) {

    }

    @Override
    public <T extends EventListener> void push(Event<T> tEvent) {

    }
}

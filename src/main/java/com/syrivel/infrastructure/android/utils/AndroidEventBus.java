/*
 * Synchronous event bus keyed by event class. register appends a listener to the list for one
 * exact event class, and push delivers the event at once on the calling thread to each listener
 * for that class, in registration order. plug lets a listener subscribe itself by calling back
 * into register.
 */
package com.syrivel.infrastructure.android.utils;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.event.EventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AndroidEventBus implements EventBus {

	private HashMap<Class<? extends Event<? extends EventListener>>, ArrayList<EventListener>> listenersByEvent;

	public AndroidEventBus() {
		listenersByEvent = new HashMap<Class<? extends Event<? extends EventListener>>, ArrayList<EventListener>>();
	}


    @Override
    public EventBus plug(EventListener eventListener) {
        eventListener.listenTo(this);
        return this;
    }

    @Override
	public <T extends EventListener> void register(Class<? extends Event<T>> klazz, T eventListener) {
        // The list is created on first registration for a class; adding the same listener twice
        // makes it receive each event twice.
        ArrayList<EventListener> listeners = listenersByEvent.get(klazz);
		if(listeners == null){
            listeners = new ArrayList<EventListener>();
            listenersByEvent.put(klazz, listeners);
		}

		listeners.add(eventListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends EventListener> void push(Event<T> event) {
        // The lookup uses the event's runtime class, so listeners registered for a supertype of
        // the event are not reached.
        ArrayList<EventListener> listeners = this.listenersByEvent.get(event.getClass());
		if( listeners != null){
			for (EventListener listener : listeners) {
				event.sendTo((T) listener);
			}
		}
	}
}

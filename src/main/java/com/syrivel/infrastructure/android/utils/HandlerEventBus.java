/*
 * Event bus with the same registration model as AndroidEventBus, with listeners stored per exact
 * event class. push does not deliver directly: it posts a task to the given Handler, so listeners
 * run on that Handler's thread after push has returned, in registration order.
 */
package com.syrivel.infrastructure.android.utils;

import android.os.Handler;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.event.EventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class HandlerEventBus implements EventBus {

	private Handler eventRunHandler;
	private HashMap<Class<? extends Event<? extends EventListener>>, ArrayList<EventListener>> listenersByEvent;

	public HandlerEventBus(Handler eventRunHandler) {
		listenersByEvent = new HashMap<Class<? extends Event<? extends EventListener>>, ArrayList<EventListener>>();
		this.eventRunHandler = eventRunHandler;
	}


    @Override
    public EventBus plug(EventListener eventListener) {
        eventListener.listenTo(this);
        return this;
    }

    @Override
	public <T extends EventListener> void register(
			Class<? extends Event<T>> klazz, T eventListener) {
        // The list is created on first registration for a class, and duplicate registrations
        // receive the event once per entry.
        ArrayList<EventListener> listeners = listenersByEvent.get(klazz);
		if(listeners == null){
            listeners = new ArrayList<EventListener>();
            listenersByEvent.put(klazz, listeners);
		}

		listeners.add(eventListener);		
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends EventListener> void push(final Event<T> event) {
		// Listeners are looked up when the posted task runs on the handler
		this.eventRunHandler.post(() -> {
			// Because the lookup happens inside the task, a listener registered after push but
			// before the task runs still receives the event.
			ArrayList<EventListener> listeners = this.listenersByEvent.get(event.getClass());
			if( listeners != null){
				for (EventListener listener : listeners) {
					event.sendTo((T) listener);
				}
			}
		});
	}
}

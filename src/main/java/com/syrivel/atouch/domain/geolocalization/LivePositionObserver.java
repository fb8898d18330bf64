package com.syrivel.atouch.domain.geolocalization;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.squareup.otto.Subscribe;

/**
 * Keeps each position the location provider posts as the live position CurrentUserPositionProvider
 * hands out, so screens off the map (the shortlist) use it without asking the user.
 */
public class LivePositionObserver implements ApplicationEventListener {

    @Subscribe
    public void onLocationChanged(OnLocationChanged event) {
        CurrentUserPositionProvider.saveLiveMapPosition(event.getPosition());
    }

    @Override
    public void registerTo(Context applicationContext) {
        BaseEventBus.register(this);
    }
}

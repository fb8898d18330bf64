package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted once an edition has been initialised.
 */
public class OnEditionInitEvent {
}

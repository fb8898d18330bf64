package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when an activity stops.
 */
public class OnStopEvent {
}

package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when a page tab is selected.
 */
public class OnPageTabSelectedEvent {
}

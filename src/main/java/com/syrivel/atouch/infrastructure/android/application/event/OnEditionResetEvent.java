package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when the current edition is reset.
 */
public class OnEditionResetEvent {
}

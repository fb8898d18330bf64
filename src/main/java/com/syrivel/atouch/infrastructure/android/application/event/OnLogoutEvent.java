package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event announcing that the user has logged out.
 */
public class OnLogoutEvent {
}

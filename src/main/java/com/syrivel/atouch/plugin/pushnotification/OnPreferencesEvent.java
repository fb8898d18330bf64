package com.syrivel.atouch.plugin.pushnotification;

/**
 * Posted on the event bus when the push preferences have been saved.
 */
public class OnPreferencesEvent {
}

package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when notifications have been marked as read.
 */
public class OnOpenNotificationEvent {
}

package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when a content update has been applied.
 */
public class OnSyncFinishedEvent {
}

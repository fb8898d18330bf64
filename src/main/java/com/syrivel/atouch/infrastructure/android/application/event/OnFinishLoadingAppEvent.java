package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when the application loader has finished its startup tasks.
 */
public class OnFinishLoadingAppEvent {
}

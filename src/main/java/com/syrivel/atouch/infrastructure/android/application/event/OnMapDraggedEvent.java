package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when the user drags the map.
 */
public class OnMapDraggedEvent {
}

package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when an activity resumes.
 */
public class OnResumeEvent {
}

/*
 * Reads event and appointment identifiers from the string extras of a broadcast Intent, and
 * returns an empty string when the extra is absent, so callers never get null.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Intent;

public class AgendaIntentUtils {
    public static String extractEventID(Intent broadcastedIntent) {
        String eventID = broadcastedIntent.getStringExtra("EVENT_ID");
        return ((eventID == null) ? "" : eventID);
    }

    public static String extractAppointmentID(Intent broadcastedIntent) {
        String appoID = broadcastedIntent.getStringExtra("APPOINTMENT_ID");
        return ((appoID == null) ? "" : appoID);
    }
}

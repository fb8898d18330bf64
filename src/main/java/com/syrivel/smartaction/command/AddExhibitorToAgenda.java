/*
 * Holds one exhibitor id; execute builds the agenda intent for that id and hands it over as a
 * broadcast.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

/**
 * Asks the agenda to add an appointment with one exhibitor.
 */
class AddExhibitorToAgenda implements SmartAction {

    private final String exhibitorID;

    AddExhibitorToAgenda(String exhibitorID) {
        this.exhibitorID = exhibitorID;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // This sends a broadcast rather than starting an activity, so this command opens no screen
        // itself.
        context.sendBroadcast(AgendaIntentFactory.buildAddExhibitorToAgendaIntent(context, exhibitorID));
    }
}

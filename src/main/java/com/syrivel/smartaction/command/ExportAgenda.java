/*
 * Starts ExportAgendaActivity directly, with NEW_TASK so the start works when the given Context is
 * not an activity.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.activity.agenda.ExportAgendaActivity;

/**
 * Opens the export of the agenda to the device's calendar.
 */
class ExportAgenda implements SmartAction {

    @Override
    public void execute(Context context, Bundle extras) {
        context.startActivity(new Intent(context, ExportAgendaActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

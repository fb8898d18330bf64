package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.leads.LeadsRepository;

/**
 * Exports the scanned leads as a CSV file and offers to mail it.
 */
class ExportCsv implements SmartAction {

    @Override
    public void execute(Context context, Bundle extras) {
        LeadsRepository.INSTANCE.exportLeadsAndSendByEmail();
    }
}

package com.syrivel.infrastructure.android.activity.agenda;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

/**
 * Agenda reminder shown while the app is in the foreground: the message (MSG) in a dialog that
 * opens the appointment (sherpa_key, in the edition editionCode) or closes.
 */
public class AgendaAlarmDialogActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setTitle(ResourceUtils.INSTANCE.getLocalizedString("agenda_reminder_title"))
                .setMessage(getIntent().getStringExtra("MSG"))
                .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("agenda_view_appointment"), (dialog, which) ->
                        sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(this,
                                getIntent().getStringExtra("sherpa_key"), getIntent().getStringExtra("editionCode"))))
                .setNegativeButton(ResourceUtils.INSTANCE.getLocalizedString("agenda_close"), null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}

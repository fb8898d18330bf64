package com.syrivel.smartaction.command.voting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.activity.EditionSelectionActivity;

/**
 * Opens the list of editions (also what a smart action with no known edition ends in).
 */
public class EditionSelection implements SmartAction {

    @Override
    public void execute(Context context, Bundle extras) {
        context.startActivity(new Intent(context, EditionSelectionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

/*
 * Starts the edition-selection intent exactly as NavigationIntentFactory builds it, adding no
 * flags or extras of its own.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Leaves the edition for the list of editions.
 */
class GoToEditionSelection implements SmartAction {

    @Override
    public void execute(Context context, Bundle extras) {
        context.startActivity(NavigationIntentFactory.buildEditionSelectionActivityIntent(context));
    }
}

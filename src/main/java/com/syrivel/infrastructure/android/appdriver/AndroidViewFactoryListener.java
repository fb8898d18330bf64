package com.syrivel.infrastructure.android.appdriver;

import android.app.Activity;
import android.content.Context;

import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasInjector;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;

/**
 * Told of each view the page factory builds; fills the intent extras that the view asks for.
 */
public class AndroidViewFactoryListener {

    public void onViewBuilt(Context context, Object view) {
        if (view instanceof IntentExtrasReceiver && context instanceof Activity) {
            new IntentExtrasInjector((Activity) context).injectDependencies((IntentExtrasReceiver) view);
        }
    }
}

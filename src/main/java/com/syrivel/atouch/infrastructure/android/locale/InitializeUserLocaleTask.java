/*
 * Takes the locale given by ShowUtils, stores it in the container preferences, makes it the
 * process default and applies it to the given context's resources. It then sends a SET_LOCALE
 * statistic, but only while notApplicationLoaderActivityFinished returns true. run performs these
 * steps in that fixed order on every call.
 */
package com.syrivel.atouch.infrastructure.android.locale;

import android.content.Context;
import android.content.res.Configuration;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.service.ShowUtils;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Locale;

import timber.log.Timber;

/**
 * Compute best supported locale and apply it the current Application context
 */
public class InitializeUserLocaleTask {

    //
    //
    // Public methods
    //
    //

    public void run(Context applicationContext) {
        Locale resolved = resolveBestSupportedLocale();
        storeUserLocale(applicationContext, resolved);
        switchToLocale(applicationContext, resolved);
        // Only the statistic is gated by this check; storing and switching the locale happen on
        // every run.
        if (ContainerPreferencesKt.notApplicationLoaderActivityFinished(applicationContext)) {
            StatisticSender.send(applicationContext, EventStatType.SET_LOCALE, "initLocale", resolved.toString());
        }
    }

    //
    //
    // internal business logic
    //
    //

    private Locale resolveBestSupportedLocale() {
        Locale showLocale = ShowUtils.INSTANCE.getShowLocale();

        Timber.d("Best locale resolved : %s", showLocale);
        return showLocale;
    }

    private void switchToLocale(Context applicationContext, Locale localeToSwitchTo) {
        Timber.d("Switching locale to %s",localeToSwitchTo);
        // Setting the default as well as the resources makes locale-dependent formatting in the
        // process follow the same locale as loaded strings.
        Locale.setDefault(localeToSwitchTo);
        Configuration config = new Configuration();
        config.locale = localeToSwitchTo;
        // Applies the new locale to this Resources object, so strings and resources looked up
        // afterwards resolve for that locale.
        applicationContext.getResources().updateConfiguration(config,applicationContext.getResources().getDisplayMetrics());
    }

    private boolean storeUserLocale(Context applicationContext, Locale resolved) {
        Timber.d("Storing user locale : %s",resolved);
        // Returns the preference store's result; run stores the locale before switching to it, so
        // the preference is written even if the switch later fails.
        return ContainerPreferencesKt.storeUserLocalePref(applicationContext, resolved);
    }

}

/*
 * Resolves a display string for a translation key, first from an in-memory map, then from a
 * database query, and otherwise from a localized lookup of the fallback value. One lazily created
 * instance holds the map and joins the event bus when it is created, so each finished sync empties
 * the map and later lookups read the database again.
 */
package com.syrivel.infrastructure.database;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnSyncFinishedEvent;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class AppTranslationProvider {

    private static AppTranslationProvider instance;
    private Map<String, String> cache = new HashMap<>();

    private AppTranslationProvider() {}

    /**
     * Creation and bus registration happen together, so the sync subscriber below receives events
     * only after some lookup has run.
     */
    private static AppTranslationProvider getInstance() {
        if (instance == null) {
            instance = new AppTranslationProvider();
            BaseEventBus.register(instance);
        }
        return instance;
    }

    public static String getString(Context context, String appTranslationKey, String valueString) {
        return getInstance().getCachedString(context, appTranslationKey, valueString);
    }

    private String getCachedString(Context context, String appTranslationKey, String valueString) {
        if (cache.containsKey(appTranslationKey)) {
            return cache.get(appTranslationKey);
        }
        String translatedString = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_app_translation).addStringParam(":lookup", appTranslationKey).execForString();
        // Only non-empty results are cached; a miss falls through to the fallback and runs the
        // query again on the next call for the same key.
        if (StringUtils.isNotNullAndNotEmpty(translatedString)) {
            cache.put(appTranslationKey, translatedString);
            return translatedString;
        }
        return ResourceUtils.INSTANCE.getLocalizedString(valueString);
    }

    @Subscribe
    public void OnSyncFinishedEvent(OnSyncFinishedEvent event) {
        cache.clear();
    }
}

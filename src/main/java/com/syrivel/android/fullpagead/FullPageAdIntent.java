/*
 * Reads an incoming navigation intent for the full page ad logic: string and boolean extras come
 * from the wrapped original intent's bundle, and its action can be tested against a set of
 * accepted actions. The page id is normalised to lower case so it can be compared with promo slot
 * and smart action values.
 */
package com.syrivel.android.fullpagead;

import android.text.TextUtils;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

public class FullPageAdIntent {

    private final DecoratedIntent decoratedIntent;

    FullPageAdIntent(DecoratedIntent decoratedIntent) {
        this.decoratedIntent = decoratedIntent;
    }

    public String getTargetParameterValue() {
        return getString("targetParameterValue");
    }

    /**
     * Null and empty values are returned unchanged; any other value is lower-cased, so "Home"
     * becomes "home".
     */
    public String getPageId() {
        String pageId = getString("PAGE_KEY");
        if (!TextUtils.isEmpty(pageId)) {
            pageId = pageId.toLowerCase();
        }
        return pageId;
    }

    public String getString(String key) {
        return getExtras().getString(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getExtras().getBoolean(key, defaultValue);
    }

    private IBundle getExtras() {
        return decoratedIntent.getOriginalIntent().getExtras();
    }

    public boolean isActionNotIn(String... actions) {
        return !isActionIn(actions);
    }

    /**
     * Compares the intent's action with each argument using equals and stops at the first match;
     * with no arguments it returns false, so isActionNotIn then returns true.
     */
    public boolean isActionIn(String... actions) {
        String action = decoratedIntent.getOriginalIntent().getAction();
        for (String intentAction : actions) {
            if (action.equals(intentAction)) {
                return true;
            }
        }
        return false;
    }
}

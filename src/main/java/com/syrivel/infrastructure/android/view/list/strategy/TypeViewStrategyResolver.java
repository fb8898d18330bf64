package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Picks the strategy that fills a list row. Text and image rows are both filled by the text
 * strategy (icon from icon/ressourceId, title with its optional count).
 */
public final class TypeViewStrategyResolver {

    private TypeViewStrategyResolver() {
    }

    public static ITypeViewStrategy resolve(Context context, XMLNode node) {
        return new TextTypeStrategy(context);
    }
}

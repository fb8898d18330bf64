package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Scans of products: scan history rows (the page's query selects the kind).
 */
public class ScanProductViewAdapter extends ScanHistoryViewAdapter {

    public ScanProductViewAdapter(final Context context, final XMLNode node) {
        super(context, node);
    }
}

package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Scans of exhibitors: scan history rows (the page's query selects the kind).
 */
public class ScanExhibitorViewAdapter extends ScanHistoryViewAdapter {

    public ScanExhibitorViewAdapter(final Context context, final XMLNode node) {
        super(context, node);
    }
}

package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Scans of participants: scan history rows (the page's query selects the kind).
 */
public class ScanParticipantViewAdapter extends ScanHistoryViewAdapter {

    public ScanParticipantViewAdapter(final Context context, final XMLNode node) {
        super(context, node);
    }
}

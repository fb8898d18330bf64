/*
 * Note rows over ScanHistoryItem entities, showing otherInfo instead of the note text as the
 * second line.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Scan history rows: what was scanned over its other info.
 */
public class ScanHistoryViewAdapter extends NoteViewAdapter {

    public ScanHistoryViewAdapter(final Context context, final XMLNode node) {
        super(context, node);
    }

    @Override
    public Class getEntityClass() {
        return ScanHistoryItem.class;
    }

    /**
     * The cast depends on getEntityClass returning ScanHistoryItem; both overrides must stay in
     * step.
     */
    @Override
    protected String secondLine(final AbstractEntity entity) {
        return ((ScanHistoryItem) entity).otherInfo;
    }
}

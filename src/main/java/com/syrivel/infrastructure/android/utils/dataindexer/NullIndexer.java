package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;

/**
 * An indexer without sections: every position is in section 0 and every section starts at row 0.
 */
public class NullIndexer implements ICursorSectionIndexer {

    private static final Object[] NO_SECTIONS = new Object[0];

    @Override
    public void setCursor(Cursor cursor) {
    }

    @Override
    public Object[] getSections() {
        return NO_SECTIONS;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}

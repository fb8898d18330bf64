package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;

/**
 * Sections by first letter of a sorted title column (the platform indexer).
 */
public class AlphabetIndexer extends android.widget.AlphabetIndexer implements ICursorSectionIndexer {

    public AlphabetIndexer(Cursor cursor, int sortedColumnIndex, CharSequence alphabet) {
        super(cursor, sortedColumnIndex, alphabet);
    }
}

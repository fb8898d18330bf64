package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import android.database.Cursor;

import com.syrivel.atouch.domain.resource.DisplayOrientation;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The images of a promo image query, one per row (columns filename, lookupkey and, when selected,
 * width, height and type). The cursor is closed once the last row has been read.
 */
public class PromoImageIterator implements Iterator<ImageResource> {

    private final Cursor cursor;
    private boolean hasNext;

    public PromoImageIterator(Cursor cursor) {
        this.cursor = cursor;
        this.hasNext = cursor.moveToFirst();
        closeWhenDone();
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public ImageResource next() {
        if (!hasNext) {
            throw new NoSuchElementException();
        }
        ImageResource image = new ImageResource(string("filename"), string("lookupkey"),
                DisplayOrientation.parse(string("type")), integer("width"), integer("height"));
        hasNext = cursor.moveToNext();
        closeWhenDone();
        return image;
    }

    private String string(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private int integer(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    private void closeWhenDone() {
        if (!hasNext) {
            cursor.close();
        }
    }
}

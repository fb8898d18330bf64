/*
 * Adapts an org.json array to Iterable so a for-each loop can walk it, yielding each element as
 * text through optString.
 */
package com.syrivel.android.common.json;

import org.json.JSONArray;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over a JSON array, giving each element in its string form.
 */
public class IterableJSONArray implements Iterable<String> {

    private final JSONArray array;

    public IterableJSONArray(JSONArray array) {
        this.array = array;
    }

    @Override
    public Iterator<String> iterator() {
        return new Iterator<String>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                // The length is read on every call, so the iterator follows the array's current
                // size rather than a snapshot.
                return index < array.length();
            }

            @Override
            public String next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // The index advances after the read, so the first call returns element 0;
                // optString turns numbers, booleans and nested values into text.
                return array.optString(index++);
            }
        };
    }
}

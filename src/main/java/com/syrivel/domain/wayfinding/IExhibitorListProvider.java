package com.syrivel.domain.wayfinding;

/**
 * A list of places that can be narrowed to those whose name starts with a text.
 */
public interface IExhibitorListProvider {
    void filter(CharSequence text);
}

package com.syrivel.domain.map.dialog;

/**
 * A dialog of the map, shown on demand.
 */
public interface Dialog {
    void show();
}

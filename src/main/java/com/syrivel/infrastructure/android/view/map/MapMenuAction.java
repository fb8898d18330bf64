package com.syrivel.infrastructure.android.view.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An item of a map menu bar: the view it shows and what a tap on it does.
 */
public interface MapMenuAction {

    View inflate(LayoutInflater inflater, ViewGroup container);

    void performAction(View view);
}

package com.syrivel.android.uicomponents.banner.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the view of one banner of the flipper (the adapter's getView).
 */
public interface BannerViewBuilder {

    View createView(LayoutInflater inflater, View convertView, ViewGroup parent);
}

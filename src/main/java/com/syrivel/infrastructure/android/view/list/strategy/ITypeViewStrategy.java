package com.syrivel.infrastructure.android.view.list.strategy;

import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Fills the icon and title of a list row from its XML node.
 */
public interface ITypeViewStrategy {

    void populateView(ImageView imageView, TextView textView, XMLNode node);
}

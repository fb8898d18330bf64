/*
 * Lets map code open the layer filter through the Dialog interface, with
 * LayersFilterDialog.showDialog doing all the work.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.layer.Layer;
import com.syrivel.infrastructure.android.view.map.layer.LayersFilterDialog;
import com.syrivel.infrastructure.android.view.map.layer.LayersListView;

import java.util.List;

/**
 * The dialog that shows or hides each layer of map icons; each change goes to the listener.
 */
public class LayerSelectionDialog implements Dialog {

    private final Context context;
    private final List<Layer> layers;
    private final LayersListView.LayersChangedListener listener;

    public LayerSelectionDialog(EventBus eventBus, ViewEventFactory eventFactory, Context context, List<Layer> layers,
                                LayersListView.LayersChangedListener listener) {
        this.context = context;
        // The list is held by reference, not copied, so whatever state the caller's Layer objects
        // have when show runs is what the dialog receives.
        this.layers = layers;
        this.listener = listener;
    }

    @Override
    public void show() {
        // show may be called any number of times, and each call passes the same context, layer
        // list and listener.
        LayersFilterDialog.showDialog(context, layers, listener);
    }
}

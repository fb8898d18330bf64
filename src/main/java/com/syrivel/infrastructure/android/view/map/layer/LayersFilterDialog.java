/*
 * Opens a dialog whose content is a LayersListView over the given layers, wiring the listener
 * before the list so checkbox toggles reach it; the title is a localized string looked up by key.
 */
package com.syrivel.infrastructure.android.view.map.layer;

import android.app.Dialog;
import android.content.Context;

import com.syrivel.data.local.ResourceUtils;

import java.util.List;

public class LayersFilterDialog {

    public static void showDialog(Context context, List<Layer> layers, LayersListView.LayersChangedListener listener) {
        Dialog dialog = new Dialog(context);
        LayersListView view = new LayersListView(context);
        view.setListener(listener);
        view.setLayers(layers);
        dialog.setContentView(view);
        dialog.setTitle(ResourceUtils.INSTANCE.getLocalizedString("layers_selection_dialog_caption"));
        dialog.show();
    }

}

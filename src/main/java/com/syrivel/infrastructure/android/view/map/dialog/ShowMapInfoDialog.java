/*
 * Builds a read-only list of the map's layer captions and shows it in an alert dialog under a
 * localized title.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.infrastructure.android.view.map.layer.Layer;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;

import java.util.List;

/**
 * The legend of the map: what each kind of map icon means.
 */
public class ShowMapInfoDialog implements Dialog {

    private final Context context;

    public ShowMapInfoDialog(Context context) {
        this.context = context;
    }

    @Override
    public void show() {
        // The layers are rebuilt from the meta points each time the dialog opens, so the legend
        // follows the current data rather than a cached list.
        List<Layer> layers = new MetaPointService(context).buildMetaPointsLayersList();
        CharSequence[] captions = new CharSequence[layers.size()];
        for (int i = 0; i < captions.length; i++) {
            captions[i] = layers.get(i).getCaption();
        }
        // With null as the item listener, tapping a caption does nothing; the OK button has no
        // listener either, so it only closes the dialog.
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(ResourceUtils.INSTANCE.getLocalizedString("layers_selection_dialog_caption"))
                .setItems(captions, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

/*
 * Declares how the map gets its dialogs without tying the map to a UI toolkit; the caller receives
 * a Dialog and decides when to show it.
 */
package com.syrivel.domain.map.builder;

import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;

/**
 * Makes the dialogs of the map.
 */
public interface MapDialogBuilder {

    Dialog createShowMapInfoDialog();

    Dialog createLayerSelectionDialog();

    Dialog createSwitchMapDialog();

    Dialog createViewExhibitorDialog(int exhibitorID);

    /**
     * The returned ProgressDialog lets the caller dismiss it, and the handler is told of the
     * dismissal.
     */
    ProgressDialog createRetrieveLocationProgressDialog(DismissDialogHandler resultHandler);

    Dialog createSmartRouteInstructionAlert(OkCancelDialogHandler resultHandler);
}

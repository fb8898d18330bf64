/*
 * Shows a push message as a title-less alert dialog inside its own activity, reading the text and
 * an optional smart action from the launching intent's extras. A close button always finishes the
 * activity. A second button appears only for a real smart action; when pressed, it either
 * broadcasts the intent built for that action or opens the action as a universal link, and then
 * finishes.
 */
package com.syrivel.atouch.plugin.pushnotification.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class PopupMessageDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added to the window, so this
        // comes right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent ints = getIntent();

        final String smartAction = ints.getStringExtra("smartAction");
        String alertMsg = ints.getStringExtra("alert");
        String smartActionTitle = ints.getStringExtra("smartActionTitle");

        // Closing also finishes the activity, because dismissing the dialog alone would leave this
        // host activity open.
        AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(alertMsg)
                .setTitle(getString(R.string.app_name))
                .setNegativeButton(
                        ResourceUtils.INSTANCE.getLocalizedString("close"), (dialog, id) -> {
                                dialog.dismiss();
                                PopupMessageDialogActivity.this.finish();
                            }
                );

        // A null extra or the NO_SMART_ACTION marker leaves the dialog with only the close button.
        if (smartAction != null && !smartAction.equals(Client.NO_SMART_ACTION)) {
            // A null or empty title falls back to the localized "continueButton" text.
            String buttonText = StringUtils.isNullOrEmpty(smartActionTitle) ? ResourceUtils.INSTANCE.getLocalizedString("continueButton") : smartActionTitle;
            builder.setPositiveButton(
                    buttonText,
                    (dialog, id) -> {
                        Intent intent = NavigationIntentFactory.newSmartActionIntent(
                                smartAction,
                                getApplicationContext()
                        );

                        if (intent != null) {
                            sendBroadcast(intent);
                        } else {
                            // When no broadcast intent can be built, an action ending in
                            // "doNothing" is turned into opening the main menu, so "x/doNothing"
                            // becomes "x/openPage/mainMenu"; replace swaps every occurrence, not
                            // just the last one.
                            final String uriData =
                                    smartAction.endsWith("doNothing") ?
                                            smartAction.replace("doNothing", "openPage/mainMenu") :
                                            smartAction;
                            startActivity(
                                    NavigationIntentFactory.newUniversalLinkIntent(
                                            uriData,
                                            getApplicationContext()
                                    )
                            );
                        }
                        finish();
                    }
                );
        }
        builder.create().show();
    }
}

/*
 * Shows a registration-required notice before an action on a session, and otherwise runs the
 * action at once. For a SESSION target whose session needs registration, show builds translated
 * title, message and button texts and launches this activity through FragmentUtils, so the result
 * reaches a callback. The activity shows an alert with those texts; pressing its button sets
 * RESULT_OK and finishes, and the callback then calls the listener. For any other target type, an
 * empty id, an unknown session or a session without the requirement, the listener is called
 * directly.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.core.service.SessionService;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.database.AppTranslationProvider;

public class SessionRegistrationDialogActivity extends FragmentActivity {

    /**
     * The same request code is used for the launch and checked again in the result callback.
     */
    public static final int SESSION_REGISTER_DIALOG_CLOSED_REQUEST_CODE = 1500;

    public static final String INTENT_MESSAGE_TEXT = "INTENT_MESSAGE_TEXT";
    public static final String INTENT_TITLE_TEXT = "INTENT_TITLE_TEXT";
    public static final String INTENT_BUTTON_TEXT = "INTENT_BUTTON_TEXT";

    private static final String TRANSLATION_DB_KEY_TITLE = "session.registrationRequired.alert.title";
    private static final String TRANSLATION_DB_KEY_MESSAGE = "session.registrationRequired.alert.message";
    private static final String TRANSLATION_DB_KEY_BUTTON = "session.registrationRequired.alert.button.title";

    public interface ResultListener {

        void onResult(Context activity);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content is set. The activity shows nothing but the alert dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        // Despite its name, messageTextString holds the title extra and goes to setTitle, while
        // descriptionTextString holds the message.
        final String messageTextString = intent.getStringExtra(INTENT_TITLE_TEXT);
        final String descriptionTextString = intent.getStringExtra(INTENT_MESSAGE_TEXT);
        final String buttonTextString = intent.getStringExtra(INTENT_BUTTON_TEXT);

        DialogBuilderFactory.newAlertDialogBuilder(SessionRegistrationDialogActivity.this)
                .setMessage(descriptionTextString).setTitle(messageTextString).setNegativeButton(buttonTextString, (dialog, id) -> {
                    dialog.dismiss();
                    setResult(Activity.RESULT_OK);
                    finish();
                })
                .create().show();
    }

    public static void show(final Context context, final TargetType targetType, final String targetEntityId, final ResultListener listener) {
        // With no button, the application's current activity hosts the request.
        show(null, context, targetType, targetEntityId, listener);
    }

    public static void show(final View button, final Context context, final TargetType targetType, final String targetEntityId,
                            final ResultListener listener) {
        if (TargetType.SESSION == targetType && !TextUtils.isEmpty(targetEntityId)) {
            final Session session = SessionService.getSessionByID(context, targetEntityId);
            if (session != null && session.isRegistrationRequired()) {
                // Each text comes from AppTranslationProvider, which is given both a dotted
                // translation key and an underscore name.
                final String title = AppTranslationProvider.getString(context, TRANSLATION_DB_KEY_TITLE,
                        "session_registrationRequired_alert_title");
                final String message =AppTranslationProvider.getString(context, TRANSLATION_DB_KEY_MESSAGE, 
                        "session_registrationRequired_alert_message");
                final String actionText =AppTranslationProvider.getString(context, TRANSLATION_DB_KEY_BUTTON, 
                        "session_registrationRequired_alert_button_title");

                Intent intent = new Intent(context, SessionRegistrationDialogActivity.class);
                intent.putExtra(INTENT_MESSAGE_TEXT, message);
                intent.putExtra(INTENT_BUTTON_TEXT, actionText);
                intent.putExtra(INTENT_TITLE_TEXT, title);
                // The host must be a FragmentActivity, because either the button's context or the
                // current activity is cast to one. The callback runs the listener only for this
                // request code with RESULT_OK.
                FragmentUtils.startActivityForResult(
                        (button == null) ? (FragmentActivity)ATouchApplication.getInstance(context).getCurrentActivity()
                                         : (FragmentActivity)button.getContext(),
                        intent,
                        SessionRegistrationDialogActivity.SESSION_REGISTER_DIALOG_CLOSED_REQUEST_CODE,
                        new FragmentUtils.ActivityResultCallback() {

                            @Override
                            public void onInit() {
                            }

                            @Override
                            public void onResult(int requestCode, int resultCode, Intent data) {
                                if (requestCode == SESSION_REGISTER_DIALOG_CLOSED_REQUEST_CODE && resultCode == RESULT_OK) {
                                    listener.onResult(context);
                                }
                            }
                        });
                // Returns so that the direct listener call below is skipped, leaving the listener
                // to run only from the callback.
                return;
            }
        }
        // For example, a target type other than SESSION or an empty session id reaches this line
        // straight away and runs the listener without any dialog.
        listener.onResult(context);
    }
}

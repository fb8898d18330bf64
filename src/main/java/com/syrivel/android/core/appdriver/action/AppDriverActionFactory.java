/*
 * Maps an action name and parameter to a runnable AppDriverAction. resolveAction looks the name up
 * through AppDriverActionType and returns either a QR scan action or a delegator holding a URI
 * string. The delegator does nothing until performAction receives a Context; it then sends a
 * broadcast built from that URI.
 */
package com.syrivel.android.core.appdriver.action;

import android.content.Context;

import com.syrivel.android.core.appdriver.action.impl.ScanQRCodeAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import timber.log.Timber;

/**
 * Factory providing {@link AppDriverAction}
 */
@Deprecated
public class AppDriverActionFactory {

    public static AppDriverAction resolveAction(String actionName, String actionParameter) {
        try {
            AppDriverActionType action = AppDriverActionType.actionFromString(actionName);

            // A name matching no known action becomes UNKNOWN_ACTION and lands in the default
            // branch, so "foo" with parameter "bar" delegates "foo/bar".
            switch (action) {
                case SCAN_QR_CODE:
                    return new ScanQRCodeAction();
                case VALIDATE_HERE_AND_NOW_BOOTH_AND_REDIRECT:
                    // The incoming action name is dropped here: "validateLocationAndRedirect" with
                    // parameter "x" delegates "openPage/x".
                    return new AppDriverActionDelegator("openPage/" + actionParameter);
                default:
                    return new AppDriverActionDelegator(actionName + "/" + actionParameter);
            }
        } catch (Exception e) {
            // Any exception during lookup or construction is logged and turned into the shared
            // UNKNOWN_ACTION instead of propagating to the caller.
            Timber.e(e);
            return AppDriverAction.UNKNOWN_ACTION;
        }
    }

    /**
     * {@link AppDriverAction} implementation delegating its action through a broadcast built by {@link NavigationIntentFactory}.
     */
    @Deprecated
    private static class AppDriverActionDelegator implements AppDriverAction {

        /**
         * This is the full string handed to the navigation intent factory, shaped as
         * "name/parameter".
         */
        private final String uri;

        private AppDriverActionDelegator(String uri) {
            this.uri = uri;
        }

        @Override
        public void performAction(Context context) {
            context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(uri, context));
        }
    }
}

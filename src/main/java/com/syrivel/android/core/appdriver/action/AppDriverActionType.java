/*
 * Names the app-driver actions and maps each to the exact string used to request it.
 * actionFromString compares case-sensitively and falls back to UNKNOWN_ACTION for unmatched or
 * null input.
 */
package com.syrivel.android.core.appdriver.action;

@SuppressWarnings("DeprecatedIsStillUsed")
@Deprecated
public enum AppDriverActionType {

    SCAN_QR_CODE("scanQRcode"),
    VALIDATE_HERE_AND_NOW_BOOTH_AND_REDIRECT("validateLocationAndRedirect"),
    UNKNOWN_ACTION("");

    private final String appDriverName;

    AppDriverActionType(String appDriverName) {
        this.appDriverName = appDriverName;
    }

    public static AppDriverActionType actionFromString(String actionAsString) {
        for (AppDriverActionType action : values()) {
            // equals is called on the constant's own string, so a null argument simply matches
            // nothing.
            if (action.appDriverName.equals(actionAsString)) {
                return action;
            }
        }
        return UNKNOWN_ACTION;
    }
}

/*
 * Answers GDPR questions from two sources: boolean resource flags fixed in the build, and values
 * kept in the global preferences. Statistics may be sent when GDPR is off, when the resources
 * force sending, or when the stored permission allows it. The policy screen is due only while GDPR
 * is on and the displayed flag has not yet been saved.
 */
package com.syrivel.atouch.infrastructure.android.gdpr;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;

import timber.log.Timber;

public class PolicyManager {
    private static final String HAS_BEEN_DISPLAYED = "GDPR_HAS_BEEN_DISPLAYED";
    private static final String PERMISSION_STATISTIC_SEND = "GDPR_PERMISSION_STATISTIC_SEND";

    public static boolean canSendStats(Context context) {
        boolean isGdprOn = context.getResources().getBoolean(R.bool.gdpr_on);
        boolean canSendStatistics = context.getResources().getBoolean(R.bool.gdpr_send_stats);
        // Short-circuit order matters: the stored permission is read, and a denial is logged, only
        // when the first two checks are false. For example, with gdpr_on true, gdpr_send_stats
        // false and nothing stored, the result is the resource default.
        return !isGdprOn || canSendStatistics || hasPermissionStats(context);
    }

    public static boolean hasPermissionStats(Context context) {
        boolean defaultValue = context.getResources().getBoolean(R.bool.gdpr_permission_statistic_default_value);
        boolean hasPermission = ContainerPreferencesKt.globalPreference(context).getBoolean(PERMISSION_STATISTIC_SEND, defaultValue);

        if(!hasPermission) {
            Timber.d("%s not granted.", PERMISSION_STATISTIC_SEND);
        }

        return hasPermission;
    }

    public static void setPermissionStats(Context context, boolean permission) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following hasPermissionStats call already sees the new value.
        ContainerPreferencesKt.globalPreference(context)
                .edit()
                .putBoolean(PERMISSION_STATISTIC_SEND, permission)
                .apply();
    }

    public static boolean hasBeenDisplayed(Context context) {
        return ContainerPreferencesKt.globalPreference(context).getBoolean(HAS_BEEN_DISPLAYED, false);
    }

    public static void setHasBeenDisplayed(Context context) {
        ContainerPreferencesKt.globalPreference(context)
                .edit()
                .putBoolean(HAS_BEEN_DISPLAYED, true)
                .apply();
    }

    public static boolean shouldDisplayPolicy(Context context) {
        boolean isGdprOn = context.getResources().getBoolean(R.bool.gdpr_on);
        boolean hasBeenDisplayed = hasBeenDisplayed(context);

        return isGdprOn && !hasBeenDisplayed;
    }

    public static boolean isPolicyOn(Context context) {
        return context.getResources().getBoolean(R.bool.gdpr_on);
    }

}

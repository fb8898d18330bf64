/*
 * Reports whether the app may post notifications and opens the system notification settings page
 * for this app. When the user comes back from that page with request code 103, the current state
 * goes straight to the PermissionCallbacks. Unlike the other observers, it does not go through the
 * PermissionManager.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

class NotificationStatusObserver extends AbstractPermissionStatusObserver {

    private final NotificationManagerCompat notificationManagerCompat;

    NotificationStatusObserver(PermissionManager manager, PermissionCallbacks callback) {
        super(manager, callback);
        // Built once from the manager's context and reused for every enabled check.
        notificationManagerCompat = NotificationManagerCompat.from(getContext());
    }

    @Override
    public boolean enabled() {
        return notificationManagerCompat.areNotificationsEnabled();
    }

    static boolean isFeatureIncluded(Context context) {
        // Whether the feature is included is decided by PushPreferencesProvider.
        return PushPreferencesProvider.isPushNotificationComponentIncluded(context);
    }

    void showAppNotificationSettings(FragmentActivity fragment) {
        FragmentUtils.startActivityForResult(fragment, getNotificationSettingsPageIntent(getContext()), 103, new FragmentUtils.ActivityResultCallback() {
            @Override public void onInit() {}

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                if (103 == requestCode) {
                    // Reports a fresh enabled value for any result code, since the settings page
                    // returns no useful result of its own.
                    getCallback().onNotificationStatusChanged(enabled());
                }
            }
        });
    }

    /**
     * Builds the APP_NOTIFICATION_SETTINGS intent, putting the package name under both the
     * app_package/app_uid extras and the android.provider.extra.APP_PACKAGE key. Settings pages
     * that read either form can then find this app.
     */
    private Intent getNotificationSettingsPageIntent(Context context) {
        Intent intent = new Intent();
        final String packageName = context.getPackageName();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", packageName);
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
        return intent;
    }
}

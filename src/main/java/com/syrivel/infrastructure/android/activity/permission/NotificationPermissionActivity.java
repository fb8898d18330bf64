/*
 * Onboarding screen that asks the user to allow notifications. Yes opens the app's notification
 * settings through the PermissionManager, and the screen closes once the manager reports
 * notifications as enabled. Each resume records the page in navigation history.
 */
package com.syrivel.infrastructure.android.activity.permission;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.activity.startup.StartupScreenFragmentFactory;

public class NotificationPermissionActivity extends PermissionActivity {
    @Override
    protected YesNoButtonFragment newFragment() {
        return StartupScreenFragmentFactory.newFragment(YesNoButtonFragment.class, R.layout.onboarding_yes_no, R.drawable.permission_notification);
    }

    @Override
    public void onYes() {
        getPermissionManager().showNotificationSettings(this);
    }

    @Override
    public void onNotificationStatusChanged(boolean enabled) {
        // Ignores the passed flag and checks again through the manager before finishing.
        if (getPermissionManager().isNotificationEnabled()) {
            finish();
        }
    }

    @Override
    public void onBluetoothStatusChanged(int status) {
        // do nothing
    }


    @Override
    protected void onResume() {
        super.onResume();
        ((ATouchApplication)getApplication()).addPageToNavigationHistory("PermissionsPushNotificationsView", false, "");
    }
}

/*
 * Base screen for the permission onboarding steps. It shows the fragment from newFragment and acts
 * as both the PermissionCallbacks and the yes/no listener. The PermissionManager is created lazily
 * on first use, with this activity as context and callbacks, and its observers are resumed at that
 * moment. onDestroy pauses the observers and confirms the first app launch. Back and No both just
 * finish the screen.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.activity.startup.StartupScreenActivity;

public abstract class PermissionActivity extends StartupScreenActivity implements PermissionCallbacks, YesNoButtonFragment.YesNoButtonListener {

    private PermissionManager permissionManager;

    /**
     * Because creation is lazy, the observers start only when a subclass first asks for the
     * manager.
     */
    public PermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = PermissionManager.newInstance(this, this);
            permissionManager.resumeObservers(true);
        }
        return permissionManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the manager was never used, this call creates it, so resumeObservers(true) and then
        // resumeObservers(false) both run before confirmFirstAppLaunch.
        getPermissionManager().resumeObservers(false);
        getPermissionManager().confirmFirstAppLaunch();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    protected void buildView() {
        setContentView(R.layout.fragment_page_layout);
        setFragment(newFragment());
    }

    protected void setFragment(YesNoButtonFragment fragment) {
        // Replaces whatever is in R.id.parent, tags the fragment with its simple class name, and
        // keeps the transaction off the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.parent, fragment, fragment.getClass().getSimpleName())
                .disallowAddToBackStack()
                .commit();
    }

    @Override
    public void onNo() {
        finish();
    }

    protected abstract YesNoButtonFragment newFragment();

    /**
     * Empty defaults let each subclass override only the callbacks it handles.
     */
    @Override
    public void onLocationStatusChanged(boolean enabled) {}

    @Override
    public void onNotificationStatusChanged(boolean enabled) {}

    @Override
    public void onYes() {}

}

/*
 * Base for the status observers. It holds the PermissionManager and the PermissionCallbacks given
 * at construction, and exposes the manager's Context. It also answers whether a single runtime
 * permission is currently granted to the app.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

abstract class AbstractPermissionStatusObserver {
    private final PermissionManager manager;
    private final PermissionCallbacks callback;

    AbstractPermissionStatusObserver(PermissionManager manager, PermissionCallbacks callback) {
        this.manager = manager;
        this.callback = callback;
    }

    Context getContext() {
        return manager.getContext();
    }

    PermissionManager getPermissionManager() {
        return manager;
    }

    PermissionCallbacks getCallback() {
        return callback;
    }

    /**
     * True only when ContextCompat reports PERMISSION_GRANTED for this permission against the
     * manager's context; any other result counts as not granted.
     */
    boolean selfPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each subclass decides for itself whether its feature is currently usable.
     */
    protected abstract boolean enabled();

}

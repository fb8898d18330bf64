/*
 * Supplies TimeoutChecker with a lazily created single instance and the work to run. That work is
 * a full user-data sync, requested only while someone is signed in. It also supplies the interval,
 * read from an integer resource.
 */
package com.syrivel.android.uicomponents.menu;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;

/**
 * Process-wide singleton asking, at most once per interval, for a full synchronisation of the
 * signed-in user's data.
 */
public class FullUserDataSyncChecker extends TimeoutChecker {

    private static FullUserDataSyncChecker instance;

    private FullUserDataSyncChecker() {
    }

    public static FullUserDataSyncChecker getInstance() {
        if (instance == null) {
            instance = new FullUserDataSyncChecker();
        }
        return instance;
    }

    @Override
    void execute(Context context, Runnable callBack) {
        try {
            if (LoginService.isUserLogged(context)) {
                UserDataService.buildFullSync(context, "FullUserDataSyncChecker");
            }
        } finally {
            // The callback runs in finally, so it is invoked whether or not a user is signed in,
            // and also when the sync request throws.
            callBack.run();
        }
    }

    @Override
    int getInterval(Context context) {
        return context.getResources().getInteger(R.integer.full_user_data_sync_interval);
    }
}

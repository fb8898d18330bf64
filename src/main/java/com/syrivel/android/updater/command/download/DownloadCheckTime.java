package com.syrivel.android.updater.command.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;

/**
 * When a download command of the loaded edition last ran: an unrequested (not forced) download runs
 * again only after R.integer.update_check_interval_ms.
 */
class DownloadCheckTime {

    private DownloadCheckTime() {
    }

    static boolean elapsed(Context context, String command) {
        long last = preferences().getLong(command, 0L);
        return System.currentTimeMillis() - last >= context.getResources().getInteger(R.integer.update_check_interval_ms);
    }

    static void mark(String command) {
        preferences().edit().putLong(command, System.currentTimeMillis()).apply();
    }

    private static SharedPreferences preferences() {
        return EditionPreferences.INSTANCE.get("updater");
    }
}

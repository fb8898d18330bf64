/*
 * Records session-wide statistics values into container preferences: a new session ID, the OS
 * release, the current internet access type, and the application name and version code.
 * setupStatistics is the only public entry point, and each call rewrites all of these values. Each
 * private helper writes its own preferences.
 */
package com.syrivel.android.statistics;

import android.content.Context;
import android.os.Build;

import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.infrastructure.android.setting.SettingUtil;

import java.util.UUID;

/**
 * This class is responsible for stats not dependent on the actions
 */
public class StatisticHelper {

    private static final String ACTIV_TOUCH_ANDROID = "ActivTouch Android";

    public static void setupStatistics(final Context context) {
        setSessionId(context);
        setDeviceOs(context);
        setInternetAccessType(context);
        setApplicationNameAndCode(context);
    }

    private static void setApplicationNameAndCode(final Context context) {
        final ApplicationVersionData applicationVersionData = resolveApplicationVersionData(context);
        ContainerPreferencesKt.setApplicationVersionName(context, applicationVersionData.versionName);
        ContainerPreferencesKt.setApplicationVersionCode(context, applicationVersionData.versionCode);
    }

    private static void setInternetAccessType(final Context context) {
        ContainerPreferencesKt.setInternetAccessTypePref(context,
                NetworkHelper.getInternetAccessType(context).toString().toLowerCase());
    }

    private static void setDeviceOs(final Context context) {
        final String deviceOS = Build.VERSION.RELEASE;
        ContainerPreferencesKt.setDeviceOsPref(context, deviceOS);
    }

    private static void setSessionId(final Context context) {
        // Every call replaces the session ID with a fresh random UUID without its dashes, a
        // 32-character hex string.
        final String sessionId = UUID.randomUUID().toString().replace("-", "");
        ContainerPreferencesKt.setSessionIdPref(context, sessionId);
    }

    private static ApplicationVersionData resolveApplicationVersionData(final Context context) {
        final ApplicationVersionData applicationVersionData = new ApplicationVersionData();


        // The version name is always the fixed product label, not the package's own version name.
        applicationVersionData.versionName = ACTIV_TOUCH_ANDROID;

        int versionCode = SettingUtil.getVersionCode(context);
        // A version code of -1 leaves versionCode null, and that null is what gets written to
        // preferences.
        if (versionCode != -1) {
            applicationVersionData.versionCode = "" + versionCode;
        }
        return applicationVersionData;
    }

    private static class ApplicationVersionData {
        String versionName;
        String versionCode;
    }

}

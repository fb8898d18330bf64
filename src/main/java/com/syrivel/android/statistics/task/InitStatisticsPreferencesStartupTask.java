/*
 * Runs at edition startup to store device details in container preferences and then report a
 * first-startup statistic. It records brand and device name, the screen resolution as width x
 * height, and an installation id, choosing a display-size API by platform level.
 */
package com.syrivel.android.statistics.task;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.task.EditionStartupTask;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class InitStatisticsPreferencesStartupTask implements EditionStartupTask {

    @Override
    public void run(Context context) {
        // Preferences are written before the event is sent because the serializer reads device
        // details from preferences.
        setDeviceName(context);
        setScreenSize(context);
        setDeviceId(context);
        StatisticSender.sendFromCurrentPage(context, EventStatType.FIRST_STARTUP);
    }

    private static void setDeviceName(Context context) {
        ContainerPreferencesKt.setDeviceNamePref(context, Build.BRAND + " " + Build.DEVICE);
    }

    @SuppressWarnings("deprecation")
    private static void setScreenSize(final Context context) {
        final Point displaySize = getDisplaySize(context);
        // Stored as width then height in pixels, for example "1080x1920".
        ContainerPreferencesKt.setDeviceScreenSize(context, displaySize.x + "x" + displaySize.y);
    }

    @SuppressWarnings("deprecation")
    private static Point getDisplaySize(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Level 17 and up uses getRealSize, which includes system decoration areas; levels 13 to
        // 16 use getSize, which excludes them; older levels read width and height separately.
        if (Build.VERSION.SDK_INT >= 17) {
            return getDisplaySizeForJellyBean(windowManager);
        } else if (Build.VERSION.SDK_INT >= 13) {
            // Use new 3.2 APIs
            return getDisplaySizeForHoneyComb(windowManager);
        } else {
            // Use old APIs
            return getDisplaySizeForOldDevices(windowManager);
        }
    }

    private static Point getDisplaySizeForJellyBean(WindowManager windowManager) {
        final Display display = windowManager.getDefaultDisplay();
        final Point displaySize = new Point(0, 0);
        display.getRealSize(displaySize);
        return displaySize;
    }

    private static Point getDisplaySizeForHoneyComb(WindowManager windowManager) {
        final Display display = windowManager.getDefaultDisplay();
        final Point displaySize = new Point(0, 0);
        display.getSize(displaySize);
        return displaySize;
    }

    private static Point getDisplaySizeForOldDevices(WindowManager windowManager) {
        final Display display = windowManager.getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();
        return new Point(width, height);
    }

    private static void setDeviceId(Context context) {
        // Installation.id supplies the device uuid that the serializer sends as udid with every
        // event.
        ContainerPreferencesKt.setDeviceUuid(context, Installation.id(context));
    }
}

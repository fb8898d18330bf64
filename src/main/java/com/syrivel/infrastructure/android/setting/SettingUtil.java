/*
 * Static helpers that build the text for the settings about and help entries and describe the app
 * and the device. The about and help texts format a localized template with the installed version
 * name and the last revision stored for the user's current locale; the about text also adds the
 * current year.
 */
package com.syrivel.infrastructure.android.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;

import java.util.Calendar;

public class SettingUtil {


    private static final String UNKNOWN_VERSION_NAME = "Version not available";

    private SettingUtil() {
    }

    public static String getAboutApplicationText(Context context) {
        String version = getVersionName(context);
        String userCurrentLocale = LocaleService.getUserCurrentLocaleAsString(context);
        int lastLocaleRevision = EditionPreferences.INSTANCE.resolveLastLocaleRevision(userCurrentLocale);
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // Template arguments are, in order, version name, locale revision and year, so the
        // localized string must expect them in that order.
        return String.format(ResourceUtils.INSTANCE.getLocalizedString("settings_about_text"), version, lastLocaleRevision, year);
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);

        // An empty string is returned when the package info cannot be read.
        return packageInfo != null ? packageInfo.versionName : Constants.EMPTY_STRING;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);

        // -1 marks that the package info could not be read.
        return packageInfo != null ? packageInfo.versionCode : -1;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo;

        try {
            // Flags 0 requests only the basic package info; a missing package yields null instead
            // of an exception.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        return packageInfo;
    }

    public static String getHelpApplicationText(Context context) {
        String version = getVersionName(context);
        String userCurrentLocale = LocaleService.getUserCurrentLocaleAsString(context);
        int lastLocaleRevision = EditionPreferences.INSTANCE.resolveLastLocaleRevision(userCurrentLocale);

        return String.format(ResourceUtils.INSTANCE.getLocalizedString("settings_help_text"), version, lastLocaleRevision);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case sensitive. Manufacturer "acme" with model "acme X1" gives "Acme X1"
        // here, and model "X1" also ends as "Acme X1" through the other branch.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves every other
     * character unchanged. Non-letters before the first letter do not end the wait, so "3d view"
     * becomes "3D View". Empty or null input is returned as given.
     */
    private static String capitalize(String manufacturerAndModel) {
        if (TextUtils.isEmpty(manufacturerAndModel)) {
            return manufacturerAndModel;
        }
        char[] arr = manufacturerAndModel.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    public static String getAndroidVersion() {
        String sdk = String.valueOf(Build.VERSION.SDK_INT);
        String release = Build.VERSION.RELEASE;

        // For example, SDK 33 with release "13" gives "Android SDK: 33 (13)".
        return "Android SDK: " + sdk + " (" + release + ")";
    }
}

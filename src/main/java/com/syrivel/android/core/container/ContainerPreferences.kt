/*
 * Top-level helpers that read and write one private SharedPreferences file, named by a string
 * resource, holding launch flags, device and app statistics, the user locale and per-edition
 * download state. Every getter and setter goes through globalPreference, so all keys share one
 * namespace and each setter must use the same key constant as its getter. Writes go through apply
 * or the KTX edit block, so they are queued rather than written synchronously. Getters fall back
 * to "unknown", an empty string, null or a caller-given default when a key is absent.
 */
package com.syrivel.android.core.container

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.syrivel.android.R
import com.syrivel.android.common.Installation
import com.syrivel.android.core.service.user.authentication.LoginService
import com.syrivel.data.local.LocaleUtils
import com.syrivel.domain.Constants
import java.util.Locale

const val FLOAT_ZERO = 0f

/**
 * Key prefixes: the edition code, and for downloads also the branch, are appended to build the
 * full key.
 */
private const val PREFERENCE_EDITION_DOWNLOADED = "com.syrivel.edition-downloaded-"
private const val PREFERENCE_EDITION_SELECTED_BRANCH = "com.syrivel.edition-selected-branch-"
private const val PARAM_STARTUP_TIME_FIRST_LAUNCH = "STARTUP_TIME_FIRST_LAUNCH"

private const val PARAM_FIRST_LAUNCH = "first_launch"
private const val PARAM_SHOW_IN_FIRST_LAUNCH = "show_in_first_launch"
private const val PARAM_APP_VERSION_NAME = "stat_app_version"
private const val PARAM_APP_VERSION_NUMBER = "stat_app_version_number"
private const val PARAM_INTERNET_ACCESS_TYPE = "stat_internet_access_type"
private const val PARAM_DEVICE_NAME = "stat_device_name"
private const val PARAM_DEVICE_SCREEN_SIZE = "stat_device_screen_size"
private const val PARAM_DEVICE_OS_VERSION = "stat_device_family"
private const val PARAM_DEVICE_ID = "stat_device_id"
private const val PARAM_DEVICE_SESSION_ID = "stat_session_id"
private const val PUSH_NOTIFICATION_ALIAS = "urban_token"
private const val PARAM_USER_LOCALE = "USER_LOCALE"

/**
 * Default that most string getters return when their key has never been written.
 */
private const val UNKNOWN = "unknown"

/**
 * Only setHomeDisplayed writes this flag, and it only ever writes true.
 */
fun isHomeDisplayed(context: Context): Boolean = globalPreference(context).getBoolean("HOME_DISPLAYED", false)

fun setHomeDisplayed(context: Context) =
        globalPreference(context).edit().putBoolean("HOME_DISPLAYED", true).apply()

/**
 * Returns unknownLocale() when nothing is stored, so callers compare against that sentinel instead
 * of checking for null.
 */
fun getUserCurrentLocalePref(context: Context): Locale = getLocale(context, PARAM_USER_LOCALE, unknownLocale())

fun getUserCurrentLocaleAsString(context: Context): String =
        with(LocaleUtils) { getLocale(context, PARAM_USER_LOCALE, unknownLocale()).localeToString() }

/**
 * Both a missing key and an empty stored string give defValue. Any other value is parsed with
 * LocaleUtils.toLocale, so it must be in the format that localeToString produced in storeLocale.
 */
fun getLocale(context: Context, key: String, defValue: Locale): Locale {
    val localeStr = globalPreference(context).getString(key, "")
    return if (localeStr.isNullOrEmpty()) defValue else with(LocaleUtils) { localeStr.toLocale() }
}

/**
 * Returns the raw stored string, or "unknown" when absent, without parsing it as
 * getUserCurrentLocalePref does.
 */
fun getUserLocale(context: Context): String? = globalPreference(context).getString(PARAM_USER_LOCALE, UNKNOWN)

fun storeUserLocalePref(context: Context, locale: Locale): Boolean = storeLocale(context, PARAM_USER_LOCALE, locale)

// Always returns false once the write has been queued.
fun storeLocale(context: Context, key: String, locale: Locale): Boolean {
    // Serialised with localeToString so that getLocale can parse the same text back.
    globalPreference(context).edit().putString(key, with(LocaleUtils) { locale.localeToString() }).apply()
    return false
}

/**
 * Reopened on every call. Because the file name comes from a resource, every helper in this file
 * reads and writes the same file.
 */
fun globalPreference(context: Context): SharedPreferences =
        context.getSharedPreferences(context.getString(R.string.show_code), Context.MODE_PRIVATE)

/**
 * Defaults to true, so a fresh install reports not-finished until
 * setApplicationLoaderActivityFinished stores false.
 */
fun notApplicationLoaderActivityFinished(context: Context) = globalPreference(context).getBoolean(
        PARAM_SHOW_IN_FIRST_LAUNCH, true)

/**
 * Also defaults to true on a fresh install and is cleared by the same setter.
 */
fun isApplicationFirstLaunch(context: Context) = globalPreference(context).getBoolean(
        PARAM_FIRST_LAUNCH, true)

/**
 * Two separate edits, each applied on its own; afterwards both first-launch flags read false.
 */
fun setApplicationLoaderActivityFinished(context: Context) {
    globalPreference(context).edit().putBoolean(PARAM_FIRST_LAUNCH, false).apply()
    globalPreference(context).edit().putBoolean(PARAM_SHOW_IN_FIRST_LAUNCH, false).apply()
}

fun setDeviceNamePref(context: Context, deviceName: String) =
        globalPreference(context).edit {
            putString(PARAM_DEVICE_NAME, deviceName)
        }

fun getDeviceName(context: Context): String? = globalPreference(context).getString(PARAM_DEVICE_NAME, UNKNOWN)

/**
 * Read from a resource rather than from preferences, so setDeviceOsPref has no effect on this
 * value.
 */
fun getDeviceFamily(context: Context): String {
    return context.getString(R.string.device_family)
}

fun setDeviceScreenSize(context: Context, screenSize: String) =
        globalPreference(context).edit {
            putString(PARAM_DEVICE_SCREEN_SIZE, screenSize)
        }

fun getDeviceScreenSize(context: Context): String? = globalPreference(context).getString(
        PARAM_DEVICE_SCREEN_SIZE, UNKNOWN)

fun setDeviceUuid(context: Context, uuid: String) =
        globalPreference(context).edit {
            putString(PARAM_DEVICE_ID, uuid)
        }

/**
 * When no uuid is stored, falls back to Installation.id; the fallback is not written back to
 * preferences here.
 */
fun getDeviceUuid(context: Context): String = globalPreference(context).getString(PARAM_DEVICE_ID, null) ?: Installation.id(context)


fun setInternetAccessTypePref(context: Context, connection: String) =
        globalPreference(context).edit {
            putString(PARAM_INTERNET_ACCESS_TYPE, connection)
        }

fun getInternetAccessType(context: Context): String? = globalPreference(context).getString(
        PARAM_INTERNET_ACCESS_TYPE, UNKNOWN)

fun setApplicationVersionName(context: Context, appVersionName: String) =
        globalPreference(context).edit {
            putString(PARAM_APP_VERSION_NAME, appVersionName)
        }

fun getApplicationVersionName(context: Context): String? = globalPreference(context).getString(
        PARAM_APP_VERSION_NAME, UNKNOWN)

fun setApplicationVersionCode(context: Context, appVersionCode: String) =
        globalPreference(context).edit {
            putString(PARAM_APP_VERSION_NUMBER, appVersionCode)
        }

fun getApplicationVersionCode(context: Context): String? = globalPreference(context).getString(
        PARAM_APP_VERSION_NUMBER, UNKNOWN)

fun setDeviceOsPref(context: Context, deviceOs: String) =
        globalPreference(context).edit {
            putString(PARAM_DEVICE_OS_VERSION, deviceOs)
        }

fun getDeviceOs(context: Context): String? = globalPreference(context).getString(
        PARAM_DEVICE_OS_VERSION, UNKNOWN)

fun setSessionIdPref(context: Context, sessionId: String) =
        globalPreference(context).edit {
            putString(PARAM_DEVICE_SESSION_ID, sessionId)
        }

fun getSessionId(context: Context): String? = globalPreference(context).getString(
        PARAM_DEVICE_SESSION_ID, UNKNOWN)

/**
 * Defaults to Constants.EMPTY_STRING instead of UNKNOWN, and no function in this file writes this
 * key.
 */
fun getPushAlias(context: Context): String? = globalPreference(context).getString(
        PUSH_NOTIFICATION_ALIAS, Constants.EMPTY_STRING)

/**
 * Taken from LoginService rather than from preferences; the context argument is not read.
 */
fun getUserId(context: Context): String = LoginService.getLoggedUserId()

/**
 * No function in this file reads this key back.
 */
fun setStartupTimeFirstLaunch(context: Context, paramStartupTimeFirstLaunch: String) =
        globalPreference(context).edit {
            putString(PARAM_STARTUP_TIME_FIRST_LAUNCH, paramStartupTimeFirstLaunch)
        }

/**
 * ContainerCore.editionCode is the format argument, so the URL follows the edition that is current
 * at call time.
 */
fun getUserDataPushUrl(context: Context): String =
        context.getString(R.string.push_user_data_url, ContainerCore.editionCode)

fun getRessourceUrl(context: Context): String =
        context.getString(R.string.ressource_url, ContainerCore.editionCode)

/**
 * Builds a new instance on each call. Locale compares by value, so results from separate calls are
 * equal.
 */
fun unknownLocale(): Locale = Locale("unknown_UNKNOWN")

/**
 * The key is prefix + editionCode + "-" + branch, for example edition "abc" on branch "main" gives
 * "com.syrivel.edition-downloaded-abc-main". The setter must build exactly the same key.
 */
fun isEditionDownloaded(context: Context, editionCode: String, githubBranch: String): Boolean =
        globalPreference(context).getBoolean(PREFERENCE_EDITION_DOWNLOADED + editionCode + "-" + githubBranch, false)

/**
 * Must build the same key as isEditionDownloaded. Passing false stores false rather than removing
 * the key, and both read the same way.
 */
fun setEditionDownloaded(context: Context, editionCode: String, githubBranch: String, value: Boolean) {
    globalPreference(context).edit { putBoolean(PREFERENCE_EDITION_DOWNLOADED + editionCode + "-" + githubBranch, value) }
}

/**
 * The key is the prefix plus the edition code, with no branch. For example, edition "abc" reads
 * "com.syrivel.edition-selected-branch-abc" and gives null if that key was never set.
 */
fun getSelectedBranch(context: Context, editionCode: String): String? =
        globalPreference(context).getString(PREFERENCE_EDITION_SELECTED_BRANCH + editionCode, null)

/**
 * Overwrites any earlier branch stored for this edition.
 */
fun setSelectedBranch(context: Context, editionCode: String, value: String) {
    globalPreference(context).edit { putString(PREFERENCE_EDITION_SELECTED_BRANCH + editionCode, value) }
}

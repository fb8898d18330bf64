/*
 * Keeps per-edition settings in SharedPreferences. A main file named after ContainerCore.fullName
 * holds flags, the last full sync time, layer filter ids, per-locale revisions and file checksums.
 * get(name, suffix) opens side files prefixed by the same name. The agenda reminder switches are
 * the exception and are read from the app's default preferences. deleteEditionPreference removes
 * one edition's main file and side files by matching that file-name prefix.
 */
package com.syrivel.android.core.container

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.syrivel.android.R
import org.json.JSONArray
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File

/**
 * Preferences of the loaded edition: one SharedPreferences file per edition (named by
 * ContainerCore.fullName), and per-edition files for the named stores of get(name).
 */
object EditionPreferences : KoinComponent {

    private const val LOCK_RESTART = "lock_restart"
    private const val SPLASHSCREEN_DISPLAYED = "splashscreen_displayed"
    private const val ONBOARDING_DISPLAYED = "onboarding_displayed"
    private const val LAST_FULL_SYNCHRONISATION_TIME = "last_full_synchronisation_time"
    private const val LAYERS_FILTER_ID = "layers_filter_id"
    private const val LAST_LOCALE_REVISION = "last_locale_revision_"
    private const val CHECKSUM = "checksum_"
    private const val SURVEY_ALREADY_FILLED = "survey_already_filled"

    /**
     * The Context is injected lazily, so Koin must be able to provide one by the first property or
     * method call.
     */
    private val context: Context by inject()

    /**
     * The file name is looked up on every call, so a change of ContainerCore.fullName moves all
     * properties to the new edition's file.
     */
    fun get(): SharedPreferences = context.getSharedPreferences(ContainerCore.fullName, Context.MODE_PRIVATE)

    fun get(name: String): SharedPreferences = get(name, "")

    /**
     * The file name is fullName_namesuffix. For example, edition "abc", name "favs" and suffix
     * "_en" open "abc_favs_en". deleteEditionPreference matches on the "_" after fullName.
     */
    fun get(name: String, suffix: String): SharedPreferences =
            context.getSharedPreferences(ContainerCore.fullName + "_" + name + suffix, Context.MODE_PRIVATE)

    /**
     * The KTX edit block applies asynchronously, but reads through get() see the new value at once
     * from the in-memory copy.
     */
    var lockRestart: Boolean
        get() = get().getBoolean(LOCK_RESTART, false)
        set(value) = get().edit { putBoolean(LOCK_RESTART, value) }

    var splashscreenDisplayed: Boolean
        get() = get().getBoolean(SPLASHSCREEN_DISPLAYED, false)
        set(value) = get().edit { putBoolean(SPLASHSCREEN_DISPLAYED, value) }

    var onBoardingDisplayed: Boolean
        get() = get().getBoolean(ONBOARDING_DISPLAYED, false)
        set(value) = get().edit { putBoolean(ONBOARDING_DISPLAYED, value) }

    /**
     * Zero means no full synchronisation has been recorded for this edition.
     */
    var lastFullSynchronisationTime: Long
        get() = get().getLong(LAST_FULL_SYNCHRONISATION_TIME, 0L)
        set(value) = get().edit { putLong(LAST_FULL_SYNCHRONISATION_TIME, value) }

    /** The agenda settings screen writes these switches to the default preferences. */
    fun isAgendaReminderSoundActivated(): Boolean = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(context.getString(R.string.notification_agenda_sound_checkbox_preference), true)

    /**
     * Defaults to true, like the sound switch, until the user changes the setting.
     */
    fun isAgendaReminderVibrationActivated(): Boolean = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(context.getString(R.string.notification_agenda_vibration_checkbox_preference), true)

    /**
     * The ids are stored as a JSON string array. Each entry is parsed back with toShort, so a
     * non-numeric or out-of-range entry throws. Example: [3, 12] is stored as ["3","12"].
     */
    fun getStoreLayersFilterID(): Array<Short> =
            getStringArray(LAYERS_FILTER_ID).map { it.toShort() }.toTypedArray()

    fun storeLayersFilterID(ids: Array<Short>) = storeStringArray(LAYERS_FILTER_ID, ids.map { it.toString() }.toTypedArray())

    /**
     * A missing key reads as "[]", giving an empty array. A stored value that is not a JSON array
     * makes the constructor throw.
     */
    fun getStringArray(key: String): Array<String> {
        val json = JSONArray(get().getString(key, "[]"))
        return Array(json.length()) { json.getString(it) }
    }

    /**
     * Replaces any earlier value with JSON text such as ["a","b"].
     */
    fun storeStringArray(key: String, values: Array<String>) =
            get().edit { putString(key, JSONArray(values.toList()).toString()) }

    /**
     * Revisions are stored as strings, and a missing or non-numeric value reads as 0. Example:
     * last_locale_revision_fr holding "7" gives 7.
     */
    fun resolveLastLocaleRevision(locale: String): Int =
            get().getString(LAST_LOCALE_REVISION + locale, null)?.toIntOrNull() ?: 0

    /**
     * The revision string is kept as given, with no check that it is numeric.
     */
    fun storeLastLocaleRevision(locale: String, revision: String) =
            get().edit { putString(LAST_LOCALE_REVISION + locale, revision) }

    fun storeChecksum(file: String, sha1: String) = get().edit { putString(CHECKSUM + file, sha1) }

    fun storeSurveyAlreadyFilled() = get().edit { putBoolean(SURVEY_ALREADY_FILLED, true) }

    /** Deletes the edition's file and every named store of it. */
    fun deleteEditionPreference(fullName: String) {
        // If the shared_prefs directory cannot be listed, nothing is deleted.
        val files = File(context.applicationInfo.dataDir, "shared_prefs").listFiles() ?: return
        // Strips ".xml" to get the preference names. The test on fullName + "_" keeps edition
        // "abcd" and its stores when "abc" is deleted.
        files.map { it.name.removeSuffix(".xml") }
                .filter { it == fullName || it.startsWith(fullName + "_") }
                .forEach { context.deleteSharedPreferences(it) }
    }
}

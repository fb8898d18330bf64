/*
 * Exposes edition-specific colors, strings, numbers and flags read from a JSON file in the
 * released edition package. Each property is a lazy delegate, so its key is looked up on first
 * read and the result is cached for the life of the instance. Every lookup goes through
 * getResValue, which re-reads and re-parses the whole file through getResourcesJsonFile. A missing
 * file or key yields null, and the typed helpers then fall back to their default.
 */
package com.syrivel.data.local

import android.content.Context
import android.graphics.Color
import com.syrivel.android.core.utils.file.SherpaFileUtils
import com.syrivel.di.KoinScopes
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import timber.log.Timber
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStreamReader

class EditionPackageResources : KoinComponent {

    /**
     * Takes the Context from this component's own scope when it is a KoinScopeComponent, otherwise
     * from the root scope, and reads the whole file as UTF-8; use closes the reader. Only
     * FileNotFoundException becomes null here. A malformed file makes JSONObject throw
     * JSONException, which getResValue catches.
     */
    private fun getResourcesJsonFile(): JSONObject? {
        return try {
            BufferedReader(
                InputStreamReader(
                    FileInputStream(
                        SherpaFileUtils.getReleasedFilePath(
                            (if (this is KoinScopeComponent) scope else getKoin().scopeRegistry.rootScope).get<Context>(),
                            EDITION_RESOURCES_JSON_FILE
                        )
                    ),
                    Charsets.UTF_8
                )
            ).use {
                JSONObject(it.readText())
            }
        } catch (e: FileNotFoundException) {
            Timber.e(e, "$EDITION_RESOURCES_JSON_FILE not found in edition package.")
            null
        }
    }

    private fun booleanRes(key: String, defaultValue: Boolean = false): Lazy<Boolean> = lazy {
        // String.toBoolean is true only for "true", ignoring case, so a value such as "yes" or "1"
        // gives false rather than defaultValue.
        getResValue(key).takeUnless { it.isNullOrEmpty() }?.toBoolean() ?: defaultValue
    }

    private fun stringRes(key: String, defaultValue: String = ""): Lazy<String> = lazy {
        getResValue(key).takeUnless { it.isNullOrEmpty() } ?: defaultValue
    }

    private fun intRes(key: String, defaultValue: Int = 0): Lazy<Int> = lazy {
        // A non-empty value that is not an integer, for example "1.5", makes toInt throw
        // NumberFormatException on first access instead of yielding defaultValue.
        getResValue(key).takeUnless { it.isNullOrEmpty() }?.toInt() ?: defaultValue
    }

    private fun doubleRes(key: String, defaultValue: Double = 0.0): Lazy<Double> = lazy {
        // As with intRes, an unparseable non-empty value throws on first access rather than
        // falling back.
        getResValue(key).takeUnless { it.isNullOrEmpty() }?.toDouble() ?: defaultValue
    }

    /**
     * Unlike the other helpers this one is public. A value that Color.parseColor rejects is logged
     * and replaced by defaultValue, as is a missing or empty value.
     */
    fun colorRes(key: String, defaultValue: Int = -0x777778): Lazy<Int> = lazy {
        getResValue(key).takeUnless { it.isNullOrEmpty() }?.let {
            try {
                Color.parseColor(it)
            } catch (e: IllegalArgumentException) {
                Timber.e(e, "Color with key \"$key\" not found in $EDITION_RESOURCES_JSON_FILE")
                defaultValue
            }
        } ?: defaultValue
    }

    private fun getResValue(key: String): String? {
        return try {
            // getString throws JSONException for an absent key and converts non-string JSON values
            // such as numbers or booleans to text. A missing file gives a null object and returns
            // null here without a second log entry.
            getResourcesJsonFile()?.getString(key)
        } catch (e: JSONException) {
            Timber.e(e, "Key \"$key\" not found in $EDITION_RESOURCES_JSON_FILE")
            null
        }
    }

    /**
     * Keys ton1 to ton10 back tone1 to tone10, and each falls back to the colorRes default.
     */
    val tone1: Int by colorRes("ton1")
    val tone2: Int by colorRes("ton2")
    val tone3: Int by colorRes("ton3")
    val tone4: Int by colorRes("ton4")
    val tone5: Int by colorRes("ton5")
    val tone6: Int by colorRes("ton6")
    val tone7: Int by colorRes("ton7")
    val tone8: Int by colorRes("ton8")
    val tone9: Int by colorRes("ton9")
    val tone10: Int by colorRes("ton10")

    val mapBackgroundColor: Int by colorRes("map_background_color", -0x1) // Color.WHITE
    val mapRouteColor: Int by colorRes("map_route_color")
    val mapBoothColor: Int by colorRes("map_booth_color")
    val mapBoothFeaturedColor: Int by colorRes("map_booth_featured_color")
    val mapBoothEmptyColor: Int by colorRes("map_booth_empty_color")
    val mapBoothFavoriteColor: Int by colorRes("map_booth_favorite_color")
    val mapBoothFavoriteIconColor: Int by colorRes("map_booth_favorite_icon_color")
    val mapBoothVisitedIconColor: Int by colorRes("map_booth_visited_icon_color")
    val mapBoothTextColor: Int by colorRes("map_booth_text_color")
    val mapNavigationDisabled: Int by colorRes("map_navigation_disabled")
    val mapNavigationAutofollow: Int by colorRes("map_navigation_autofollow")
    val mapNavigationExit: Int by colorRes("map_navigation_exit")
    val mapOutlineBoothColor: Int by colorRes("map_outline_booth_color")
    /**
     * Numeric settings are read as text and converted, so an absent key gives 0 or 0.0.
     */
    val mapOutlineBoothSize: Int by intRes("map_outline_booth_size")
    val mapRatio: Double by doubleRes("map_ratio")

    val iconTextColor: Int by colorRes("icon_text_color")
    val sidemenuSelectedTextColor: Int by colorRes("sidemenu_selected_text_color")
    val sidemenuSelectedBackgroundColor: Int by colorRes("sidemenu_selected_background_color")
    val loginButtonTextColor: Int by colorRes("login_button_text_color")
    val loginTextColor: Int by colorRes("login_text_color")
    val floorBackgroundFileName: String by stringRes("floor_background_file_name")

    /**
     * The patterns are returned as stored strings, and an absent key yields the empty default.
     */
    val qrCodeValidationRegex: String by stringRes("qr_code_validation_regex")
    val qrCodeLeaderBoardValidationRegex: String by stringRes("qr_code_leader_board_validation_regex")

    // webservice used to scan a code
    val scanWebservice: String by stringRes("scan_webservice")

    // associate an smart action after scan qr code
    val afterScanSmartAction: String by stringRes("after_scan_smart_action")

    // locales of the languages to show
    val showLanguagesLocales: String by stringRes("show_languages_locales")

    val actionbarTitleColor: Int by colorRes("actionbar_title")

    val onboardingImages: String by stringRes("onboarding_images")

    /**
     * All flags here default to false when the key is absent or empty, except isRescalingEnabled,
     * which defaults to true.
     */
    val isPolestarGeolocationEnabled: Boolean by booleanRes("polestar_geolocation_enabled", false)
    val arePolestarBeaconsEnabled: Boolean by booleanRes("polestar_beacon_enabled", false)

    val isLivesafeConnectEnabled: Boolean by booleanRes("livesafe_connect_enabled", false)

    // used to initialize option rescaling
    val isRescalingEnabled: Boolean by booleanRes("rescaling_enabled", true)

    // used to specify if map should compute rotation
    val isMapRotationEnabled: Boolean by booleanRes("map_rotation_enabled", false)

    companion object {
        // The file name is passed to getReleasedFilePath and is also used in every log message.
        const val EDITION_RESOURCES_JSON_FILE = "resources.json"

        // Values are cached per instance, so how long they live depends on the instance that the
        // edition package scope returns.
        fun getInstance() = KoinScopes.editionPackage().get<EditionPackageResources>()
    }
}

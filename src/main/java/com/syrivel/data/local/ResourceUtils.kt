/*
 * Reads UI resources: density-based icon folder names and image paths, a startup image ratio
 * prefix, values from resources.json, and per-language strings from Localizable.json. The private
 * Cached object parses each JSON file and keeps it for five minutes before reading it again.
 * Lookups never throw. A missing file silently yields 0, an empty string or the key, while other
 * failures are recorded and return the same default.
 */
package com.syrivel.data.local

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

import com.syrivel.android.R
import com.syrivel.android.core.utils.ColorParser
import com.syrivel.android.core.utils.file.SherpaFileUtils
import com.syrivel.atouch.infrastructure.android.locale.LocaleService
import com.syrivel.data.utils.recordExceptionSafe

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Calendar
import java.util.Locale

import kotlin.math.abs

import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

object ResourceUtils : KoinComponent {
    /**
     * Koin injects this lazily on first access, so Koin must hold a Context before any method here
     * is called.
     */
    private val appContext by inject<Context>()
    private fun getContext(): Context = appContext

    fun getNamedDensity(): String {
        val context = getContext()
        // Only the four exact bucket values match; densities between buckets, such as 420 dpi, or
        // below mdpi fall to the xhdpi path.
        val densityDpi = getContext().resources.displayMetrics.densityDpi

        return context.getString(
            when (densityDpi) {
                DisplayMetrics.DENSITY_MEDIUM -> R.string.mdpi_icons_path
                DisplayMetrics.DENSITY_HIGH -> R.string.hdpi_icons_path
                DisplayMetrics.DENSITY_XHIGH -> R.string.xhdpi_icons_path
                DisplayMetrics.DENSITY_XXHIGH -> R.string.xxhdpi_icons_path
                else -> R.string.xhdpi_icons_path
            }
        )
    }

    fun getRequiredNamedDensity(): String {
        // With rescaling off, a single density-independent folder is used whatever the screen
        // density.
        return if (EditionPackageResources.getInstance().isRescalingEnabled) {
            getNamedDensity()
        } else {
            getContext().getString(R.string.any_dpi_icons_path)
        }
    }

    fun getColor(key: String): Int {
        return try {
            val value = Cached.getResources().getString(key)

            // An empty value is thrown as an exception so it is recorded and reported as 0, the
            // same as an absent key, which JSONObject.getString reports by throwing.
            if (value.isEmpty()) {
                throw Resources.NotFoundException(key)
            }

            ColorParser.parseColor(value)
        } catch (e: FileNotFoundException) {
            0
        } catch (e: Exception) {
            e.recordExceptionSafe()

            0
        }
    }

    fun getColorAsString(key: String): String {
        return try {
            // Same fallbacks as getColor, but the raw unparsed value is returned and the default
            // is an empty string.
            val value = Cached.getResources().getString(key)

            if (value.isEmpty()) {
                throw Resources.NotFoundException(key)
            }

            value
        } catch (e: FileNotFoundException) {
            ""
        } catch (e: Exception) {
            e.recordExceptionSafe()

            ""
        }
    }

    fun getInt(key: String): Int {
        return try {
            // JSONObject.getInt also accepts numeric strings and truncates decimals, so "3.7"
            // gives 3; non-numeric values throw and are recorded.
            Cached.getResources().getInt(key)
        } catch (e: FileNotFoundException) {
            0
        } catch (e: Exception) {
            e.recordExceptionSafe()

            0
        }
    }

    fun getString(key: String): String {
        return try {
            val value = Cached.getResources().getString(key)

            if (value.isEmpty()) {
                throw Resources.NotFoundException(key)
            }

            value
        } catch (e: FileNotFoundException) {
            ""
        } catch (e: Exception) {
            e.recordExceptionSafe()

            ""
        }
    }

    fun getLocalizedString(key: String): String {
        return try {
            // Reads "languages", then the language part of the user's locale, then the key, so
            // en_US and en_GB share the "en" table.
            val value = Cached.getLocalizableResources()
                .getJSONObject("languages")
                .getJSONObject(LocaleService.getUserCurrentLocale(getContext()).language)
                .getString(key)

            Timber.i(value)

            if (value.isEmpty()) {
                throw Resources.NotFoundException(
                    "$key - ${LocaleService.getUserCurrentLocale(getContext()).language}"
                )
            }

            value
        } catch (e: FileNotFoundException) {
            // Failed lookups return the key itself, so the caller still has some text to show.
            key
        } catch (e: Exception) {
            e.recordExceptionSafe()

            key
        }
    }

    fun getResolutionPathWithTrailingSlash(): String {
        return "${getRequiredNamedDensity()}/"
    }

    /**
     * Returns the folder path with a trailing slash (getResolutionPathWithTrailingSlash) and the name of
     * the image.
     */
    fun getImagePath(url: String): String {
        return "${getContext().getString(R.string.images_folder_name)}${getResolutionPathWithTrailingSlash()}${url}"
    }

    fun getStartupImagePath(): String {
        val displayMetrics = getContext().resources.displayMetrics
        // A zero height makes the ratio infinite or NaN, so the comparison fails and no prefix is
        // returned.
        val screenRatio = displayMetrics.widthPixels.toFloat() / displayMetrics.heightPixels.toFloat()

        // Prefixes the closer of the two supported startup image ratios, or nothing for the default one
        val optimalStartupRatio = if (abs(screenRatio - 0.4864865f)
            < abs(screenRatio - 0.5625f)) {
            // For example, 1080x2220 gives about 0.4865, nearest the first ratio, producing
            // "0.486_"; 1080x1920 gives 0.5625 and an empty prefix. Locale.US keeps a dot as the
            // decimal point.
            String.format(Locale.US, "%.3f", 0.4864865f) + "_"
        } else {
            ""
        }

        return optimalStartupRatio
    }

    private object Cached {
        /**
         * In milliseconds: 5 × 60 000 = 300 000.
         */
        private const val TTL = 5 * (1000 * 60) // Update data every 5 minutes
        private const val resourcesFileName = "resources.json"
        private const val localizableResourcesFileName = "Localizable.json"

        private var resources: JSONObject? = null
        private var localizableResources: JSONObject? = null
        private var resourcesUpdated = 0L
        private var localizableResourcesUpdated = 0L

        fun getResources(): JSONObject {
            // Update data every 5 minutes
            if (resources == null || (resourcesUpdated + TTL) <= Calendar.getInstance().timeInMillis) {
                // A missing file throws FileNotFoundException, which the lookups catch as a silent
                // default; a failed read or parse keeps the old copy and timestamp, so the next
                // call retries.
                FileInputStream(SherpaFileUtils.getReleasedFilePath(ResourceUtils.getContext(), resourcesFileName))
                    .bufferedReader(Charsets.UTF_8).use {
                        resources = JSONObject(it.readText())

                        resourcesUpdated = Calendar.getInstance().timeInMillis
                    }
            }

            return resources ?: throw FileNotFoundException(resourcesFileName)
        }

        fun getLocalizableResources(): JSONObject {
            // Update data every 5 minutes
            if (localizableResources == null ||
                (localizableResourcesUpdated + TTL) <= Calendar.getInstance().timeInMillis) {
                // Same reload rule and failure behaviour as getResources, with its own cache and
                // timestamp.
                FileInputStream(
                    SherpaFileUtils.getReleasedFilePath(ResourceUtils.getContext(), localizableResourcesFileName)
                ).bufferedReader(Charsets.UTF_8).use {
                    localizableResources = JSONObject(it.readText())

                    localizableResourcesUpdated = Calendar.getInstance().timeInMillis
                }
            }

            return localizableResources ?: throw FileNotFoundException(localizableResourcesFileName)
        }
    }
}

/*
 * Works out which locales the show supports and picks the one for the device language. The list
 * comes from the edition package's comma-separated string, or from a bundled string array when
 * that string is empty. getShowLocale matches on language only.
 */
package com.syrivel.android.core.service

import android.content.Context
import com.syrivel.android.R
import com.syrivel.data.local.EditionPackageResources
import com.syrivel.data.local.LocaleUtils
import java.util.Locale
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ShowUtils : KoinComponent {
    /**
     * Koin must have a Context registered before the first call, or the lookup fails.
     */
    private val context: Context by inject()

    fun getShowSupportedLocales(): List<Locale> {
        val locales = EditionPackageResources.getInstance().showLanguagesLocales

        val showLanguagesLocales =
                if (locales.isEmpty()) {
                    context.resources.getStringArray(R.array.show_languages_locales).toList()
                } else {
                    // Accepts either separator, so "fr, en,de" gives fr, en and de.
                    locales.split(", ", ",")
                }

        return showLanguagesLocales.map { with(LocaleUtils) { it.toLocale() } }
    }

    fun getShowLocale(): Locale {
        val language = Locale.getDefault().language
        val showSupportedLocales = ShowUtils.getShowSupportedLocales()
        // Falls back to the first supported locale; an empty list makes first() throw
        // NoSuchElementException.
        return showSupportedLocales.firstOrNull { it.language == language }
                ?: showSupportedLocales.first()
    }
}

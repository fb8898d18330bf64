/*
 * Hands out one shared DataProvider for the current locale's database and reopens it only when the
 * database name, path or version changes. getShowDatabase builds a key from getDatabase's file
 * name, the absolute database path and the locale's last revision plus one, and replaces the
 * cached provider when that key differs. deleteDatabase removes a file and clears the key so the
 * next getShowDatabase call builds a fresh provider. Only getShowDatabase is synchronized; both
 * fields are public and mutable.
 */
package com.syrivel.android.core.db.dataprovider

import android.content.Context
import com.syrivel.android.core.container.ContainerCore
import com.syrivel.android.core.container.EditionPreferences
import com.syrivel.atouch.infrastructure.android.locale.LocaleService

object DataProviderFactory {

    /**
     * Reading this before the first getShowDatabase call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataProvider: DataProvider
    /**
     * Key for the provider in dataProvider; null forces the next getShowDatabase call to create a
     * new one.
     */
    var configuration: String? = null

    @JvmOverloads
    @JvmStatic
    @Synchronized
    fun getShowDatabase(context: Context, locale: String = LocaleService.getUserCurrentLocaleAsString(context)): DataProvider {
        val historyDatabaseName = getDatabase(context, locale)

        val directory = context.getDatabasePath(historyDatabaseName).absolutePath
        // Change the version each time a new edition is downloaded to update the database
        val version = EditionPreferences.resolveLastLocaleRevision(locale) + 1

        // Check if configuration has change to open the right database
        val newConfiguration = "$historyDatabaseName.$directory.$version"
        // For example, revision 3 gives version 4; once revision 4 is stored the key ends in ".5"
        // and a new provider is built.
        if (newConfiguration != configuration) {
            configuration = newConfiguration
            dataProvider = DataProvider(context.applicationContext, historyDatabaseName, directory, version)
        }
        return dataProvider
    }

    @JvmOverloads
    @JvmStatic
    fun getDatabase(context: Context, locale: String = LocaleService.getUserCurrentLocaleAsString(context)): String {
        return ContainerCore.fullName + "." + locale + ".sqlite"
    }

    @JvmOverloads
    @JvmStatic
    fun deleteDatabase(context: Context, name: String, locale: String = LocaleService.getUserCurrentLocaleAsString(context)) {
        context.deleteDatabase(name + "." + locale + ".sqlite")
        // Make next getShowDatabase create the database
        configuration = null
    }
}

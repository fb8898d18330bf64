/*
 * Keeps the login state in the "login" preferences, one key per property, read and written on each
 * access with no cached copy. Each setter makes its own edit, so setting several properties means
 * several separate writes. After reset every string reads back null and isLogged false.
 */
package com.syrivel.data.local.sharedpreferences

import android.content.SharedPreferences
import androidx.core.content.edit
import com.syrivel.android.core.container.EditionPreferences

/**
 * What the login flow stores about the logged user of the loaded edition.
 */
object LoginDataProvider {

    private const val EXHIBITOR_USER_TYPE = "exhibitor"

    /**
     * A getter, so EditionPreferences.get is called anew on each property access rather than once.
     */
    private val preferences: SharedPreferences
        get() = EditionPreferences.get("login")

    var token: String?
        get() = preferences.getString("token", null)
        set(value) = preferences.edit { putString("token", value) }

    var providerId: String?
        get() = preferences.getString("provider_id", null)
        set(value) = preferences.edit { putString("provider_id", value) }

    var credentialState: String?
        get() = preferences.getString("credential_state", null)
        set(value) = preferences.edit { putString("credential_state", value) }

    var userId: String?
        get() = preferences.getString("user_id", null)
        set(value) = preferences.edit { putString("user_id", value) }

    var userName: String?
        get() = preferences.getString("user_name", null)
        set(value) = preferences.edit { putString("user_name", value) }

    var userType: String?
        get() = preferences.getString("user_type", null)
        set(value) = preferences.edit { putString("user_type", value) }

    var loginName: String?
        get() = preferences.getString("login_name", null)
        set(value) = preferences.edit { putString("login_name", value) }

    var isLogged: Boolean
        get() = preferences.getBoolean("logged", false)
        set(value) = preferences.edit { putBoolean("logged", value) }

    /**
     * Needs both the logged flag and a user type equal to "exhibitor" ignoring case; a null
     * userType gives false.
     */
    fun isLoggedUserAnExhibitor(): Boolean = isLogged && EXHIBITOR_USER_TYPE.equals(userType, ignoreCase = true)

    fun reset() = preferences.edit { clear() }
}

package com.syrivel.infrastructure.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.NullBundle;
import com.syrivel.domain.map.utils.SerializeStream;

/**
 * Entry point for this package's IBundle and SerializeStream implementations.
 */
public class SerializerFactory {
	private static final String LOCATION_PREFERENCES = "LocationPreferences";

	public static IBundle createFromBundle(Bundle androidBundle) {
		return new AndroidBundle(androidBundle);
	}

	public static IBundle createNullBundle() {
		return new NullBundle();
	}

	/**
	 * Method used to create IBundle from Android Intent extra and so allow adaptation from different
	 * platform parcel implementation.
	 * @param intent
	 * @return
	 */
	public static IBundle createBundleFromIntent(Intent intent) {
		return new IntentBundle(intent);
	}
	
	/**
	 * Create an empty bundle.
	 * @return
	 */
	public static IBundle createEmptyBundle() {
		return createFromBundle(new Bundle());
	}

	/**
	 * Create a preference serializer.
	 * 
	 * @param pref
	 *            Preference object.
	 * @return
	 */
	public static IBundle createFromPreference(SharedPreferences pref) {
		return new PreferenceBundle(pref);
	}

	/**
	 * Create an empty string stream.
	 * 
	 * @return
	 */
	public static SerializeStream createStringStream() {
		// Write-mode stream. Its toString gives the Base64 text that createStringStream(String)
		// reads back.
		return new StringSerializerStream();
	}

	/**
	 * Create a string stream with base String
	 * 
	 * @param savedString
	 * @return
	 */
	public static SerializeStream createStringStream(String savedString) {
		// savedString must be NO_WRAP Base64 as produced by a write-mode toString. Malformed text
		// makes Base64.decode throw IllegalArgumentException.
		return new StringSerializerStream(savedString);
	}

	/**
	 * Create a serializer with the default location preferences.
	 * 
	 * @param context
	 * @return
	 */
	public static IBundle createLocationSerializer(Context context) {
		// context is not used. The preferences come from EditionPreferences under the
		// LOCATION_PREFERENCES name.
		SharedPreferences loaded = EditionPreferences.INSTANCE.get(LOCATION_PREFERENCES);
		return new PreferenceBundle(loaded);
	}

}

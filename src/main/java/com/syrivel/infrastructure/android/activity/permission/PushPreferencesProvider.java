/*
 * Holds the push sound and vibration settings in memory, both starting at true, and loads them
 * from and saves them to global preferences. Everything is active only when the app defines a
 * string resource named like the sound key. Otherwise the map stays empty, set, reload and save do
 * nothing, and get returns false. Resource ids are resolved once per process into static arrays
 * shared by all instances.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

import static com.syrivel.android.core.container.ContainerPreferencesKt.globalPreference;

public class PushPreferencesProvider {
	private static final String PUSH_PREF_KEY_SOUND = "push_pref_key_sound";
	private static final String PUSH_PREF_KEY_VIBRATE = "push_pref_key_vibrate";

	// Use this technique to provide a pref key list with least complexity
	// overhead.
	private static final String[] prefKeyStr = { PUSH_PREF_KEY_SOUND, PUSH_PREF_KEY_VIBRATE };
	/**
	 * Parallel to prefKeyStr by index and filled by initKeyNames; 0 means no string resource has
	 * that name.
	 */
	private static final int[] prefKeyId = { 0, 0 };
	private static final boolean DEFAULT_INITIAL_STATE = true;
	private static final int RES_NOT_FOUND = 0;
	/**
	 * Set before the lookup, so the lookup runs once per process.
	 */
	private static boolean prefKeyIdInitialized = false;

	private boolean pushNotificationComponentIncluded = false;
	private SharedPreferences storage;
	private final HashMap<String, Boolean> values = new HashMap<>();

	public PushPreferencesProvider(Context context) {
		pushNotificationComponentIncluded = isPushNotificationComponentIncluded(context);

		if (pushNotificationComponentIncluded) {
			// set default values, then load the stored ones
			for (String s : prefKeyStr) {
				values.put(s, DEFAULT_INITIAL_STATE);
			}
			this.storage = globalPreference(context);
			// Defaults go in first so that keys never saved keep true after reload.
			reload();
		}
	}

	static boolean isPushNotificationComponentIncluded(Context context) {
		initKeyNames(context);

		// Only the sound key's resource decides inclusion.
		boolean contentFound = prefKeyIdInitialized && (prefKeyId[0] != RES_NOT_FOUND);

		return contentFound;
	}

	private static void initKeyNames(Context context) {
		if (!prefKeyIdInitialized) {
			prefKeyIdInitialized = true;
			Resources r = context.getResources();
			for (int i = 0; i < prefKeyStr.length; i++) {
				prefKeyId[i] = r.getIdentifier(prefKeyStr[i], "string", context.getPackageName());
			}
		}
	}

	public static int[] getPrefKeyIds() {
		// Returns the shared static array itself, not a copy.
		return prefKeyId;
	}

	public void reload() {
		if (pushNotificationComponentIncluded) {
			for (Map.Entry<String, Boolean> entry : values.entrySet()) {
				// Replacing the value of an existing key is not a structural change, so writing
				// during the entrySet loop is allowed. The stored value wins; otherwise the
				// current in-memory value is kept.
				values.put(entry.getKey(), storage.getBoolean(entry.getKey(), values.get(entry.getKey())));
			}
		}
	}

	public void save() {
		if (pushNotificationComponentIncluded) {
			for (Map.Entry<String, Boolean> entry : values.entrySet()) {
				// Each key gets its own editor and asynchronous apply.
				storage.edit().putBoolean(entry.getKey(), values.get(entry.getKey())).apply();
			}
		}
	}

	public void set(String key, boolean value) {
		if (pushNotificationComponentIncluded) {
			// Any key is accepted, and new keys are saved and reloaded along with the defaults.
			values.put(key, value);
		}
	}

	public boolean get(String key) {
		boolean val = false;

		if (pushNotificationComponentIncluded) {
			// Auto-unboxing needs the key to be in the map; a key never set or defaulted throws
			// NullPointerException.
			val = values.get(key);
		}

		return val;
	}

	public boolean soundEnabled() {
		return get(PUSH_PREF_KEY_SOUND);
	}

	public boolean vibrationEnabled() {
		return get(PUSH_PREF_KEY_VIBRATE);
	}
}

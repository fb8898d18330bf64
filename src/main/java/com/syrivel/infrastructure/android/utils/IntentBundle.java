/*
 * Adapts an Intent's extras to the IBundle interface: puts map to putExtra and gets map to the
 * matching get…Extra call. Serializable values are stored as Base64 text built through
 * SerializerFactory's string stream and read back with a factory-made instance, the same way as
 * AndroidBundle.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.ISerializableFactory;
import com.syrivel.domain.map.utils.SerializeStream;

public class IntentBundle implements IBundle {
	private Intent intent;

	public IntentBundle(Intent intent) {
		super();
		this.intent = intent;
	}

	public void putInt(String key, Integer value) {
		this.intent.putExtra(key, value);
	}

	public void putString(String key, String value) {
		this.intent.putExtra(key, value);
	}

	public void putBoolean(String key, Boolean value) {
		this.intent.putExtra(key, value);
	}

	public void putSerializable(String key, ISerializable value) {
		SerializeStream stringStream = SerializerFactory.createStringStream();
		value.serialize(stringStream);
		this.putString(key, stringStream.toString());
	}

	public String getString(String key) {
		// getStringExtra returns null for a missing key, unlike PreferenceBundle, which returns an
		// empty string.
		return this.intent.getStringExtra(key);
	}

	public Integer getInt(String key) {
		// A missing key reads as 0, so a caller cannot tell absence from a stored 0 without
		// containKey.
		return (int) this.intent.getIntExtra(key, 0);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return this.intent.getBooleanExtra(key, defaultValue);
	}

	public <T extends ISerializable> T getSerializable(String key,
			ISerializableFactory<T> factory) {
		String value = getString(key);
		// A missing or empty stored string still yields a fresh instance from the factory, never
		// null.
		T target = factory.create();
		if (StringUtils.isNullOrEmpty(value) == false) {
			SerializeStream stringStream = SerializerFactory
					.createStringStream(value);
			target.deserialize(stringStream);
		}
		return target;
	}

	public boolean containKey(String key) {
		return this.intent.hasExtra(key);
	}

	/**
	 * Remove data content
	 */
	public void remove(String key) {
		this.intent.removeExtra(key);
	}
}

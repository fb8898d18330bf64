/*
 * Adapts an Android Bundle to the IBundle interface by sending primitive puts and gets straight to
 * the wrapped Bundle. Serializable values are kept as Base64 text: putSerializable writes the
 * value into a SerializerFactory string stream and stores its text under the key, and
 * getSerializable reverses this into an instance made by the caller's factory.
 */
package com.syrivel.infrastructure.android.utils;

import android.os.Bundle;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.ISerializableFactory;
import com.syrivel.domain.map.utils.SerializeStream;

public class AndroidBundle implements IBundle {
	private Bundle sourceBundle;

	/**
	 * The constructor need an Android Bundle for working.
	 * 
	 * @param sourceBundle
	 *            The source android bundle for storage.
	 */
	public AndroidBundle(Bundle sourceBundle) {
		this.sourceBundle = sourceBundle;
	}

	public void putInt(String key, Integer value) {
		// The Integer is unboxed here, so a null value throws NullPointerException; putBoolean
		// unboxes the same way.
		sourceBundle.putInt(key, value);
	}

	public void putString(String key, String value) {
		sourceBundle.putString(key, value);
	}

	public void putBoolean(String key, Boolean value) {
		sourceBundle.putBoolean(key, value);
	}

	public void putSerializable(String key, ISerializable value) {
		SerializeStream stringStream = SerializerFactory.createStringStream();
		value.serialize(stringStream);
		this.putString(key, stringStream.toString());
	}

	public String getString(String key) {
		return sourceBundle.getString(key);
	}

	public Integer getInt(String key) {
		// Bundle.getInt gives 0 when the key is missing or holds another type, so a missing key
		// reads as 0 rather than null.
		return (int) sourceBundle.getInt(key);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return sourceBundle.getBoolean(key, defaultValue);
	}

	public <T extends ISerializable> T getSerializable(String key,
			ISerializableFactory<T> factory) {
		String value = getString(key);
		// The instance is created before the check, so a missing or empty stored string still
		// returns a fresh default object instead of null.
		T target = factory.create();
		if (StringUtils.isNullOrEmpty(value) == false) {
			SerializeStream stringStream = SerializerFactory
					.createStringStream(value);
			target.deserialize(stringStream);
		}
		return target;
	}

	public boolean containKey(String key) {
		return this.sourceBundle.containsKey(key);
	}

	/**
	 * Remove data content
	 */
	public void remove(String key) {
		this.sourceBundle.remove(key);
	}
}

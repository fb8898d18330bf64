/*
 * Adapts SharedPreferences to IBundle through one Editor taken at construction. Each put or remove
 * goes through that editor and is committed at once by markAsUpdated, so a later get sees the
 * change. Reads go straight to the preferences, with defaults of an empty string, 0 or the
 * caller's value.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.SharedPreferences;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.ISerializableFactory;
import com.syrivel.domain.map.utils.SerializeStream;

public class PreferenceBundle implements IBundle {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public PreferenceBundle(SharedPreferences pref) {
		this.preferences = pref;
		this.editor = pref.edit();
	}
	
	private void markAsUpdated(){
		// commit writes synchronously on the calling thread and returns a success flag, which is
		// not checked here.
		this.editor.commit();
	}

	public void putInt(String key, Integer value) {
		this.editor.putInt(key, value);
		markAsUpdated();
	}

	public void putString(String key, String value) {
		this.editor.putString(key, value);
		markAsUpdated();
    }

	public void putBoolean(String key, Boolean value) {
		this.editor.putBoolean(key, value);
		markAsUpdated();
	}

	public void putSerializable(String key, ISerializable value) {
		SerializeStream stringStream = SerializerFactory.createStringStream();
		value.serialize(stringStream);
		String content = stringStream.toString();
		// toString flushes and encodes the buffer first, so closing afterwards does not lose
		// content.
		stringStream.close();
		
		putString(key, content);
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public Integer getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return this.preferences.getBoolean(key, defaultValue);
	}

	public <T extends ISerializable> T getSerializable(String key,
			ISerializableFactory<T> factory) {
		// There is no empty check here: a missing key reads as an empty string, which decodes to
		// zero bytes, so each read made by deserialize falls back to StringSerializerStream's
		// defaults of "", 0 or 0f.
		SerializeStream stringStream = SerializerFactory
				.createStringStream(getString(key));
		T target = factory.create();
		target.deserialize(stringStream);
		stringStream.close();
		
		return target;
	}

	public boolean containKey(String key) {
		return this.preferences.contains(key);
	}

	/**
	 * Remove data content
	 */
	public void remove(String key) {
		this.editor.remove(key);
		markAsUpdated();
	}

}

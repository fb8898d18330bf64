/*
 * Abstract base for content tags read by Simple XML, holding an optional platform attribute and
 * deciding from it whether the tag applies to Android. The inject, commit, validate, context and
 * parameter hooks are empty defaults for subclasses to override.
 */
package com.syrivel.android.infrastructure.content;

import android.content.Context;

import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;

@Root
public abstract class GenericContentTag {

	@Attribute(required=false, empty="all")
	private String platform;
	private static final String PLATFORM_ALL = "all";
	private static final String PLATFORM_ANDROID = "android";

	public String getPlatform() {
		return platform;
	}

	/**
	 * Checks whether the current tag is not meant for this platform.
	 * @return true only if platform is set and equals neither "all" nor "android"
	 */
	public boolean isNotValidPlatform() {
		return (platform != null && !platform.equals(PLATFORM_ALL) && !platform.equals(PLATFORM_ANDROID));
	}

	/**
	 * Exact complement of isNotValidPlatform, with the same case-sensitive comparison.
	 */
	public boolean isValidPlatform() {
		return (platform == null || platform.equals(PLATFORM_ALL) || platform.equals(PLATFORM_ANDROID));
	}

	public void setPlatform(String mobileOwner) {
		this.platform = mobileOwner;
	}

	public void injectText(XmlPullParser parser) {

	}

	public void injectContent(XmlPullParser parser) {

	}

	/**
	 * Only the "platform" attribute is handled here; any other name is ignored.
	 */
	public void injectAttribute(String name, String attributeValue) {
		if (name.equals("platform")) {
			platform = attributeValue;
		}
	}

	public void commit() {

	}

	public void validate() {

	}

	public void includeContext(Context ctx) {

	}

	public void applyParameters(Context ctx, Map<String, String> parameters) {

	}
}

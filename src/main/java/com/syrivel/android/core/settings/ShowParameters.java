/*
 * Holds an identifier and a resource URL; the constructor keeps only its id and resourceUrl
 * arguments, and EMPTY_EDITION fills both with empty strings.
 */
package com.syrivel.android.core.settings;

public class ShowParameters {
	
	private String _id;
	private String _ressourceUrl;
	
	
	public static final ShowParameters EMPTY_EDITION = new ShowParameters("AutoUserAuthProvider", "", "", "");
	
	
	public ShowParameters(String loginMode, String id, String pushUrl, String resourceUrl) {
		_id = id;
		_ressourceUrl = resourceUrl;
	}

	public String getResourceUrl() {
		return _ressourceUrl;
	}
	
	public String getId() {
		return _id;
	}

}

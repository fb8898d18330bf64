/*
 * Names two ad image kinds; getValue maps its argument, matched case-insensitively, to a fixed
 * string and does not use the constant it is called on.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

public enum ImageType {

	FULL_PAGE_AD, BANNER;
	
	public String getValue(String aValue) {
		String theValue = "";
		
		if (aValue.equalsIgnoreCase("FULL_PAGE_AD")) {
			theValue = "full_page_ad";
		}
		
		if (aValue.equalsIgnoreCase("BANNER")) {
			theValue = "exclusive";
		}
		
		return theValue;
	}
	
}

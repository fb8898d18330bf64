/*
 * Screen orientation, parsed leniently from strings.
 */
package com.syrivel.atouch.domain.resource;

public enum DisplayOrientation {
    PORTRAIT,
    LANDSCAPE;

    public static DisplayOrientation parse(String orientation) {
        try {
            // Matching ignores case, so "landscape" gives LANDSCAPE. Null or unknown text throws
            // inside and falls back to PORTRAIT.
            return DisplayOrientation.valueOf(orientation.toUpperCase());
        } catch (Exception e) {
            return PORTRAIT;
        }
    }

    /**
     * An overload taking a String, not Object.equals. It compares with the upper-cased argument,
     * so a null argument throws.
     */
    public boolean equals(String orientation) {
        return this.toString().equals(orientation.toUpperCase());
    }
}

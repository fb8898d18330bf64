/*
 * Shared empty values; a zero-length array has no slots to change.
 */
package com.syrivel.domain;

public class Constants {

    public static final String EMPTY_STRING = "";

    public static final String[] EMPTY_STRING_ARRAY = new String[0];
}

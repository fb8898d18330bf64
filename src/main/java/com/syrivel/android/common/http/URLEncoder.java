/*
 * Form-encodes text as UTF-8 without exposing the checked exception of the JDK encoder.
 */
package com.syrivel.android.common.http;

import java.io.UnsupportedEncodingException;

public class URLEncoder {

    /**
     * Form-encodes value with UTF-8 (spaces become '+').
     */
    public static String utf8Encode(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this wrap only satisfies the checked
            // exception.
            throw new RuntimeException(e);
        }
    }
}

package com.syrivel.common.util;

import java.util.Arrays;

public class StringArrayUtil {

    /**
     * Returns array when it already holds length elements, otherwise a copy grown to length whose
     * new slots hold the empty string.
     */
    public static String[] expandArray(String[] array, int length) {
        if (array.length >= length) {
            return array;
        }
        String[] expanded = Arrays.copyOf(array, length);
        Arrays.fill(expanded, array.length, length, StringUtil.EMPTY_STRING);
        return expanded;
    }
}

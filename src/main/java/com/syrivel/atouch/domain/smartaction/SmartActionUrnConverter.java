package com.syrivel.atouch.domain.smartaction;

/**
 * Converts a smart action URL, stripped of its scheme and host, into a smart action URN.
 */
public interface SmartActionUrnConverter {

    String convert(String url);
}

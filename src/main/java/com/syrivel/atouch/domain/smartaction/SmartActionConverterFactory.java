package com.syrivel.atouch.domain.smartaction;

/**
 * Plug-in factory of the smart action URN converter.
 */
public interface SmartActionConverterFactory {

    SmartActionUrnConverter newSmartActionUrnConverter();

    /**
     * Used when no converter plug-in is registered: its converter returns the URL unchanged.
     */
    SmartActionConverterFactory NULL = () -> url -> url;
}

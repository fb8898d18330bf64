package com.syrivel.infrastructure.android.service;

/**
 * Writer of the web templates' shared files; they live in this folder of the release (and download) root.
 */
public interface IJsTemplateFileWriter {

    String WEB_RESOURCE_FOLDER = "web";
}

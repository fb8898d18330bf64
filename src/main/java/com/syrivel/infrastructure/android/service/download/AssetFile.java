package com.syrivel.infrastructure.android.service.download;

/**
 * A file of an edition package, named by its folder relative to the package root and its name.
 */
public class AssetFile {

    public final String relativePath;
    public final String fileName;

    public AssetFile(String relativePath, String fileName) {
        this.relativePath = relativePath;
        this.fileName = fileName;
    }
}

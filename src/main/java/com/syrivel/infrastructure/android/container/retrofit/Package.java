/*
 * Holds one package entry as Gson reads it: type, download URL, size in bytes, SHA-1 text and
 * release time kept as a string, each returned unchanged.
 */
package com.syrivel.infrastructure.android.container.retrofit;

import java.io.Serializable;

/**
 * One downloadable package (a zip) of an edition branch.
 */
public class Package implements Serializable {

    private String type;
    private String url;
    private long byteSize;
    private String sha1;
    private String releaseDateTime;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public long getByteSize() {
        return byteSize;
    }

    public String getSha1() {
        return sha1;
    }

    public String getReleaseDateTime() {
        return releaseDateTime;
    }
}

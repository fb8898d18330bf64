package com.syrivel.infrastructure.android.service.download;

/**
 * One file to fetch into the download folder (see DownloadFileBuilder, GenericDownloadProcess).
 */
public class DownloadFile {

    public String downloadUrl;
    /** True when the body is compressed and must be inflated while saved. */
    public boolean isCompressed;
    public String fileName;
    public String destinationFolder;
}

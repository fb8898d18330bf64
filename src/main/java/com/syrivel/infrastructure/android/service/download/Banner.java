package com.syrivel.infrastructure.android.service.download;

/**
 * An ad image to fetch: its file name on the server and its lookup key (the server folder).
 */
class Banner {

    String filename;
    String lookupKey;
}

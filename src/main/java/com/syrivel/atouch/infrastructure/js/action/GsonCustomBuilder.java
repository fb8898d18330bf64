package com.syrivel.atouch.infrastructure.js.action;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrivel.android.core.utils.SimpleDateFormatCache;

/**
 * The Gson the user data actions exchange JSON with: dates in the database format.
 */
class GsonCustomBuilder {

    static Gson newBuilder() {
        return new GsonBuilder()
                .setDateFormat(SimpleDateFormatCache.DATABASE_STANDARD_FORMAT)
                .create();
    }
}

package com.syrivel.android.common.net;

import android.net.Uri;

public class URIUtil {

    public static Uri parseUrl(String plistUrl) {
        if (!plistUrl.matches("https?://.+")) {
            return Uri.parse("http://" + plistUrl);
        }
        return Uri.parse(plistUrl);
    }
}

/*
 * Static entry points that build the people finder's request objects, each a new instance bound to
 * the given context.
 */
package com.syrivel.android.peoplefinder.service;

import android.content.Context;

/**
 * Builds the people finder's backend requests.
 */
public class ShareServiceFactory {

    /**
     * Each call makes a separate request for one target user.
     */
    public static ShareLocationRequest newShareLocationRequest(Context context, String targetUserID) {
        return new ShareLocationRequest(context, targetUserID);
    }

    public static FetchUserDataWebService newFetchUserDataWebService(Context context) {
        return new FetchUserDataWebService(context);
    }
}

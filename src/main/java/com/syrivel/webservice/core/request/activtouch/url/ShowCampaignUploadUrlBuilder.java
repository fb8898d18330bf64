package com.syrivel.webservice.core.request.activtouch.url;

import android.net.Uri;

/**
 * The URL of a campaign upload: the scanned campaign URL with the user id and locale as parameters.
 */
public class ShowCampaignUploadUrlBuilder {

    public String build(String campaignUrl, String userId, String locale) {
        return Uri.parse(campaignUrl).buildUpon()
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("locale", locale)
                .build().toString();
    }
}

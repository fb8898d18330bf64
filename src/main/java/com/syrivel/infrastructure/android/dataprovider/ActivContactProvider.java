package com.syrivel.infrastructure.android.dataprovider;

import android.text.TextUtils;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;

import timber.log.Timber;

/**
 * The notification count of a badge: GET the badge URL with the user's token (jwt), answer
 * {"success": true, "data": {"count": n}} (or "notificationCount": n). 0 on any failure.
 */
public class ActivContactProvider {

    private final String badgeUrl;

    public ActivContactProvider(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public int getNotificationCount(String token) {
        try {
            String response = HttpUtil.get(URLUtil.composeURL(badgeUrl, token));
            if (BooleanUtils.toBoolean(JSONUtils.getFieldFromJSON(response, "success"))) {
                String data = JSONUtils.getFieldFromJSON(response, "data");
                String count = TextUtils.isEmpty(data) ? JSONUtils.getFieldFromJSON(response, "notificationCount") : JSONUtils.getFieldFromJSON(data, "count");
                return NumberUtils.toInt(count, 0);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return 0;
    }
}

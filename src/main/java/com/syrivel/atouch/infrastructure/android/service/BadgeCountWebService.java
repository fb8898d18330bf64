package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;

import timber.log.Timber;

/**
 * Fetches the badge count from the server.
 */
public class BadgeCountWebService {

    private static final String NOTIFICATION_COUNT = "notificationCount";
    private final Context context;

    public BadgeCountWebService(Context context) {
        this.context = context;
    }

    /**
     * Gets badge number from server. Reads "count" from the "data" object when present,
     * otherwise falls back to notificationCount.
     *
     * @return the badge count, or 0 on error
     */
    public int getCount(String showCountURL) {
        int count = 0;
        try {
            String url = URLUtil.composeURL(showCountURL, LoginService.getToken());
            String response = HttpUtil.get(url);
            if (BooleanUtils.toBoolean(JSONUtils.getFieldFromJSON(response, "success"))) {
                String data = JSONUtils.getFieldFromJSON(response, "data");
                String countNumber = !TextUtils.isEmpty(data) ? JSONUtils.getFieldFromJSON(data, "count") : JSONUtils.getFieldFromJSON(response, NOTIFICATION_COUNT);
                count = NumberUtils.toInt(countNumber, 0);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return count;
    }

}

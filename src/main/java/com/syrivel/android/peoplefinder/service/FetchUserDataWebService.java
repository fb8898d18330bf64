/*
 * Calls the user-info web service for a shared-location id and returns the response body as text,
 * or an empty string when the request fails with IOException. It also opens a byte stream for a
 * photo path.
 */
package com.syrivel.android.peoplefinder.service;

import android.content.Context;
import android.content.res.Resources;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;

import java.io.IOException;
import java.io.InputStream;

public class FetchUserDataWebService {

    private Context context;

    FetchUserDataWebService(Context context){
        this.context = context;
    }
    public String fetchUserData(String userSharedLocationID){
        String result = "";
        try {
            Resources resources = context.getResources();
            String webserviceUrl = resources.getString(R.string.userinfo_webservice_url);
            String current_show_code = resources.getString(R.string.show_code);
            // The URL resource is a format string filled with the id first and the show code
            // second.
            String url = String.format(webserviceUrl, userSharedLocationID, current_show_code);

            result = HttpUtil.get(url);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Unlike fetchUserData, IOException propagates to the caller here.
     */
    public InputStream getPhoto(String path) throws IOException {
        return HttpUtil.getByte(path);
    }
}

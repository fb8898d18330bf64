/*
 * Builds and sends a location-share request for one target user. Extra key/value pairs are
 * collected with putArg, then send posts a form-style body and records whether the JSON response
 * reports the shared status. The body holds edition, logged-in user id, device ANDROID_ID, target
 * id and the extras. Any exception during send, or an empty response, leaves
 * hasBeenSuccessfullySend false.
 */
package com.syrivel.android.peoplefinder.service;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Pair;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.ShareRequestAggregate;
import com.syrivel.infrastructure.android.service.UserLoginService;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ShareLocationRequest implements ShareRequestAggregate {

    private static final String USER_ID = "user_id";
    private static final String UDID = "udid";
    private static final String TARGET_USER_ID = "target_user_id";
    private static final String GEOLOC = "geoloc";
    private static final String EDITION = "edition";

    private boolean successfullySend = false;
    /**
     * Pairs keep insertion order and duplicate keys are appended again, each becoming its own
     * key=value segment.
     */
    private List<Pair<String, String>> requestArgs = new ArrayList<>();
    private Context context;
    private String targetID;
    public static final String LOCATION_SHARED_SUCCESS_STATUS = "LOCATION_SHARED";
    public static final String EQUALS = "=";
    public static final String AND = "&";

    ShareLocationRequest(Context context, String targetID) {
        this.context = context;
        this.targetID = targetID;
    }

    @Override
    public ShareRequestAggregate putArg(String key, String value) {
        this.requestArgs.add(new Pair<>(key, value));

        return this;
    }

    @Override
    public void send() {
        Resources resources = this.context.getResources();
        String WEB_SERVICE_URL = resources.getString(R.string.sharelocation_webservice_url);
        UserLoginService userLoginService = UserLoginService.fromContext(this.context);

        try {

            // Example body: "edition=S&user_id=7&udid=D&target_user_id=42&k=v", with extras
            // appended after the four fixed fields.
            String parameters = EDITION + EQUALS + resources.getString(R.string.show_code);
            parameters += AND + USER_ID + EQUALS + userLoginService.getUserId();
            parameters += AND + UDID + EQUALS + Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            parameters += AND + TARGET_USER_ID + EQUALS + this.targetID;

            for (Pair<String, String> arg : this.requestArgs) {
                parameters += AND + arg.first + EQUALS + arg.second;
            }

            String response = HttpUtil.post(WEB_SERVICE_URL, parameters);


            // An empty response is turned into an exception so it reaches the same catch path as
            // other failures.
            if (!response.isEmpty()) {
                JSONObject jsonObj = (JSONObject) JSONValue.parse(response);
                // A missing status or unparsable body throws inside this block and is caught
                // below, so the flag only becomes true on an exact "LOCATION_SHARED" match.
                this.successfullySend = jsonObj.get("status").equals(LOCATION_SHARED_SUCCESS_STATUS);

            } else {
                throw new Exception();
            }

        } catch (Exception e) {
            e.printStackTrace();
            cancel();
        }
    }

    @Override
    public void cancel() {
        // cancel only clears the success flag; it stops no request in progress.
        this.successfullySend = false;
    }

    public boolean hasBeenSuccessfullySend() {
        return this.successfullySend;
    }
}

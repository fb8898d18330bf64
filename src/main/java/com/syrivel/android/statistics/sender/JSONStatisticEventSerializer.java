/*
 * Builds the JSON body for a statistics upload: one object whose stat_events array holds one
 * object per event, written as bytes to the given stream. Each event object combines fields taken
 * from the event with device details read from container preferences at serialization time. The
 * push alias is read once per serializer, so every event in one call shares it.
 */
package com.syrivel.android.statistics.sender;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.statistics.StatisticEvent;

import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONStatisticEventSerializer {

    private static final String STAT_EVENTS = "stat_events";
    private static final String JSON_ACTION = "action";
    private static final String JSON_ACTION_PARAM_1 = "action_parameter1";
    private static final String JSON_ACTION_PARAM_2 = "action_parameter2";
    private static final String JSON_ACTION_FROM = "action_from";
    private static final String JSON_EVENT_TIME = "event_time";
    private static final String JSON_CREATION_TIME = "creation_time";
    private static final String JSON_DEVICE_FAMILY = "device_family";
    private static final String JSON_DEVICE_NAME = "device_name";
    private static final String JSON_DEVICE_OS_VERSION = "device_os_version";
    private static final String JSON_DEVICE_SCREEN_SIZE = "device_screen_size";
    private static final String JSON_APPLICATION_VERSION = "application_version";
    private static final String JSON_APPLICATION_VERSION_NUMBER = "application_version_number";
    private static final String JSON_INTERNET_ACCESS_TYPE = "internet_access_type";
    private static final String JSON_LOCALE = "locale";
    private static final String JSON_USER_ID = "user_id";
    private static final String JSON_SESSION_ID = "session_id";
    private static final String JSON_UUID = "udid";
    private static final String JSON_PUSH_ALIAS = "push_alias";

    private final Context context;
    /**
     * Read in the constructor; when it is empty or null, it is left out of every event.
     */
    private final String push_alias;

    public JSONStatisticEventSerializer(Context context) {
        this.context = context;
        this.push_alias = ContainerPreferencesKt.getPushAlias(context);
    }

    /**
     * Both event_time and creation_time take the event time. Device family, name, screen size and
     * uuid come from preferences rather than the event, so they reflect the values stored when
     * serialization runs, not when the event was recorded.
     */
    private JSONObject toJSON(StatisticEvent event) throws JSONException {
        JSONObject stat = new JSONObject()
                .put(JSON_ACTION, event.getAction())
                .put(JSON_ACTION_PARAM_1, event.getActionParameter1())
                .put(JSON_ACTION_PARAM_2, event.getActionParameter2())
                .put(JSON_ACTION_FROM, event.getActionFrom())
                .put(JSON_EVENT_TIME, event.getEventTime())
                .put(JSON_CREATION_TIME, event.getEventTime())
                .put(JSON_DEVICE_FAMILY, ContainerPreferencesKt.getDeviceFamily(context))
                .put(JSON_DEVICE_NAME, ContainerPreferencesKt.getDeviceName(context))
                .put(JSON_DEVICE_OS_VERSION, event.getDeviceOsVersion())
                .put(JSON_DEVICE_SCREEN_SIZE, ContainerPreferencesKt.getDeviceScreenSize(context))
                .put(JSON_APPLICATION_VERSION, event.getApplicationVersion())
                .put(JSON_APPLICATION_VERSION_NUMBER, event.getApplicationVersionNumber())
                .put(JSON_INTERNET_ACCESS_TYPE, event.getInternetAccessType())
                .put(JSON_LOCALE, event.getLocale())
                .put(JSON_SESSION_ID, event.getSessionId())
                .put(JSON_UUID, ContainerPreferencesKt.getDeviceUuid(context));

        // user_id is added only when the event has one, so events without a user carry no such
        // key.
        if (event.getUserId() != null) {
            stat.put(JSON_USER_ID, event.getUserId());
        }

        if (!TextUtils.isEmpty(push_alias)) {
            stat.put(JSON_PUSH_ALIAS, push_alias);
        }

        return stat;
    }

    public void serialize(List<StatisticEvent> events, OutputStream output) throws Exception {
        JSONObject jsonPost = new JSONObject();
        JSONArray statEvents = new JSONArray();

        // The array is attached before it is filled; since it is held by reference, the events
        // added afterwards still appear in jsonPost.
        jsonPost.put(STAT_EVENTS, statEvents);
        for (StatisticEvent event : events) {
            statEvents.put(toJSON(event));
        }
        // getBytes uses the platform charset, which is UTF-8 on Android, matching the UTF-8 decode
        // in the sender; a JSONException from any event aborts the whole batch before anything is
        // written.
        output.write(jsonPost.toString().getBytes());
    }
}

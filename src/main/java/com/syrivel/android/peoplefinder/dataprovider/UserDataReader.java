/*
 * Turns a JSON description of a person sharing a location into a SharedLocationData, stores it
 * only when no matching stored entry exists, and loads such an entry by id. Both public methods
 * run the same query and hand the result to a UserDataProvider.ResultStrategy. The query looks up
 * the entity's class type and group name, filtered on target id and the shared-location target
 * type. On the save path the caller's strategy is wrapped, so the insert happens in the wrapper's
 * onFail once the lookup finds nothing.
 */
package com.syrivel.android.peoplefinder.dataprovider;

import android.content.Context;

import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

import java.util.Date;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataReader {

    public static final String SHARER_USER_ID = "user_id";
    public static final String SHARER_FULL_NAME = "sharer_full_name";
    public static final String SHARER_PHOTO_URL = "sharer_photo_url";
    public static final String SHARER_PROFILE_URL = "sharer_profile_url";
    public static final String GEOLOC = "geoloc";
    public static final String BOOTH_ID = "booth_id";
    public static final String NULL_JSON_VALUE = "null";

    private final Context context;

    public UserDataReader(Context context) {
        this.context = context;
    }

    public void onSaveSharedLocation(String targetValue, String jsonValue, UserDataProvider.ResultStrategy resultStrategy) {
        try {
            JSONObject sharedLocInfos = new JSONObject(jsonValue);
            // NumberUtils.toInt gives 0 for a null or non-numeric value, so "abc" is both stored
            // and queried under id 0.
            int sharedLocationId = NumberUtils.toInt(targetValue);
            // getString throws JSONException when any of these four keys is missing, which ends
            // the save in the catch below.
            String userFullName = sharedLocInfos.getString(SHARER_FULL_NAME);
            String userPhotoUrl = sharedLocInfos.getString(SHARER_PHOTO_URL);
            String userProfileUrl = sharedLocInfos.getString(SHARER_PROFILE_URL);
            String userGeoloc = sharedLocInfos.getString(GEOLOC);
            String geoloc = "";
            // A JSON null read with getString comes back as the text "null", which is stored as an
            // empty geolocation.
            if (!userGeoloc.equals(NULL_JSON_VALUE)) {
                geoloc = userGeoloc;
            }
            // A missing or non-numeric booth id yields -1 and leaves booth null: {"booth_id": 12}
            // gives 12, {} gives null.
            Integer boothId = sharedLocInfos.optInt(BOOTH_ID, -1);
            Integer booth = null;
            if (boothId != -1) {
                booth = boothId;
            }


            // Only the id and the three sharer texts go into this nested JSON; geolocation and
            // booth reach the entity as separate arguments.
            JSONObject sharerInfos = new JSONObject();
            sharerInfos.put(SHARER_USER_ID, sharedLocationId);
            sharerInfos.put(SHARER_FULL_NAME, userFullName);
            sharerInfos.put(SHARER_PHOTO_URL, userPhotoUrl);
            sharerInfos.put(SHARER_PROFILE_URL, userProfileUrl);


            SharedLocationData sharedLocationData = new SharedLocationData(sharerInfos.toString(), geoloc, userFullName, new Date(), TargetType.SHARED_LOCATION, sharedLocationId, booth);
            UserDataProvider.ResultStrategy<SharedLocationData> userDataStrategy = createUserDataResultStrategy(sharedLocationData, resultStrategy);

            UserDataQuery.newQuery(this.context).forClass(sharedLocationData.getClassType())
                    .andGroupName(sharedLocationData.getGroupType())
                    .filter(DataField.ColumnType.TARGET_ID, sharedLocationData.getTargetID())
                    .filter(DataField.ColumnType.TARGET_TYPE, TargetType.SHARED_LOCATION.toString())
                    .execute(userDataStrategy, SharedLocationData.FACTORY);

        } catch (JSONException e) {
            // Parse errors are only printed; the caller's strategy is not called.
            e.printStackTrace();
        }
    }

    public void onLoadSharedLocation(String targetValue, UserDataProvider.ResultStrategy resultStrategy) {
        SharedLocationData sharedLocationData = new SharedLocationData();
        // The blank entity only supplies class type, group name and target id for the query, and
        // the caller's strategy gets the query result directly.
        sharedLocationData.setTargetID(NumberUtils.toInt(targetValue));


        UserDataQuery.newQuery(this.context).forClass(sharedLocationData.getClassType())
                .andGroupName(sharedLocationData.getGroupType())
                .filter(DataField.ColumnType.TARGET_ID, sharedLocationData.getTargetID())
                .filter(DataField.ColumnType.TARGET_TYPE, TargetType.SHARED_LOCATION.toString())
                .execute(resultStrategy, SharedLocationData.FACTORY);
    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createUserDataResultStrategy(final SharedLocationData sharedLocationData, final UserDataProvider.ResultStrategy resultStrategy) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData entity) {

            }

            @Override
            public void onFail() {
                // Not stored yet: insert it and report it as loaded
                UserDataProvider.insert(context, sharedLocationData);

                // The caller receives the freshly built entity, not one read back from storage.
                resultStrategy.onSuccess(sharedLocationData);
            }
        };
    }

}

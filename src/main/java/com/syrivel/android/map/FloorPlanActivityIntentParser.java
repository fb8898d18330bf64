/*
 * Reads the floor plan launch extras into a floor id, a page key, a booth id and an optional
 * shared location, all during construction, and exposes them through getters. The booth id comes
 * from "targetParameterValue" and otherwise from "ROUTE_TO_BOOTH". A shared location is either
 * taken already serialized under "POSITION" or, when that key is absent, looked up in user data by
 * the "ROUTE_TO_SHARED_LOCATION" id and converted into a SharedLocation.
 */
package com.syrivel.android.map;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.view.Toaster;

public class FloorPlanActivityIntentParser {
    private final Bundle intentParams;
    private String floorId;
    private String pageId;
    private String boothId;
    /**
     * Stays null unless a POSITION extra is present or the user data lookup succeeds with a
     * convertible position.
     */
    private SharedLocation sharedLocation;
    private Context context;

    public FloorPlanActivityIntentParser(Context context, Bundle intentParams) {
        this.context = context;
        this.intentParams = intentParams;
        floorId = intentParams.getString("FLOORPLAN_NAME");
        pageId = intentParams.getString("PAGE_KEY");
        boothId = intentParams.getString("targetParameterValue");
        // ROUTE_TO_BOOTH is used only when targetParameterValue is null or empty.
        if (TextUtils.isEmpty(boothId)) {
            boothId = intentParams.getString("ROUTE_TO_BOOTH");
        }
        // A POSITION key takes precedence, and its value must be a SharedLocation or the cast
        // throws; the shared id extra is read only when that key is absent.
        if (intentParams.containsKey("POSITION")) {
            sharedLocation = (SharedLocation) intentParams.getSerializable("POSITION");
        } else {
            parseSharedLocation();
        }
    }

    public String getFloorId() {
        return floorId;
    }

    public String getBoothId() {
        return boothId;
    }

    public String getPageId() {
        return pageId;
    }

    public boolean hasBoothId() {
        return !TextUtils.isEmpty(boothId);
    }

    public SharedLocation getSharedLocation() {
        return sharedLocation;
    }

    public boolean hasSharedLocation() {
        return sharedLocation != null;
    }

    /**
     * Queries user data for a SHARED_LOCATION entry with the given target id. On failure a toast
     * is shown and sharedLocation stays null. hasSharedLocation reflects the field only at the
     * moment it is called.
     */
    private void parseSharedLocation() {
        String sharedId = intentParams.getString("ROUTE_TO_SHARED_LOCATION");
        if (!TextUtils.isEmpty(sharedId)) {

            SharedLocationData sharedLocationData = new SharedLocationData();
            UserDataQuery.newQuery(context)
                    .forClass(sharedLocationData.getClassType())
                    .andGroupName(sharedLocationData.getGroupType())
                    .filter(DataField.ColumnType.TARGET_TYPE, TargetType.SHARED_LOCATION.toString())
                    .filter(DataField.ColumnType.TARGET_ID, sharedId)
                    .execute(new UserDataProvider.ResultStrategy<SharedLocationData>(){

                        @Override
                        public void onSuccess(SharedLocationData entity) {
                            sharedLocation = createRouteToSharedLocation(entity);
                        }

                        @Override
                        public void onFail() {
                            Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("cannot_display_sharedLocation")).show();
                        }
                    },
                    SharedLocationData.FACTORY);
        }
    }


    /**
     * Returns null when the data converts to MapPosition.NULL. Otherwise the photo path is the
     * shared-location folder name joined with the MD5 hash of the photo URL, or an empty path when
     * there is no URL, and the profile URL is passed on as read.
     */
    private SharedLocation createRouteToSharedLocation(SharedLocationData sharedLocationData) {
        MapPosition position = SharedLocationUtils.newFactory().newConverter(context).fromData(sharedLocationData);
        if (position.notEquals(MapPosition.NULL)) {
            String photoUrl = JSONUtils.getFieldFromJSON(sharedLocationData.getUserDataJSON(), "sharer_photo_url");
            String photoPath = Constants.EMPTY_STRING;
            if (!TextUtils.isEmpty(photoUrl)) {
                String folderName = context.getString(R.string.shared_location_folder_name);
                String fileName = HashUtil.hashMD5(photoUrl);
                photoPath = FileUtil.concatFileName(folderName, fileName);
            }
            String profileUrl = JSONUtils.getFieldFromJSON(sharedLocationData.getUserDataJSON(), "sharer_profile_url");
            return new SharedLocation(position, sharedLocationData.getFullName(), photoPath, profileUrl);
        }
        return null;
    }
}

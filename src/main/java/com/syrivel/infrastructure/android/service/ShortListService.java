package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

/**
 * Whether the user shortlisted an entity (user data "flag_ex"/"shortlist" on it).
 */
public class ShortListService {

    public static boolean isShortlisted(Context context, int targetId, TargetType targetType) {
        return UserDataProvider.containUserData(context, targetId, targetType, "flag_ex", "shortlist");
    }
}

package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

/**
 * Whether the user marked an entity as visited (user data "flag_ex"/"visited" on it).
 */
public class VisitedService {

    public static boolean isVisited(Context context, int targetId, TargetType targetType) {
        return UserDataProvider.containUserData(context, targetId, targetType, "flag_ex", "visited");
    }
}

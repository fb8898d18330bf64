package com.syrivel.infrastructure.android.view.favoritetoolbar;

import com.syrivel.domain.entity.userdata.TargetType;

/**
 * Exhibitors can be visited (their booth); every other target type can only be shortlisted and
 * annotated.
 */
public class FavoriteToolbarStrategyFactory {

    public static IFavoriteToolbarStrategy build(TargetType targetType) {
        if (targetType == TargetType.EXHIBITOR) {
            return new VisitableFavoriteStrategy(targetType);
        }
        return new NotVisitableFavoriteStrategy(targetType);
    }
}

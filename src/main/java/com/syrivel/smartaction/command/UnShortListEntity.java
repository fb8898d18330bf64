/*
 * Removes an entity from the logged-in user's shortlist and confirms with a short toast. When no
 * user is logged in, it only shows a longer login-required toast and changes nothing.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

class UnShortListEntity implements SmartAction {

    private final String entityId;

    private final TargetType targetType;

    UnShortListEntity(String entityId, TargetType targetType) {
        this.entityId = entityId;
        this.targetType = targetType;
    }

    @Override
    public void execute(final Context context) {
        if (LoginService.isUserLogged(context)) {
            // The id string is parsed with Integer.valueOf, so a non-numeric entityId throws
            // NumberFormatException before any toast appears. The record is addressed by the
            // target type's name plus the fixed "flag_ex" and "shortlist" keys.
            UserDataProvider.delete(context, Integer.valueOf(entityId), targetType.toString(), "flag_ex", "shortlist");
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_unfavorite"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context,  ResourceUtils.INSTANCE.getLocalizedString("login_required"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void execute(Context context, Bundle arguments) {
        execute(context);
    }
}

/*
 * Adds an entity to the user's shortlist. The constructor keeps the ID only if it parses as an int
 * and stores an empty string otherwise. execute either toasts an invalid-ID message, or logs in,
 * shows the session-registration dialog, and inserts a ShortList row when the dialog reports back.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.view.utils.SessionRegistrationDialogActivity;

class ShortListEntity implements SmartAction {
	private String entityId;
	private final TargetType targetType;

    ShortListEntity(String iEntityId, TargetType iTargetType) {
        // Checking here means the later Integer.parseInt cannot fail. For example, "42" is kept,
        // while "abc", "" or "99999999999" (too large for an int) all become empty.
        try {
            Integer.parseInt(iEntityId);
            entityId = iEntityId;
        } catch (Exception exp) { //entity id must be a number!
            entityId = Constants.EMPTY_STRING;
        }
        targetType = iTargetType;		
	}


	@Override
	public void execute(final Context context) {
        if (TextUtils.isEmpty(entityId)) {
            android.widget.Toast.makeText(context, "Invalid item id", android.widget.Toast.LENGTH_SHORT).show();
        } else {
            // A login error ends the flow without inserting anything or showing any message.
            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                    SessionRegistrationDialogActivity.show(context, targetType, entityId,
                            dialogContext -> onSessionRegistrationDialogListenerResult(dialogContext));
                }

                @Override
                public void onError() {
                    // do nothing
                }
            });

        }
    }

    private void onSessionRegistrationDialogListenerResult(Context context) {
        // The row uses the "regular" type string and the context handed back by the dialog, which
        // also shows the confirmation toast.
        ShortList item = new ShortList(Integer.parseInt(entityId), targetType, "regular");
        UserDataProvider.insert(context, item);

        android.widget.Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_favorite"), android.widget.Toast.LENGTH_SHORT).show();

    }

    @Override
	public void execute(Context context, Bundle extras) {
        execute(context);
    }

}

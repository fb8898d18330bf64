/*
 * Adds a session to the user's agenda after a registration dialog and rejects ids that are not
 * integers. The constructor validates the id once. execute then either shows an invalid-id toast
 * or opens the dialog, whose callback broadcasts the add-to-agenda intent.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.view.utils.SessionRegistrationDialogActivity;

/**
 * A target-directed command that add an Session to a user's personal schedule targeting a given session.
 */
public class AddSessionToAgenda implements SmartAction {

    private String entityId;

    /**
     * Constructor
     *
     * @param sessionID session ID
     */
    public AddSessionToAgenda(String sessionID) {
        super();
        try{
            // Only a decimal integer string such as "12" is kept; "abc" or null makes parseInt
            // throw, and the id falls back to Constants.EMPTY_STRING.
            Integer.parseInt(sessionID);
            this.entityId = sessionID;
        } catch (Exception e){
            this.entityId = Constants.EMPTY_STRING;
        }
    }

    @Override
    public void execute(Context applicationContext) {
        execute(applicationContext, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context applicationContext, Bundle payload) {
        if(TextUtils.isEmpty(entityId)) {
            Toast.makeText(applicationContext, "Invalid item id", Toast.LENGTH_SHORT).show();
        } else {
            // The broadcast is built from the activity handed to the callback, so it is sent only
            // when the dialog invokes that callback.
            SessionRegistrationDialogActivity.show(applicationContext, TargetType.SESSION, entityId, activity -> activity.sendBroadcast(AgendaIntentFactory.buildAddSessionToAgendaIntent(activity, entityId)));
        }
    }
}

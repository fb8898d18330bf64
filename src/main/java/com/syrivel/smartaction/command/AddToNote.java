/*
 * Opens note editing for a target after making sure the user is logged in. execute starts the
 * login, and only on success are the parameters parsed into a type and an id and the annotate
 * intent broadcast. A failed login does nothing.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;

import java.util.HashMap;

/**
 * A smart-action that adds stuff a user's personal note targeting a given content.
 */
public class AddToNote implements SmartAction {
    private final String params;

    public AddToNote(String params) {
        this.params = params;
    }

    @Override
    public void execute(Context applicationContext) {
        execute(applicationContext, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context applicationContext, final Bundle payload) {

        // Parsing is deferred into onSuccess, so the parameters are not read at all until login
        // succeeds.
        LoginDSL.login(applicationContext, new LoginListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess() {
                // The "type" entry goes through TargetType.fromString, and the "id" entry is
                // passed on as is, with no numeric check.
                HashMap<String, String> hashmap = SmartActionURLParser.parseParametersPutStandardID(params);
                TargetType type = TargetType.fromString(hashmap.get("type"));
                String entityId = hashmap.get("id");

                Intent openIntent = NoteIntentFactory.buildAnnotateEntityIntent(applicationContext, entityId, type);
                applicationContext.sendBroadcast(openIntent);
            }
        });
    }
}

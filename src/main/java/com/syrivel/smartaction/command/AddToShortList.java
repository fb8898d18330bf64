/*
 * Toggles an item's presence in the user's shortlist. execute parses the type and id from the
 * parameters, asks ShortListService whether the item is already listed, and runs the opposite
 * command, so two calls in a row restore the original state.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.service.ShortListService;

import java.util.HashMap;

/**
 * A target-directed command that adds stuff to a user's personal shortlist targeting a given item.
 */
public class AddToShortList implements SmartAction {

    private final String params;

    public AddToShortList(String params) {
        this.params = params;
    }

    @Override
    public void execute(Context applicationContext) {
        execute(applicationContext, Bundle.EMPTY);
    }

    @Override
    public void execute(Context applicationContext, Bundle payload) {
        HashMap<String, String> hashmap = SmartActionURLParser.parseParametersPutStandardID(params);
        TargetType type = TargetType.fromString(hashmap.get("type"));
        String entityId = hashmap.get("id");


        try {
            // For example, id "42" already listed is removed and an unlisted one is added. A
            // non-numeric or missing id makes parseInt throw NumberFormatException, which ends in
            // the toast below.
            boolean isShortListed = ShortListService.isShortlisted(applicationContext, Integer.parseInt(entityId), type);
            if (isShortListed) {
                new UnShortListEntity(entityId, type).execute(applicationContext);
            } else {
                new ShortListEntity(entityId, type).execute(applicationContext);
            }
        } catch (NumberFormatException e){
            Toast.makeText(applicationContext, "Invalid item id", Toast.LENGTH_SHORT).show();
        }
    }
}

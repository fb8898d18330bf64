/*
 * Inserts a user data record sent from JS as JSON, then replies with the stored record as read
 * back through the find action.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

import org.json.JSONException;

/**
 * Create user data then query user data to return inserted user data to JS.
 */
class CreateUserDataAction extends AbstractUserDataAction {

    CreateUserDataAction(Context context) {
        super(context);
    }

    @Override
    Object getCallbackAsObject(Object data, String userId) throws JSONException {
        RawUserData userData =  getGson().fromJson(((String) data), RawUserData.class);

        String userDataGuid = UserDataProvider.insert(getContext(), userData);

        // A query with only the new key set, so the find matches the inserted record by its key.
        RawUserData findQuery = new RawUserData();
        findQuery.setSherpa_key(userDataGuid);

        return new FindUserDataAction(getContext()).getCallbackAsObject(getGson().toJson(findQuery), userId);
    }
}

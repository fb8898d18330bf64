/*
 * Looks up the logged-in user's user data matching a JSON query from JS and replies with the
 * matches as a JSON array.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Find user data corresponding to query that belongs to current user.
 */
class FindUserDataAction extends AbstractUserDataAction {

    FindUserDataAction(Context context) {
        super(context);
    }

    @Override
    Object getCallbackAsObject(Object data, String userId) throws JSONException {
        RawUserData userData =  getGson().fromJson(((String) data), RawUserData.class);

        // The user ID is passed along with the query object's fields into the select statement.
        SQLiteQuery query = UserDataProvider
                .queryFromEntity(getContext(), userData, userId, getContext().getString(R.string.sql_req_select_user_data_where))
                .execute();

        // Retrieve user data list
        List<RawUserData> userDataList = new ArrayList<>();
        // Rows are read into userDataList by constructing a RawUserData for each; the lambda
        // returns true for every cursor.
        UserDataProvider.getEntities(getContext(), query, userDataList, RawUserData::new, cursor -> true);

        // Json formatting then return
        return new JSONArray(getGson().toJson(userDataList));
    }
}

/*
 * Deletes the logged-in user's user data matching a JSON query from JS and replies with an empty
 * string; missing or empty queries are rejected first.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delete user data.
 * Delete all user datas linked with current user for each non empty and non null field of query.
 */
class DeleteUserDataAction extends AbstractUserDataAction {

    DeleteUserDataAction(Context context) {
        super(context);
    }

    @Override
    Object getCallbackAsObject(Object data, String userId) throws Exception {
        // The type check runs first, so the String cast in isRequestEmpty cannot fail. For
        // example, "{}" passes it but has length 0, and the thrown exception becomes an
        // INTERNAL_ERROR reply in AbstractUserDataAction.handle.
        if (!isValidType(data) || isRequestEmpty(data)) {
            throw new Exception("Query object can not be null or empty");
        }
        RawUserData userData =  getGson().fromJson(((String) data), RawUserData.class);

        // The chained execute and exec calls run the delete; no row count is returned to JS.
        UserDataProvider
                .queryFromEntity(getContext(),userData,userId, getContext().getString(R.string.sql_req_delete_user_data_by_any))
                .execute()
                .exec();

        return StringUtil.EMPTY_STRING;
    }

    private boolean isRequestEmpty(Object data) throws JSONException {
        // Invalid JSON throws JSONException here, which handle also turns into an INTERNAL_ERROR
        // reply.
        JSONObject jsonObject = new JSONObject(((String) data));
        return jsonObject.length() == 0;
    }

    private boolean isValidType(Object data) {
        // Accepts only a non-empty String; data sent by JS as any other type is refused.
        return data != null && data instanceof String && StringUtils.isNotNullAndNotEmpty((String) data);
    }
}

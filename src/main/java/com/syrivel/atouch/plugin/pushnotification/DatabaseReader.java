/*
 * Saves or removes a device token as a DatabaseToken user-data record. Both operations query by
 * the token's class, group name and content in PARAM_STRING_1. Saving refreshes the last-edit date
 * of the record the query finds, or inserts the new token through the query's fail path. Removing
 * deletes the found record and otherwise does nothing. createUserDataFactory supplies the empty
 * DatabaseToken objects that result rows are read into.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.content.Context;

import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

import java.util.Date;

public class DatabaseReader {

    private final Context context;

    public DatabaseReader(final Context context) {
        this.context = context;
    }

    public void onSaveToken(final String tokenToSave) {
        // This Date becomes the record's last-edit time only if the token ends up inserted.
        final DatabaseToken databaseToken = new DatabaseToken(tokenToSave, new Date());

        UserDataQuery.newQuery(context)
            .forClass(databaseToken.getClassType())
            .andGroupName(databaseToken.getGroupType())
            .filter(DataField.ColumnType.PARAM_STRING_1, databaseToken.getContent())
            .execute(createUserDataResultInsertStrategy(databaseToken), createUserDataFactory());
    }

    public void onRemoveToken(final String tokenToRemove) {
        final DatabaseToken databaseToken = new DatabaseToken(tokenToRemove, new Date());

        UserDataQuery.newQuery(context)
            .forClass(databaseToken.getClassType())
            .andGroupName(databaseToken.getGroupType())
            .filter(DataField.ColumnType.PARAM_STRING_1, databaseToken.getContent())
            .execute(createUserDataResultDeleteStrategy(databaseToken), createUserDataFactory());
    }

    private UserDataProvider.ResultStrategy<DatabaseToken> createUserDataResultInsertStrategy(final DatabaseToken newData) {
        return new UserDataProvider.ResultStrategy<DatabaseToken>() {
            @Override
            public void onSuccess(final DatabaseToken entity) {
                // A record found for this token is updated with a fresh last-edit time instead of
                // being inserted a second time.
                entity.setLastEdit(new Date());
                UserDataProvider.update(context, entity);
            }

            @Override
            public void onFail() {
                // The fail path inserts the token built in onSaveToken, carrying its creation
                // date.
                UserDataProvider.insert(context, newData);
            }
        };
    }

    private UserDataProvider.ResultStrategy<DatabaseToken> createUserDataResultDeleteStrategy(final DatabaseToken newData) {
        return new UserDataProvider.ResultStrategy<DatabaseToken>() {
            @Override
            public void onSuccess(final DatabaseToken entity) {
                UserDataProvider.delete(context, entity);
            }

            @Override
            public void onFail() {

            }
        };
    }

    private static UserDataFactory createUserDataFactory() {
        // Makes the empty DatabaseToken each result row is read into.
        return DatabaseToken::new;
    }
}

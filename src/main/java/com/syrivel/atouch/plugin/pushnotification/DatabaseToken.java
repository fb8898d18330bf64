package com.syrivel.atouch.plugin.pushnotification;

import com.syrivel.domain.entity.userdata.IdentifiableUserData;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;

import java.util.Date;

/**
 * The push alias of the device, stored as user data of the logged user (so the backend can push
 * to the user), with the date it was last confirmed.
 */
public class DatabaseToken extends IdentifiableUserData {

    @DataField(column = ColumnType.PARAM_STRING_1)
    private String content;

    @DataField(column = ColumnType.PARAM_DATE_1)
    private Date lastEdit;

    public DatabaseToken() {
    }

    public DatabaseToken(String content, Date lastEdit) {
        this.content = content;
        this.lastEdit = lastEdit;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getLastEdit() {
        return lastEdit;
    }

    public void setLastEdit(Date lastEdit) {
        this.lastEdit = lastEdit;
    }

    @Override
    public String getClassType() {
        return "push_token";
    }

    @Override
    public String getGroupType() {
        return "push";
    }
}

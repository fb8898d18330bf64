/*
 * Stores a user's note on a target: content is bound to the first string parameter column and
 * lastEdit to the first date parameter column, next to the inherited target id and type.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;

import java.util.Date;

/**
 * The user's note on an entity: its text and when it was last edited.
 */
public class UserNote extends TargetUserData {

    /**
     * Uses the implicit no-argument constructor, the only one this class has, which leaves this
     * class's and TargetUserData's fields null.
     */
    public static final UserDataFactory<UserNote> FACTORY = UserNote::new;

    @DataField(column = ColumnType.PARAM_STRING_1)
    private String content;

    @DataField(column = ColumnType.PARAM_DATE_1)
    private Date lastEdit;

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
        // ShortList and Visited both return flag_ex, so this class string alone separates notes
        // from them.
        return "text_ex";
    }

    @Override
    public String getGroupType() {
        return "note";
    }
}

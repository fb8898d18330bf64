/*
 * Stores a visited mark on a target as user data, with addedBy bound to the first string parameter
 * column; its fields and constructors match ShortList's.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;

/**
 * An entity the user marked as visited; addedBy tells how ("regular", "by qr
 * scan").
 */
public class Visited extends TargetUserData {

    @DataField(column = ColumnType.PARAM_STRING_1)
    private String addedBy;

    public Visited() {
    }

    public Visited(int targetID, TargetType targetType, String addedBy) {
        super(targetID, targetType);
        this.addedBy = addedBy;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    @Override
    public String getClassType() {
        // Shared with ShortList, so the group string below is what sets the two apart.
        return "flag_ex";
    }

    @Override
    public String getGroupType() {
        return "visited";
    }
}

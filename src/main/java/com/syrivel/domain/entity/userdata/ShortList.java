/*
 * Holds a shortlisted target as user data: the target id and type come from TargetUserData, and
 * addedBy is bound by DataField to the first string parameter column.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;

/**
 * An entity the user put on the shortlist (favourites); addedBy tells how ("regular", "by qr
 * scan").
 */
public class ShortList extends TargetUserData {

    @DataField(column = ColumnType.PARAM_STRING_1)
    private String addedBy;

    public ShortList() {
    }

    public ShortList(int targetID, TargetType targetType, String addedBy) {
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
        // Visited returns this same class string, so getGroupType is the only one of these two
        // methods whose value tells the two apart.
        return "flag_ex";
    }

    @Override
    public String getGroupType() {
        return "shortlist";
    }
}

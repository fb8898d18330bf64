/*
 * Base for user data tied to one show entity: DataField binds the target id and type to the
 * TARGET_ID and TARGET_TYPE columns, and subclasses add their own parameter columns beside them.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;

/**
 * User data attached to one entity of the show (its target id and type).
 */
public abstract class TargetUserData extends IdentifiableUserData {

    /**
     * Boxed, so it stays null until set; subclasses that take an int have it autoboxed on the way
     * in.
     */
    @DataField(column = ColumnType.TARGET_ID)
    private Integer targetID;

    @DataField(column = ColumnType.TARGET_TYPE)
    private TargetType targetType;

    /**
     * Package-private constructors mean only classes in this package can extend it; this one
     * leaves both target fields null for a query to fill.
     */
    TargetUserData() {
    }

    TargetUserData(Integer targetID, TargetType targetType) {
        this.targetID = targetID;
        this.targetType = targetType;
    }

    public Integer getTargetID() {
        return targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }
}

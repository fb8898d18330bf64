package com.syrivel.domain.entity.userdata;

/**
 * Marks an entity (a notification article) as read by the user.
 */
public class ReadStatus extends TargetUserData {

    public ReadStatus() {
    }

    public ReadStatus(int targetID, TargetType targetType) {
        super(targetID, targetType);
    }

    @Override
    public String getClassType() {
        return "flag_ex";
    }

    @Override
    public String getGroupType() {
        return "read";
    }
}

/*
 * Typed user data entity for a location shared by another user, reporting class shared_location
 * and group people_finder. It extends TargetUserData, so the constructor hands targetID and
 * targetType to the superclass. The other values go into the first three string slots, the first
 * date slot and the int slot. FACTORY exposes a constructor reference as a UserDataFactory, so
 * generic code can make instances without naming this class.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;

import java.util.Date;

/**
 * A location another user shared (people finder): the sharer's details as JSON, the position, the
 * sharer's name, when it was received and the booth it is at, if any.
 */
public class SharedLocationData extends TargetUserData {

    public static final UserDataFactory<SharedLocationData> FACTORY = SharedLocationData::new;

    @DataField(column = ColumnType.PARAM_STRING_1)
    private String userDataJSON;

    @DataField(column = ColumnType.PARAM_STRING_2)
    private String geoloc;

    @DataField(column = ColumnType.PARAM_STRING_3)
    private String fullName;

    @DataField(column = ColumnType.PARAM_DATE_1)
    private Date date;

    /**
     * Boxed, so a location that is not at any booth can leave it null; the constructor passes the
     * Integer through unchanged.
     */
    @DataField(column = ColumnType.PARAM_INT)
    private Integer boothId;

    public SharedLocationData() {
    }

    /**
     * targetID is a primitive int, so a target id is always passed to TargetUserData, while
     * boothId may be null.
     */
    public SharedLocationData(String userDataJSON, String geoloc, String fullName, Date date, TargetType targetType, int targetID, Integer boothId) {
        super(targetID, targetType);
        this.userDataJSON = userDataJSON;
        this.geoloc = geoloc;
        this.fullName = fullName;
        this.date = date;
        this.boothId = boothId;
    }

    public String getUserDataJSON() {
        return userDataJSON;
    }

    public void setUserDataJSON(String userDataJSON) {
        this.userDataJSON = userDataJSON;
    }

    public String getGeoloc() {
        return geoloc;
    }

    public void setGeoloc(String geoloc) {
        this.geoloc = geoloc;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getBoothId() {
        return boothId;
    }

    public void setBoothId(Integer boothId) {
        this.boothId = boothId;
    }

    @Override
    public String getClassType() {
        return "shared_location";
    }

    @Override
    public String getGroupType() {
        return "people_finder";
    }
}

/*
 * Typed user data entity for one QR scan, always reporting class scan_history and group scan.
 * DataField ties each field to a generic user_data column. info, otherInfo and rawScan go to the
 * first three string slots, date to PARAM_DATE_1 and type to PARAM_INT, and the target type and id
 * go to their own columns. The no-argument constructor leaves every field null for the setters to
 * fill. The full constructor converts the target type string through TargetType.fromString.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;

import java.util.Date;

/**
 * One QR code scan the server resolved: its texts, the raw scan, when it was scanned, its kind and
 * the entity it points at.
 */
public class ScanHistory extends IdentifiableUserData {

    @DataField(column = ColumnType.PARAM_STRING_1)
    private String info;

    @DataField(column = ColumnType.PARAM_STRING_2)
    private String otherInfo;

    @DataField(column = ColumnType.PARAM_STRING_3)
    private String rawScan;

    @DataField(column = ColumnType.PARAM_DATE_1)
    private Date date;

    @DataField(column = ColumnType.PARAM_INT)
    private Integer type;

    @DataField(column = ColumnType.TARGET_TYPE)
    private TargetType targetType;

    @DataField(column = ColumnType.TARGET_ID)
    private Integer targetId;

    public ScanHistory() {
    }

    /**
     * type arrives as an int and is boxed, so it is non-null after this constructor, while
     * targetId may still be null.
     */
    public ScanHistory(String info, String otherInfo, String rawScan, Date date, int type, String targetType, Integer targetId) {
        this.info = info;
        this.otherInfo = otherInfo;
        this.rawScan = rawScan;
        this.date = date;
        this.type = type;
        // Converts the string once here, so getTargetType returns the TargetType, not the raw
        // string.
        this.targetType = TargetType.fromString(targetType);
        this.targetId = targetId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getRawScan() {
        return rawScan;
    }

    public void setRawScan(String rawScan) {
        this.rawScan = rawScan;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer targetId) {
        this.targetId = targetId;
    }

    /**
     * A fixed string, the same for every instance.
     */
    @Override
    public String getClassType() {
        return "scan_history";
    }

    @Override
    public String getGroupType() {
        return "scan";
    }
}

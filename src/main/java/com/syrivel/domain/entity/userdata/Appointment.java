/*
 * Holds an agenda appointment as user data. Each field is mapped by DataField onto a generic
 * storage column. getClassType picks between two stored class types from the request status and
 * the appointment type, while getGroupType is fixed to "agenda". Nulls are hidden only by
 * getUserDataId (0) and getDescription (""); the other getters return the raw fields.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

public class Appointment extends IdentifiableUserData {
    /**
     * Sentinel alert interval meaning no alert. Only the no-argument constructor sets it by
     * default.
     */
    public static final int NO_ALERT = -1;

    public static final String DATABASE_CLASS_TYPE = "scheduled";
    public static final String DATABASE_EXCLUSIVE_CLASS_TYPE = "scheduled_ex";
    public static final String DATABASE_GROUP_TYPE = "agenda";


    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String subject;

    @DataField(column = DataField.ColumnType.PARAM_STRING_2)
    private String location;

    @DataField(column = DataField.ColumnType.PARAM_STRING_3)
    private String description;

    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date begin;

    @DataField(column = DataField.ColumnType.PARAM_DATE_2)
    private Date end;

    @DataField(column = DataField.ColumnType.PARAM_INT2)
    private int alertInterval;

    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private AgendaAppointmentType type;

    @DataField(column = DataField.ColumnType.PARAM_INT)
    private int requestStatus = 0;

    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetID;

    @DataField(column = DataField.ColumnType.PARAM_USER_DATA_ID)
    private Integer userDataId = null;

    //========================= Construtor e inicializadores =========================

    public Appointment() {
        this.alertInterval = NO_ALERT;
    }

    /**
     * Leaves requestStatus at 0 (REGULAR) and userDataId null, so getUserDataId reports 0 until it
     * is set.
     */
    public Appointment(Integer targetID, String subject, String description, String location, Date begin, Date end, AgendaAppointmentType type, int alertInterval){
        this.targetID = targetID;
        this.subject = subject;
        this.description = description;
        this.location = location;
        this.begin = begin;
        this.end = end;
        this.type = type;
        this.alertInterval = alertInterval;
    }
    //============================ Métodos ===========================

    public int getUserDataId() {
        return userDataId == null ? 0 : userDataId;
    }

    public void setUserDataId(Integer id) {
        userDataId = id;
    }

    public String getDescription() {
        return description==null ? "" : description;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    @SuppressWarnings("unused")
    public String getSubject(){
        return subject;
    }

    @SuppressWarnings("unused")
    public String getLocation() { return location; }

    public void setLocation(String location) { this.location = location; }

    @SuppressWarnings("unused")
    public void setSubject(String nameEvent) { this.subject = nameEvent; }

    @SuppressWarnings("unused")
    public void setAlertInterval(int minutesWarning) {
        this.alertInterval = minutesWarning;
    }

    public int getAlertInterval() {
        return alertInterval;
    }

    public Date getBegin() {
        return begin;
    }

    public void setBegin(Date begin) {
        this.begin = begin;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public AgendaAppointmentType getType() {
        return type;
    }

    public void setType(AgendaAppointmentType type) {
        this.type = type;
    }

    /**
     * Returns 0 when end is unset, but needs begin set whenever end is. The absolute difference
     * makes reversed dates positive. Integer division truncates, so 90 seconds gives 1 minute.
     */
    public int getMinutesDuration(){
        if ( getEnd() == null)
            return 0;

        long deltaMillis = Math.abs( getEnd().getTime() - getBegin().getTime() );

        return (int) (deltaMillis / (1000 * 60));
    }

    @Override
    @SuppressWarnings("unused")
    public String getClassType() { return requestStatus == RequestStatus.REGULAR && getType() != AgendaAppointmentType.SESSION ? DATABASE_CLASS_TYPE : DATABASE_EXCLUSIVE_CLASS_TYPE; }

    @SuppressWarnings("unused")
    public Integer getTargetID() {
        return targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }

    @SuppressWarnings("unused")
    public int getRequestStatus() { return requestStatus; }

    public void setRequestStatus(int requestStatus) { this.requestStatus = requestStatus; }

    @Override
    @SuppressWarnings("unused")
    public String getGroupType() { return DATABASE_GROUP_TYPE; }

    //===========================Enum============================

    @SuppressWarnings("unused")
    public static class RequestStatus {
        public static final int REGULAR = 0;
        public static final int CALLBACK = 1;
        public static final int EXHIBITOR_MEETING_REQUEST = 2;
        public static final int MEETING_PENDING = 3;
        public static final int MEETING_CONFIRM = 4;
    }

    /**
     * For the four platform-backed types the value and the caption are the same DataTypeEnum
     * value. OTHER has a null value and the caption "other", so OTHER.toString() returns null.
     */
    public enum AgendaAppointmentType {
        EXHIBITOR(DataTypeEnum.EXHIBITOR.getValue(), DataTypeEnum.EXHIBITOR.getValue()),
        SESSION(DataTypeEnum.SESSION.getValue(), DataTypeEnum.SESSION.getValue()),
        MEETING(DataTypeEnum.APPOINTMENT.getValue(), DataTypeEnum.APPOINTMENT.getValue()),
        MEETING_CONNECT(DataTypeEnum.MEETING_CONNECT.getValue(), DataTypeEnum.MEETING_CONNECT.getValue()),
        OTHER(null, "other");

        private String value;
        private String caption;

        AgendaAppointmentType(String value, String caption) {
            this.value = value;
            this.caption = caption;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return getValue();
        }

        @SuppressWarnings("unused")
        public static AgendaAppointmentType fromString(String typeValue) {
            // Because OTHER's value is null, the equals test never matches a non-null string, so
            // only null maps straight to OTHER. Other text is uppercased and matched against
            // constant names, not values. So "other" gives OTHER, and an unknown name makes
            // valueOf throw IllegalArgumentException.
            if (typeValue != null && !typeValue.equals(OTHER.getValue())) return AgendaAppointmentType.valueOf(typeValue.toUpperCase());
            return OTHER;
        }

        public String getCaption() {
            return caption;
        }
    }

}

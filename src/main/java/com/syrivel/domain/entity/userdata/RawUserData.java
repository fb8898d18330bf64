/*
 * Carries every user_data column as a nullable field, so one object can stand for any kind of user
 * data. Unlike the typed entities, it takes its class and group from the clazz and group_name
 * fields rather than from constants. A DataField annotation ties each field to its column. Gson
 * uses each field name as the JSON key, except userDataId, which is "id", and clazz, which is
 * "class". The IUserDataEntity id is the sherpa key, not the numeric row id. Boxed types let null
 * stand for an unset column, and the getters and setters do plain field access with no checks.
 */
package com.syrivel.domain.entity.userdata;

import com.google.gson.annotations.SerializedName;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;

import java.util.Date;

/**
 * A user_data row with every column, as the page scripts read and write it (JSON with the column
 * names). Its id is the sherpa key.
 */
public class RawUserData implements IUserDataEntity {

    /**
     * The JSON key "id" maps to this numeric row id, not to getId(), which returns sherpa_key. A
     * script that sends "id" sets userDataId and leaves the sherpa key untouched.
     */
    @SerializedName("id")
    @DataField(column = ColumnType.PARAM_USER_DATA_ID)
    private Integer userDataId;

    /**
     * getId and setId read and write this key, and so do getSherpa_key and setSherpa_key, so the
     * two pairs always agree.
     */
    @DataField(column = ColumnType.SHERPA_KEY)
    private String sherpa_key;

    /**
     * Owner of the row, kept as a plain string and not checked against any user.
     */
    @DataField(column = ColumnType.USER_ID)
    private String user_id;

    /**
     * Named "class" in JSON because class is a Java keyword and cannot be a field name;
     * getClassType and getClazz both return it.
     */
    @SerializedName("class")
    @DataField(column = ColumnType.CLASS)
    private String clazz;

    /**
     * getGroupType returns this, so together with clazz it says what kind of row this is.
     */
    @DataField(column = ColumnType.GROUP_NAME)
    private String group_name;

    /**
     * Target id and type point at the entity the row is about. The id is an Integer, so a row with
     * no target leaves it null.
     */
    @DataField(column = ColumnType.TARGET_ID)
    private Integer target_id;

    @DataField(column = ColumnType.TARGET_TYPE)
    private String target_type;

    /**
     * External key slot, a string beside the numeric target_id.
     */
    @DataField(column = ColumnType.EXT_KEY)
    private String ext_key;

    /**
     * The boolean payload slot. Because it is a Boolean, it has three states: true, false, and
     * null for an unset column.
     */
    @DataField(column = ColumnType.PARAM_BOOL)
    private Boolean pl_bool;

    /**
     * The first int slot has no number in its name, and the next nine run from pl_int2 to
     * pl_int10, matching PARAM_INT to PARAM_INT10.
     */
    @DataField(column = ColumnType.PARAM_INT)
    private Integer pl_int;

    @DataField(column = ColumnType.PARAM_INT2)
    private Integer pl_int2;

    @DataField(column = ColumnType.PARAM_INT3)
    private Integer pl_int3;

    @DataField(column = ColumnType.PARAM_INT4)
    private Integer pl_int4;

    @DataField(column = ColumnType.PARAM_INT5)
    private Integer pl_int5;

    @DataField(column = ColumnType.PARAM_INT6)
    private Integer pl_int6;

    @DataField(column = ColumnType.PARAM_INT7)
    private Integer pl_int7;

    @DataField(column = ColumnType.PARAM_INT8)
    private Integer pl_int8;

    @DataField(column = ColumnType.PARAM_INT9)
    private Integer pl_int9;

    @DataField(column = ColumnType.PARAM_INT10)
    private Integer pl_int10;

    /**
     * Ten date slots held as java.util.Date. Their JSON form depends on the date settings of the
     * Gson instance in use, not on this class.
     */
    @DataField(column = ColumnType.PARAM_DATE_1)
    private Date pl_dt1;

    @DataField(column = ColumnType.PARAM_DATE_2)
    private Date pl_dt2;

    @DataField(column = ColumnType.PARAM_DATE_3)
    private Date pl_dt3;

    @DataField(column = ColumnType.PARAM_DATE_4)
    private Date pl_dt4;

    @DataField(column = ColumnType.PARAM_DATE_5)
    private Date pl_dt5;

    @DataField(column = ColumnType.PARAM_DATE_6)
    private Date pl_dt6;

    @DataField(column = ColumnType.PARAM_DATE_7)
    private Date pl_dt7;

    @DataField(column = ColumnType.PARAM_DATE_8)
    private Date pl_dt8;

    @DataField(column = ColumnType.PARAM_DATE_9)
    private Date pl_dt9;

    @DataField(column = ColumnType.PARAM_DATE_10)
    private Date pl_dt10;

    /**
     * Ten free-text slots. Typed entities map their own fields onto these; for example,
     * ScanHistory puts its info in PARAM_STRING_1.
     */
    @DataField(column = ColumnType.PARAM_STRING_1)
    private String pl_str1;

    @DataField(column = ColumnType.PARAM_STRING_2)
    private String pl_str2;

    @DataField(column = ColumnType.PARAM_STRING_3)
    private String pl_str3;

    @DataField(column = ColumnType.PARAM_STRING_4)
    private String pl_str4;

    @DataField(column = ColumnType.PARAM_STRING_5)
    private String pl_str5;

    @DataField(column = ColumnType.PARAM_STRING_6)
    private String pl_str6;

    @DataField(column = ColumnType.PARAM_STRING_7)
    private String pl_str7;

    @DataField(column = ColumnType.PARAM_STRING_8)
    private String pl_str8;

    @DataField(column = ColumnType.PARAM_STRING_9)
    private String pl_str9;

    @DataField(column = ColumnType.PARAM_STRING_10)
    private String pl_str10;

    /**
     * The sync and lifecycle times are Long, unlike the Date payload slots, so JSON carries them
     * as plain numbers rather than dates.
     */
    @DataField(column = ColumnType.LAST_SYNC_DT)
    private Long last_sync_dt;

    @DataField(column = ColumnType.CREATE_DT)
    private Long create_dt;

    @DataField(column = ColumnType.UPDATE_DT)
    private Long update_dt;

    @DataField(column = ColumnType.DELETE_DT)
    private Long delete_dt;

    /**
     * Each origin pairs with the _dt field of the same step: create, update or delete.
     */
    @DataField(column = ColumnType.CREATE_ORIGIN)
    private String create_origin;

    @DataField(column = ColumnType.UPDATE_ORIGIN)
    private String update_origin;

    @DataField(column = ColumnType.DELETE_ORIGIN)
    private String delete_origin;

    /**
     * This value comes from data, so two RawUserData objects can report different classes, whereas
     * ReadStatus and ScanHistory return fixed strings.
     */
    @Override
    public String getClassType() {
        return clazz;
    }

    @Override
    public String getGroupType() {
        return group_name;
    }

    /**
     * Through the interface, the id is the sherpa key string, so code that works through
     * IUserDataEntity never sees userDataId.
     */
    @Override
    public String getId() {
        return sherpa_key;
    }

    /**
     * Writes sherpa_key directly; a later setSherpa_key call overwrites the same field.
     */
    @Override
    public void setId(String id) {
        sherpa_key = id;
    }

    /**
     * The row number, separate from the sherpa key; Gson reads and writes this field under "id".
     */
    public Integer getUserDataId() {
        return userDataId;
    }

    /**
     * Setting this does not change getId(); setId or setSherpa_key changes the key that the
     * interface exposes.
     */
    public void setUserDataId(Integer userDataId) {
        this.userDataId = userDataId;
    }

    public String getSherpa_key() {
        return sherpa_key;
    }

    /**
     * Writes the same field as setId, so the two setters are interchangeable.
     */
    public void setSherpa_key(String sherpa_key) {
        this.sherpa_key = sherpa_key;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns the same value as getClassType, under the field's own name.
     */
    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public Integer getTarget_id() {
        return target_id;
    }

    public void setTarget_id(Integer target_id) {
        this.target_id = target_id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getExt_key() {
        return ext_key;
    }

    public void setExt_key(String ext_key) {
        this.ext_key = ext_key;
    }

    public Boolean getPl_bool() {
        return pl_bool;
    }

    public void setPl_bool(Boolean pl_bool) {
        this.pl_bool = pl_bool;
    }

    /**
     * Getters return the boxed value, so unboxing a null result into an int throws
     * NullPointerException.
     */
    public Integer getPl_int() {
        return pl_int;
    }

    public void setPl_int(Integer pl_int) {
        this.pl_int = pl_int;
    }

    public Integer getPl_int2() {
        return pl_int2;
    }

    public void setPl_int2(Integer pl_int2) {
        this.pl_int2 = pl_int2;
    }

    public Integer getPl_int3() {
        return pl_int3;
    }

    public void setPl_int3(Integer pl_int3) {
        this.pl_int3 = pl_int3;
    }

    public Integer getPl_int4() {
        return pl_int4;
    }

    public void setPl_int4(Integer pl_int4) {
        this.pl_int4 = pl_int4;
    }

    public Integer getPl_int5() {
        return pl_int5;
    }

    public void setPl_int5(Integer pl_int5) {
        this.pl_int5 = pl_int5;
    }

    public Integer getPl_int6() {
        return pl_int6;
    }

    public void setPl_int6(Integer pl_int6) {
        this.pl_int6 = pl_int6;
    }

    public Integer getPl_int7() {
        return pl_int7;
    }

    public void setPl_int7(Integer pl_int7) {
        this.pl_int7 = pl_int7;
    }

    public Integer getPl_int8() {
        return pl_int8;
    }

    public void setPl_int8(Integer pl_int8) {
        this.pl_int8 = pl_int8;
    }

    public Integer getPl_int9() {
        return pl_int9;
    }

    public void setPl_int9(Integer pl_int9) {
        this.pl_int9 = pl_int9;
    }

    public Integer getPl_int10() {
        return pl_int10;
    }

    public void setPl_int10(Integer pl_int10) {
        this.pl_int10 = pl_int10;
    }

    public Date getPl_dt1() {
        return pl_dt1;
    }

    public void setPl_dt1(Date pl_dt1) {
        this.pl_dt1 = pl_dt1;
    }

    public Date getPl_dt2() {
        return pl_dt2;
    }

    public void setPl_dt2(Date pl_dt2) {
        this.pl_dt2 = pl_dt2;
    }

    public Date getPl_dt3() {
        return pl_dt3;
    }

    public void setPl_dt3(Date pl_dt3) {
        this.pl_dt3 = pl_dt3;
    }

    public Date getPl_dt4() {
        return pl_dt4;
    }

    public void setPl_dt4(Date pl_dt4) {
        this.pl_dt4 = pl_dt4;
    }

    public Date getPl_dt5() {
        return pl_dt5;
    }

    public void setPl_dt5(Date pl_dt5) {
        this.pl_dt5 = pl_dt5;
    }

    public Date getPl_dt6() {
        return pl_dt6;
    }

    public void setPl_dt6(Date pl_dt6) {
        this.pl_dt6 = pl_dt6;
    }

    public Date getPl_dt7() {
        return pl_dt7;
    }

    public void setPl_dt7(Date pl_dt7) {
        this.pl_dt7 = pl_dt7;
    }

    public Date getPl_dt8() {
        return pl_dt8;
    }

    public void setPl_dt8(Date pl_dt8) {
        this.pl_dt8 = pl_dt8;
    }

    public Date getPl_dt9() {
        return pl_dt9;
    }

    public void setPl_dt9(Date pl_dt9) {
        this.pl_dt9 = pl_dt9;
    }

    public Date getPl_dt10() {
        return pl_dt10;
    }

    public void setPl_dt10(Date pl_dt10) {
        this.pl_dt10 = pl_dt10;
    }

    public String getPl_str1() {
        return pl_str1;
    }

    public void setPl_str1(String pl_str1) {
        this.pl_str1 = pl_str1;
    }

    public String getPl_str2() {
        return pl_str2;
    }

    public void setPl_str2(String pl_str2) {
        this.pl_str2 = pl_str2;
    }

    public String getPl_str3() {
        return pl_str3;
    }

    public void setPl_str3(String pl_str3) {
        this.pl_str3 = pl_str3;
    }

    public String getPl_str4() {
        return pl_str4;
    }

    public void setPl_str4(String pl_str4) {
        this.pl_str4 = pl_str4;
    }

    public String getPl_str5() {
        return pl_str5;
    }

    public void setPl_str5(String pl_str5) {
        this.pl_str5 = pl_str5;
    }

    public String getPl_str6() {
        return pl_str6;
    }

    public void setPl_str6(String pl_str6) {
        this.pl_str6 = pl_str6;
    }

    public String getPl_str7() {
        return pl_str7;
    }

    public void setPl_str7(String pl_str7) {
        this.pl_str7 = pl_str7;
    }

    public String getPl_str8() {
        return pl_str8;
    }

    public void setPl_str8(String pl_str8) {
        this.pl_str8 = pl_str8;
    }

    public String getPl_str9() {
        return pl_str9;
    }

    public void setPl_str9(String pl_str9) {
        this.pl_str9 = pl_str9;
    }

    public String getPl_str10() {
        return pl_str10;
    }

    public void setPl_str10(String pl_str10) {
        this.pl_str10 = pl_str10;
    }

    /**
     * Returned as a Long; it is null when the column was never set.
     */
    public Long getLast_sync_dt() {
        return last_sync_dt;
    }

    public void setLast_sync_dt(Long last_sync_dt) {
        this.last_sync_dt = last_sync_dt;
    }

    public Long getCreate_dt() {
        return create_dt;
    }

    public void setCreate_dt(Long create_dt) {
        this.create_dt = create_dt;
    }

    public Long getUpdate_dt() {
        return update_dt;
    }

    public void setUpdate_dt(Long update_dt) {
        this.update_dt = update_dt;
    }

    public Long getDelete_dt() {
        return delete_dt;
    }

    public void setDelete_dt(Long delete_dt) {
        this.delete_dt = delete_dt;
    }

    public String getCreate_origin() {
        return create_origin;
    }

    public void setCreate_origin(String create_origin) {
        this.create_origin = create_origin;
    }

    public String getUpdate_origin() {
        return update_origin;
    }

    public void setUpdate_origin(String update_origin) {
        this.update_origin = update_origin;
    }

    public String getDelete_origin() {
        return delete_origin;
    }

    /**
     * No equals, hashCode or toString is defined, so two rows with the same columns still compare
     * by identity.
     */
    public void setDelete_origin(String delete_origin) {
        this.delete_origin = delete_origin;
    }

}

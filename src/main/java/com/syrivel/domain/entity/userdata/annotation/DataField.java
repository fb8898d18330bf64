package com.syrivel.domain.entity.userdata.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field of a user data entity to a column of the user_data table. The field needs a public
 * getter and setter named after it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataField {

    ColumnType column();

    /**
     * Columns of the user_data table. The PARAM_INT, PARAM_DATE and PARAM_STRING ranges stay
     * contiguous and in order: UserDataProvider maps them to pl_int/pl_dt/pl_str by ordinal.
     */
    enum ColumnType {
        ID,
        CLASS,
        GROUP_NAME,
        PARAM_USER_DATA_ID,
        SHERPA_KEY,
        TARGET_TYPE,
        TARGET_ID,
        UPDATE_DT,
        CREATE_DT,
        DELETE_DT,
        USER_ID,
        UPDATE_ORIGIN,
        CREATE_ORIGIN,
        DELETE_ORIGIN,
        EXT_KEY,
        LAST_SYNC_DT,
        PARAM_BOOL,
        PARAM_DATE_1, PARAM_DATE_2, PARAM_DATE_3, PARAM_DATE_4, PARAM_DATE_5,
        PARAM_DATE_6, PARAM_DATE_7, PARAM_DATE_8, PARAM_DATE_9, PARAM_DATE_10,
        PARAM_STRING_1, PARAM_STRING_2, PARAM_STRING_3, PARAM_STRING_4, PARAM_STRING_5,
        PARAM_STRING_6, PARAM_STRING_7, PARAM_STRING_8, PARAM_STRING_9, PARAM_STRING_10,
        PARAM_INT, PARAM_INT2, PARAM_INT3, PARAM_INT4, PARAM_INT5,
        PARAM_INT6, PARAM_INT7, PARAM_INT8, PARAM_INT9, PARAM_INT10
    }
}

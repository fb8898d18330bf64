package com.syrivel.domain.entity.userdata;

/**
 * A row of the user_data table. The id is the row's sherpa key; class and group name say what
 * kind of user data it is.
 */
public interface IUserDataEntity {

    String getClassType();

    String getGroupType();

    String getId();

    void setId(String id);
}

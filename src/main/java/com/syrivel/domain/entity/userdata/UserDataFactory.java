package com.syrivel.domain.entity.userdata;

/**
 * Makes the empty entity a user data query fills. The entity's id must start out null.
 */
public interface UserDataFactory<T extends IUserDataEntity> {

    T create();
}

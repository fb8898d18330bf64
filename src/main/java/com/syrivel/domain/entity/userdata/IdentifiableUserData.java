package com.syrivel.domain.entity.userdata;

/**
 * Base of the user data entities: holds the sherpa key the row is stored under (null until the
 * row is inserted or loaded).
 */
public abstract class IdentifiableUserData implements IUserDataEntity {

    private String id;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}

/*
 * Enumerates the kinds of target a record can point at, each paired with its lowercase wire
 * string. toString returns that string.
 */
package com.syrivel.domain.entity.userdata;

@SuppressWarnings("unused")
public enum TargetType{

    EXHIBITOR("exhibitor"),
    SESSION("session"),
    SPEAKER("speaker"),
    PRODUCT("product"),
    DEAL("exhibitor_deal"),
    ARTICLE("article"),
    USER_DATA("user_data"),
    SHARED_LOCATION("user_shared_location"),
    NONE(""),
    USERS("users"),
    BOOTH("booth"),
    QR_CODE("qr_code");

    private String value;

    TargetType(String data){
        this.value = data;
    }

    public String getValue(){
        return this.value;
    }

    @Override
    public String toString() {
        return getValue();
    }

    /**
     * Matches the wire value, not the constant name, ignoring case: "Exhibitor_Deal" gives DEAL
     * and "" gives NONE. Unmatched text also gives NONE. A null argument fails at toLowerCase.
     */
    public static TargetType fromString(String typeValue) {
        TargetType[] values = TargetType.class.getEnumConstants();
        String typeString = typeValue.toLowerCase();
        for (TargetType type : values) {
            if (type.toString().toLowerCase().equals(typeString)) {
                return type;
            }
        }
        return NONE;
    }
}

/*
 * Maps the dataType attribute strings used in the XML configuration to constants. Each constant
 * carries a value, used by toString and for matching, and a smart action name prefix that is the
 * same as the value unless a second string is given.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import com.syrivel.domain.Constants;

public enum DataTypeEnum {
    EXHIBITOR("exhibitor"),
    SESSION("session"),
    PRODUCT("product"),
    EXHIBITOR_DEAL("exhibitor_deal", "deal"),
    ARTICLE("article"),
    SPEAKER("speaker"),
    NOTE("note"),
    SCAN_HISTORY("user_data", "userData"),
    APPOINTMENT("appointment"),
    MEETING_CONNECT("meeting"),
    LEADER_BOARD_EXHIBITOR("leaderBoardExhibitor"),
    LEADER_BOARD_PRODUCT("leaderBoardProduct"),
    LEADER_BOARD_PARTICIPANT("leaderBoardParticipant"),
    SCAN_EXHIBITOR("scanExhibitor"),
    SCAN_PRODUCT("scanProduct"),
    SCAN_PARTICIPANT("scanParticipant"),
    EXHIBITOR_SHORTLIST("exhibitorShortlist"),

    /**
     * NONE is the result fromString returns when no other constant matches.
     */
    NONE(Constants.EMPTY_STRING, Constants.EMPTY_STRING);

    private String value;
    private final String smartActionNamePrefix;

    DataTypeEnum(String text) {
        this.value = text;
        this.smartActionNamePrefix = text;
    }

    /**
     * Used when the prefix differs from the value; for example, EXHIBITOR_DEAL has the value
     * "exhibitor_deal" and the prefix "deal".
     */
    DataTypeEnum(String text, String smartActionNamePrefix) {
        this.value = text;
        this.smartActionNamePrefix = smartActionNamePrefix;
    }

    public String getValue() {
        return this.value;
    }

    public String getSmartActionNamePrefix() {
        return smartActionNamePrefix;
    }

    @Override
    public String toString() {
        return this.getValue();
    }

    /**
     * Searches the constants in declaration order and compares each toString value while ignoring
     * case, so "Session" gives SESSION. Unknown text and null both end the loop without a match
     * and return NONE.
     */
    public static DataTypeEnum fromString(String text) {

        for (DataTypeEnum dataType : DataTypeEnum.class.getEnumConstants()) {
            if (dataType.toString().equalsIgnoreCase(text)) {
                return dataType;
            }
        }
        return NONE;
    }
}

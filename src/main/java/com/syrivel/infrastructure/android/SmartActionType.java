/*
 * Lists the smart action names the app knows, each constant holding its action string, and
 * resolves an incoming name either to a constant or to the analytics stat it updates. fromString
 * scans the constants in declaration order and matches names without regard to case.
 * getSmartActionEventStatType instead does an exact-case lookup in a static map, keyed by the
 * constants' strings plus two literal names. Java builds enum constants before the later static
 * fields, so the map's initializer can read each constant's action.
 */
package com.syrivel.infrastructure.android;

import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.HashMap;

/**
 * Smart actions known to the app, each bound to the action name it is called by.
 */
public enum SmartActionType {
    // deprecated smart actions
    @Deprecated OPEN_EXHIBITOR("exhibitordetail"),
    @Deprecated OPEN_PRODUCT("productdetail"),
    @Deprecated OPEN_SESSION("sessiondetail"),
    @Deprecated OPEN_DEAL("dealdetail"),
    @Deprecated OPEN_ARTICLE("articledetail"),
    @Deprecated OPEN_NOTE("notedetail"),
    @Deprecated OPEN_SHOW_SPECIAL_DETAIL("showspecialdetail"),
    @Deprecated HANDOUT_DETAIL("handoutdetail"),
    @Deprecated OPEN_SCAN_DETAIL_ACTION("userDataDetail"),
    @Deprecated OPEN_SPEAKER("speakerdetail"),
    @Deprecated OPEN_CHAT("openchat"),

    // deal smart actions
    SHORTLIST_DEAL("shortlistdeal"),
    UNSHORTLIST_DEAL("unshortlistdeal"),
    VOTE_FOR_DEAL("adddealvote"),

    OPEN_APP("openapp"),
    OPEN_WEB("openweb"),
    OPEN_WEB_EXTERNAL("openwebexternal"),
    OPEN_PAGE("openpage"),
    DIAL("openphone"),
    SEND_EMAIL("openmail"),
    HELP("help"),

    // basic smart actions
    SHORTLIST_EXHIBITOR("shortlistexhibitor"),
    SHORTLIST_SESSION("shortlistsession"),
    SHORTLIST_SPEAKER("shortlistspeaker"),
    SHORTLIST_PRODUCT("shortlistproduct"),
    SHORTLIST_USER_DATA("shortlistuserdata"),

    // basic unshortlist smart actions
    UNSHORTLIST_USER_DATA("unshortlistuserdata"),
    UNSHORTLIST_EXHIBITOR("unshortlistexhibitor"),
    UNSHORTLIST_SESSION("unshortlistsession"),
    UNSHORTLIST_SPEAKER("unshortlistspeaker"),
    UNSHORTLIST_PRODUCT("unshortlistproduct"),

    /**
     * These two share their strings with ADD_EXHIBITOR_VOTE and ADD_PRODUCT_VOTE below, and
     * fromString returns the first match in declaration order, so "addexhibitorvote" resolves to
     * VOTE_FOR_EXHIBITOR and never to ADD_EXHIBITOR_VOTE.
     */
    VOTE_FOR_EXHIBITOR("addexhibitorvote"),
    VOTE_FOR_PRODUCT("addproductvote"),
    ROUTE_TO("routeto"),

    TOAST("toast"),
    POPUP_VERSION("popupversion"),
    SHOW_SETTINGS("showsettings"),
    SHARE("share"),
    EXPORT_SHORTLIST("export"),
    EXPORT_AGENDA("exportagenda"),
    EXPORT_CSV("exportCsv"),
    ADD_AGENDA_EXHIBITOR("addagendaexhibitor"),
    ADD_CONTACT("addcontact"),
    ADD_AGENDA_SESSION("addagendasession"),
    REQUEST_APPOINTMENT("requestappointment"),
    REQUEST_CALLBACK("requestcallback"),
    VIEW_BOOTH("viewbooth"),
    OPEN_SURVEY("opensurvey"),
    GOTOHOME("gotohome"),
    GOTO_EDITION_SELECTION("gotoeditionselection"),
    OPEN_URL_WITH_AUTHENTICATION("openurlwithauthentication"),
    SHARE_LOCATION("sharelocation"),
    ROUTE_TO_SHARED_LOCATION("routetosharedlocation"),
    OPEN_HELP("openhelp"),
    OPEN_MAP("mapportrait"),
    OPEN_MAP_TO_USER_LOCATION("openmaptouserlocation"),
    OPEN_MAP_AT_LOCATION("openmapatlocation"),
    OPEN_PERMISSION_PAGE("openpermissionpage"),
    // oauth related actions
    DO_LOGOUT("dologout"),
    END_OAUTH_FLOW("endoauthflow"),
    START_OAUTH_FLOW("startoauthflow"),
    
    AUTO_LOGIN_OAUTH_FLOW("doautologinregister"),
    TEL("tel"),

    /**
     * fromString never returns this constant or ADD_EXHIBITOR_VOTE, because earlier constants
     * carry the same strings.
     */
    ADD_PRODUCT_VOTE("addproductvote"),
    ADD_EXHIBITOR_VOTE("addexhibitorvote"),
    EXHIBITOR_VISITED("exhibitorvisited"),
    EXHIBITOR_UNVISITED("exhibitorunvisited"),
    ADD_TO_SHORTLIST("addtoshortlist"),
    ADD_TO_VISITED("addtovisited"),
    ADD_TO_NOTE("addtonote"),
    SCAN_QR_CODE("scanqrcode"),

    DO_NOTHING("donothing"),
    CONTINUE_AS_GUEST("continueasguest"),
    EDITION_SELECTION("editionselection"),
    ;

    /**
     * Set once by the constructor and read by fromString, action() and the stat map's keys.
     */
    private String action;

    /** Maps smart action names to the analytics event stat they update.
     * Actions that are not in the map update no stat and get null.
     */
    private final static HashMap<String, EventStatType> SMART_ACTION_STAT_MAP= new HashMap<String, EventStatType>() {{
        // Keys are the exact action strings, so a lookup with "shortlistsession" gives
        // ADD_TO_SHORTLIST and one with "ShortlistSession" gives null; the user-data shortlist
        // actions have no entry and also give null.
        put(SmartActionType.SHORTLIST_EXHIBITOR.action, EventStatType.ADD_TO_SHORTLIST);
        put(SmartActionType.SHORTLIST_SESSION.action, EventStatType.ADD_TO_SHORTLIST);
        put(SmartActionType.SHORTLIST_PRODUCT.action, EventStatType.ADD_TO_SHORTLIST);
        put(SmartActionType.SHORTLIST_DEAL.action, EventStatType.ADD_TO_SHORTLIST);
        put(SmartActionType.SHORTLIST_SPEAKER.action, EventStatType.ADD_TO_SHORTLIST);

        put(SmartActionType.UNSHORTLIST_EXHIBITOR.action, EventStatType.REMOVE_FROM_SHORT_LIST);
        put(SmartActionType.UNSHORTLIST_SESSION.action, EventStatType.REMOVE_FROM_SHORT_LIST);
        put(SmartActionType.UNSHORTLIST_PRODUCT.action, EventStatType.REMOVE_FROM_SHORT_LIST);
        put(SmartActionType.UNSHORTLIST_DEAL.action, EventStatType.REMOVE_FROM_SHORT_LIST);
        put(SmartActionType.UNSHORTLIST_SPEAKER.action, EventStatType.REMOVE_FROM_SHORT_LIST);

        put(SmartActionType.OPEN_WEB.action, EventStatType.OPEN_WEB);
        put(SmartActionType.ROUTE_TO.action, EventStatType.ROUTE_TO);
        put(SmartActionType.SHARE.action, EventStatType.SHARE_CONTENT);
        put(SmartActionType.EXPORT_CSV.action, EventStatType.EXPORT_CSV);

        // ADD_TO_SHORTLIST's own action is "addtoshortlist", so a lookup with that all-lower-case
        // string returns null; only this camel-case spelling returns the stat, even though
        // fromString matches both spellings to ADD_TO_SHORTLIST.
        put("addToShortList", EventStatType.ADD_TO_SHORTLIST);
        put("removeFromShortlist", EventStatType.REMOVE_FROM_SHORT_LIST);
    }};

    /**
     * A plain map read, so any name without an entry, including null, yields null.
     */
    public static EventStatType getSmartActionEventStatType(String smartActionName) {
        return SMART_ACTION_STAT_MAP.get(smartActionName);
    }

    SmartActionType(String type) {
        this.action = type;
    }

    public String action() {
        return this.action;
    }

    /**
     * Linear, case-insensitive scan, so "OpenWeb" returns OPEN_WEB. Where two constants share a
     * string, the one declared first wins.
     */
    public static SmartActionType fromString(String string) {
        for (SmartActionType tpe : SmartActionType.values()) {
            if (tpe.action.equalsIgnoreCase(string)) {
                return tpe;
            }
        }
        // Reached for unknown names and for null input, since equalsIgnoreCase(null) is false;
        // callers must handle null.
        return null;
    }

}

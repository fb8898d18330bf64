/*
 * Holds how a data list view is configured and answers comparisons against that configuration. The
 * constructor goes through the setters, so empty action names and featured styles are replaced by
 * defaults there as well; the is* methods compare stored values with the given ones.
 */
package com.syrivel.atouch.infrastructure.view.datalist;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.SmartActionType;

public class DataListViewAttribute {
    public static final String SHORTLIST = "shortlist";
    public static final String UNSHORTLIST = "unshortlist";
    public static final String VISITED = "visited";
    public static final String UNVISITED = "unvisited";
    public static final String BACKGROUND = "background";
    public static final String FEATURED = "featured";
    public static final String START_BAR = "startBar";
    public static final String ADD_TO_AGENDA = "addToAgenda";

    /**
     * Taken from the smart-action type, so the default action name follows that type's action
     * string.
     */
    public static final String ADD_TO_SHORTLIST = SmartActionType.ADD_TO_SHORTLIST.action();
    public static final String ACTION_NAME_DEFAULT = ADD_TO_SHORTLIST;
    /**
     * The add-agenda-session action string with "/" appended.
     */
    public static final String PREFIX_URI_ADD_SESSION_TO_AGENDA = SmartActionType.ADD_AGENDA_SESSION.action()+"/";
    private static final String FEATURE_STYLE_DEFAULT = BACKGROUND;

    private String actionName;
    private String featuredStyle;
    private String featuredColor;
    private DataTypeEnum dataType;
    private String subLayoutRef;
    private ApplyDelayOnResume applyDelayOnResume;

    /**
     * Every argument passes through its setter; actionName and featuredStyle must be non-null,
     * since their setters call equals on them.
     */
    public DataListViewAttribute(String actionName, String featuredStyle, String featuredColor, DataTypeEnum dataType, String subLayoutRef, ApplyDelayOnResume applyDelayOnResume) {
        setActionName(actionName);
        setFeaturedStyle(featuredStyle);
        setFeaturedColor(featuredColor);
        setDataType(dataType);
        setSubLayoutRef(subLayoutRef);
        setApplyDelayOnResume(applyDelayOnResume);
    }

    public String getActionName() {
        return actionName;
    }

    /**
     * Exact, case-sensitive match; a null argument gives false.
     */
    public boolean isActionName(String actionName) {
        return getActionName().equals(actionName);
    }

    public void setActionName(String actionName) {
        // An empty name becomes ADD_TO_SHORTLIST's action string; a null name throws
        // NullPointerException.
        if (actionName.equals("")) {
            this.actionName = ACTION_NAME_DEFAULT;
        } else {
            this.actionName = actionName;
        }
    }

    public String getFeaturedStyle() {
        return featuredStyle;
    }

    public void setFeaturedStyle(String featuredStyle) {
        // An empty style falls back to "background"; a null style throws NullPointerException.
        if (featuredStyle.equals("")) {
            this.featuredStyle = FEATURE_STYLE_DEFAULT;
        } else {
            this.featuredStyle = featuredStyle;
        }
    }

    public boolean isFeaturedStyle(String featuredStyle) {
        return getFeaturedStyle().equals(featuredStyle);
    }

    public DataTypeEnum getDataType() {
        return dataType;
    }

    public boolean isDataType(DataTypeEnum dataType) {
        // Compares by reference, which matches equals for enum constants.
        return getDataType() == dataType;
    }

    public void setDataType(DataTypeEnum dataType) {
        this.dataType = dataType;
    }

    public String getSubLayoutRef() {
        return subLayoutRef;
    }

    public void setSubLayoutRef(String subLayoutRef) {
        this.subLayoutRef = subLayoutRef;
    }

    public ApplyDelayOnResume getApplyDelayOnResume() {
        return applyDelayOnResume;
    }

    public void setApplyDelayOnResume(ApplyDelayOnResume applyDelayOnResume) {
        this.applyDelayOnResume = applyDelayOnResume;
    }

    public String getFeaturedColor() {
        return featuredColor;
    }

    /**
     * No default here: the colour is stored as given, an empty string meaning no specific colour.
     */
    public void setFeaturedColor(String featuredColor) {
        this.featuredColor = featuredColor;
    }

    public boolean isSpecificFeaturedColor(){
        // True for any non-empty colour; a null colour throws NullPointerException here rather
        // than in the setter.
        return !featuredColor.equals("");
    }

}

/*
 * Declares one builder per kind of smart action; each returns a SmartAction that acts only when
 * execute is called. Most builders take the raw argument string of a smart action, and a few take
 * a typed ID, a Context or nothing. The factory in use can be wrapped by
 * SmartActionFactoryDecorator plug-ins, so a call here may reach a decorator before the base
 * implementation.
 */
package com.syrivel.atouch.domain.smartaction;

import android.content.Context;

/**
 * Plug-in factory of the smart actions, obtained through PluginAbstractFactory.newSmartActionFactory().
 */
public interface SmartActionFactory {

    /**
     * Typed-ID overload; a String overload of the same name below takes the raw argument instead.
     */
    SmartAction newOpenExhibitorAction(int exhibitorID);

    SmartAction newOpenSessionAction(int sessionID);

    /**
     * smartActionArgument is the argument part of the smart action as received; parsing it is left
     * to the implementation.
     */
    SmartAction newOpenTab(String smartActionArgument);

    SmartAction newOpenApp(String smartActionArgument);

    /**
     * No-argument form; newOpenMapAtLocation takes the location as a string.
     */
    SmartAction newOpenMapAction();

    SmartAction newOpenMapAtLocation(String args);

    SmartAction newLogOutAction();

    SmartAction newEndOAuthFlow(String smartActionArgument);

    SmartAction newStartOAuthFlow(String smartActionArgument);

    SmartAction newAutoLoginOAuthFlowSmartAction(String smartActionArgument);

    SmartAction newOpenExhibitorAction(String smartActionArgument);

    SmartAction newOpenSessionAction(String smartActionArgument);

    SmartAction newOpenProductAction(String smartActionArgument);

    SmartAction newOpenDealAction(String smartActionArgument);

    SmartAction newOpenArticleAction(String smartActionArgument);

    SmartAction newOpenNoteAction(String smartActionArgument);

    SmartAction newGoToHomeAction(String smartActionArgument);

    /**
     * Argument-free overload of the go-home builder above.
     */
    SmartAction newGoToHomeAction();

    SmartAction newGoToEditionSelection();

    SmartAction newOpenURLAction(String smartActionArgument);

    SmartAction newOpenURLWithAuthenticationAction(String smartActionArgument);

    SmartAction newOpenChatAction(String smartActionArgument);

    SmartAction newShareLocationAction(String smartActionArgument);

    SmartAction newRouteToSharedLocationAction(String smartActionArgument);

    SmartAction newDoNothingAction();

    SmartAction newSpeakerDetailAction(String smartActionArgument);

    SmartAction newHandoutDetailAction(String smartActionArgument);

    SmartAction newScanDetailAction(String userDataID);

    SmartAction newOpenShowSpecialDetailAction(String smartActionArgument);

    SmartAction newOpenPageAction(String pageId);

    SmartAction newOpenPermissionPageAction();

    /**
     * Takes a user-data ID alongside the page ID, unlike newOpenPageAction.
     */
    SmartAction newOpenPageWithActionName(String pageID, String userDataID);

    SmartAction newOpenWebAction(String smartActionArgument);

    SmartAction newOpenDialAction(String smartActionArgument);

    SmartAction newOpenMailAction(String smartActionArgument);

    SmartAction newActionHelp(String smartActionArgument);

    /**
     * The vote builders take a Context when building, in addition to the one execute receives.
     */
    SmartAction newVoteForProductAction(Context context, String productID);

    SmartAction newVoteForDealAction(Context context, String dealID);

    SmartAction newVoteForExhibitorAction(Context context, String exhibitorID);

    SmartAction newOpenPDFAction(String url);

    /**
     * Shortlist and un-shortlist builders come in pairs, one per entity type, each keyed by the
     * entity ID as a string.
     */
    SmartAction newShortListExhibitorAction(String entityID);

    SmartAction newShortListSessionAction(String entityID);

    SmartAction newShortListSpeakerAction(String entityID);

    SmartAction newShortListProductAction(String entityID);

    SmartAction newShortListDealAction(String entityID);

    SmartAction newUnShortListExhibitorAction(String entityID);

    SmartAction newUnShortListSessionAction(String entityID);

    SmartAction newUnShortListSpeakerAction(String entityID);

    SmartAction newUnShortListProductAction(String entityID);

    SmartAction newUnShortListDealAction(String entityID);

    SmartAction newRouteTo(String boothID);

    SmartAction newToastAction(String msg);

    SmartAction newPopupVersion();

    SmartAction newShowSettings();

    SmartAction newShareAction(String pageId);

    SmartAction newAddExhibitorToAgenda(String exhibitorID);

    SmartAction newRequestCallback(String exhibitorID);

    SmartAction newRequestAppointment(String exhibitorID);

    SmartAction newViewBooth(String boothID);

    SmartAction newAddSessionToAgenda(String sessionID);

    SmartAction newOpenHelp(String tutorialID);

    SmartAction newExportShortlist(String templateID);

    SmartAction newExportAgenda();

    /**
     * The only builder without the new prefix; it takes no argument.
     */
    SmartAction exportCsv();

    SmartAction newOpenSurvey(String surveyArguments);

    SmartAction newShortListUserData(String entityID);

    SmartAction newUnShortListUserData(String entityID);

    /**
     * The contact arrives as JSON text.
     */
    SmartAction newAddContactAction(String jsonContact);

    SmartAction newExhibitorVisited(String entityID);

    SmartAction newExhibitorUnVisited(String entityID);

    /**
     * The add-to builders take a params string rather than a single entity ID.
     */
    SmartAction newAddToShortList(String params);

    SmartAction newAddToNote(String params);

    SmartAction newContinueAsGuest();

    SmartAction newAddToVisited(String params);

    SmartAction newScanQrCode();

    /**
     * Takes no argument, like newGoToEditionSelection; the interface alone does not tell them
     * apart.
     */
    SmartAction newEditionSelection();
}

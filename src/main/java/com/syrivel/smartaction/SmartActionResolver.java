/*
 * Turns a smart-action URI into a SmartAction built by a SmartActionFactory and pairs it with the
 * URI's scheme. The constructor fills a map from SmartActionType to an adapter that calls the
 * matching factory method with a parameter string. resolve strips the scheme or landing-page
 * prefix and passes the rest through a plugin converter. It then splits the result into an action
 * name and its parameters, sends a statistic when the name has an event type, and looks the name
 * up in the map. A name with no entry falls back to an open-page action that carries the name.
 */
package com.syrivel.smartaction;

import android.content.Context;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.syrivel.infrastructure.android.SmartActionType.*;

public class SmartActionResolver
{
    private final SmartActionFactory factory;
    /**
     * Filled once in the constructor and only read afterwards; each value adapts one factory call
     * to the single-string IAction shape.
     */
    private final HashMap<SmartActionType, IAction> actions = new HashMap<>();
    private final Context context;

    public SmartActionResolver(SmartActionFactory factory)
    {
        context = SmartActionResolverKt.INSTANCE.getContext();

        this.factory = factory;
        // Must come after factory is assigned: each factory::method reference evaluates its
        // receiver when created, so a null factory would throw here.
        createActionMap();
    }

    private void createActionMap()
    {
        actions.put(OPEN_PAGE, factory::newOpenPageAction);
        actions.put(OPEN_APP, factory::newOpenApp);
        actions.put(OPEN_EXHIBITOR, factory::newOpenExhibitorAction);
        actions.put(SHORTLIST_EXHIBITOR, factory::newShortListExhibitorAction);
        actions.put(UNSHORTLIST_EXHIBITOR, factory::newUnShortListExhibitorAction);
        // Voting actions also need the Android context, so they are lambdas that pass the context
        // field along with the parameters.
        actions.put(VOTE_FOR_EXHIBITOR, actionParameters -> factory.newVoteForExhibitorAction(context, actionParameters));
        actions.put(ADD_AGENDA_EXHIBITOR, factory::newAddExhibitorToAgenda);
        actions.put(EXHIBITOR_VISITED, factory::newExhibitorVisited);
        actions.put(EXHIBITOR_UNVISITED, factory::newExhibitorUnVisited);

        actions.put(OPEN_PRODUCT, factory::newOpenProductAction);
        actions.put(SHORTLIST_PRODUCT, factory::newShortListProductAction);
        actions.put(UNSHORTLIST_PRODUCT, factory::newUnShortListProductAction);
        actions.put(VOTE_FOR_PRODUCT, actionParameters -> factory.newVoteForProductAction(context, actionParameters));

        actions.put(OPEN_DEAL, factory::newOpenDealAction);
        actions.put(SHORTLIST_DEAL, factory::newShortListDealAction);
        actions.put(UNSHORTLIST_DEAL, factory::newUnShortListDealAction);
        actions.put(VOTE_FOR_DEAL, actionParameters -> factory.newVoteForDealAction(context, actionParameters));

        actions.put(OPEN_SESSION, factory::newOpenSessionAction);
        actions.put(SHORTLIST_SESSION, factory::newShortListSessionAction);
        actions.put(UNSHORTLIST_SESSION, factory::newUnShortListSessionAction);
        actions.put(ADD_AGENDA_SESSION, factory::newAddSessionToAgenda);

        actions.put(OPEN_ARTICLE, factory::newOpenArticleAction);
        actions.put(OPEN_CHAT, factory::newOpenChatAction);
        actions.put(OPEN_HELP, factory::newOpenHelp);
        // Lambdas of this kind drop the parameter string because the factory method takes no
        // argument.
        actions.put(OPEN_PERMISSION_PAGE, actionParameters -> factory.newOpenPermissionPageAction());
        actions.put(OPEN_SURVEY, factory::newOpenSurvey);
        actions.put(OPEN_SHOW_SPECIAL_DETAIL, factory::newOpenShowSpecialDetailAction);
        actions.put(OPEN_SCAN_DETAIL_ACTION, factory::newScanDetailAction);
        actions.put(OPEN_URL_WITH_AUTHENTICATION, factory::newOpenURLWithAuthenticationAction);
        actions.put(OPEN_WEB, factory::newOpenURLAction);
        actions.put(OPEN_WEB_EXTERNAL, this::newOpenWebActionWithPDFCheck);
        actions.put(OPEN_NOTE, factory::newOpenNoteAction);
        actions.put(ADD_TO_NOTE, factory::newAddToNote);
        actions.put(OPEN_MAP_TO_USER_LOCATION, actionParameters -> factory.newOpenMapAction());
        actions.put(OPEN_MAP_AT_LOCATION, factory::newOpenMapAtLocation);
        actions.put(ROUTE_TO, factory::newRouteTo);
        actions.put(ROUTE_TO_SHARED_LOCATION, factory::newRouteToSharedLocationAction);
        actions.put(VIEW_BOOTH, factory::newViewBooth);
        actions.put(SHARE_LOCATION, factory::newShareLocationAction);
        actions.put(SHARE, factory::newShareAction);
        actions.put(DIAL, factory::newOpenDialAction);
        actions.put(HANDOUT_DETAIL, factory::newHandoutDetailAction);
        actions.put(SEND_EMAIL, factory::newOpenMailAction);
        actions.put(HELP, factory::newActionHelp);

        actions.put(ADD_TO_SHORTLIST, factory::newAddToShortList);
        actions.put(ADD_TO_VISITED, factory::newAddToVisited);

        actions.put(EXPORT_SHORTLIST, factory::newExportShortlist);
        actions.put(EXPORT_AGENDA, actionParameters -> factory.newExportAgenda());
        actions.put(EXPORT_CSV, actionParameters -> factory.exportCsv());

        actions.put(SHORTLIST_USER_DATA, factory::newShortListUserData);
        actions.put(UNSHORTLIST_USER_DATA, factory::newUnShortListUserData);

        actions.put(ADD_CONTACT, factory::newAddContactAction);
        actions.put(REQUEST_APPOINTMENT, factory::newRequestAppointment);
        actions.put(REQUEST_CALLBACK, factory::newRequestCallback);

        actions.put(OPEN_SPEAKER, factory::newSpeakerDetailAction);
        actions.put(SHORTLIST_SPEAKER, factory::newShortListSpeakerAction);
        actions.put(UNSHORTLIST_SPEAKER, factory::newUnShortListSpeakerAction);

        actions.put(DO_LOGOUT, actionParameters -> factory.newLogOutAction());
        actions.put(END_OAUTH_FLOW, factory::newEndOAuthFlow);
        actions.put(START_OAUTH_FLOW, factory::newStartOAuthFlow);
        actions.put(AUTO_LOGIN_OAUTH_FLOW, factory::newAutoLoginOAuthFlowSmartAction);

        actions.put(GOTOHOME, factory::newGoToHomeAction);
        actions.put(GOTO_EDITION_SELECTION, actionParameters -> factory.newGoToEditionSelection());
        actions.put(POPUP_VERSION, actionParameters -> factory.newPopupVersion());
        actions.put(SCAN_QR_CODE, actionParameters -> factory.newScanQrCode());
        actions.put(SHOW_SETTINGS, actionParameters -> factory.newShowSettings());
        actions.put(TOAST, factory::newToastAction);
        actions.put(DO_NOTHING, actionParameters -> factory.newDoNothingAction());

        actions.put(CONTINUE_AS_GUEST, actionParameters -> factory.newContinueAsGuest());
        actions.put(SmartActionType.EDITION_SELECTION, actionParameters -> factory.newEditionSelection());
    }


    public SmartActionComplex resolve(String uri)
    {
        String scheme = scheme(uri);

        String uriWithFullActionName = convertToSmartActionUrn(uri);
        String actioNName = StringUtil.extract(uriWithFullActionName, "(?i:[a-z0-9]+)");
        // Removes the first occurrence of the name plus a following "/" or "?id=", or only the
        // name if neither follows: "openpage/42" and "openpage?id=42" both leave "42", while
        // "openpage?x=1" leaves "?x=1", whose "?" is dropped next.
        String withoutProtocolActionName = uriWithFullActionName.replaceFirst(actioNName + "(/|\\?id=|)", "");
        if (withoutProtocolActionName.startsWith("?"))
            withoutProtocolActionName = withoutProtocolActionName.substring(1);

        // Only types with an event stat type are reported, with the remaining parameter string
        // sent as the detail.
        EventStatType eventType = SmartActionType.getSmartActionEventStatType(actioNName);
        if (eventType != null)
            StatisticSender.sendFromCurrentPage(context, eventType, withoutProtocolActionName);

        // For the open-page action, compared case-insensitively, every "/" in the parameter
        // becomes "?id=", so "home/5" turns into "home?id=5".
        String actionParameter = actioNName.toLowerCase().equals(OPEN_PAGE.action()) && withoutProtocolActionName.contains("/") ?
                withoutProtocolActionName.replace("/", "?id=") :
                withoutProtocolActionName;

        return new SmartActionComplex(scheme, resolveSmartActionFromName(actioNName, actionParameter));
    }

    private String scheme(String uri)
    {
        Pattern hasActionPattern = Pattern.compile("^([^:]+)://([^/]*)/?(.*)");
        Matcher hasActionMatcher = hasActionPattern.matcher(uri);
        if (hasActionMatcher.find())
            return hasActionMatcher.group(1);
        return null;
    }

    private String convertToSmartActionUrn(String url)
    {
        String withoutHost;
        if (url.startsWith("http://"))
            withoutHost = url.replaceFirst("http://.+/landing/sa/", "");
        else
            withoutHost = url.replaceFirst("[a-z0-9]+://", "");
        withoutHost = withoutHost.replaceFirst("file:///android_asset/".replace(":", "/"), "");
        return PluginFactory.newSmartActionUriConverter().newSmartActionUrnConverter().convert(withoutHost);
    }

    private SmartAction resolveSmartActionFromName(String actionName, String withoutProtocolActionName)
    {
        String lowerCaseActionName = actionName.toLowerCase();
        // If fromString gives a type with no entry, or null, which HashMap.get accepts, the lookup
        // yields null and the fallback below runs.
        IAction action = actions.get(SmartActionType.fromString(lowerCaseActionName));

        // The fallback receives the name in its original case, not the lowercased one.
        return action != null ? action.run(withoutProtocolActionName) : factory.newOpenPageWithActionName(actionName, withoutProtocolActionName);
    }

    private SmartAction newOpenWebActionWithPDFCheck(String actionParameter)
    {
        // Only the exact suffixes ".pdf" and ".PDF" select the PDF action; ".Pdf" opens as a web
        // page.
        return !(actionParameter.endsWith(".pdf") || actionParameter.endsWith(".PDF")) ? factory.newOpenWebAction(actionParameter) : factory.newOpenPDFAction(actionParameter);
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its resolver; scheme is null
     * when the URI had no "://".
     */
    public class SmartActionComplex
    {
        public final SmartAction smartAction;
        public final String scheme;

        public SmartActionComplex(String scheme, SmartAction smartAction)
        {
            this.smartAction = smartAction;
            this.scheme = scheme;
        }
    }

    /**
     * Shape shared by every map value: builds a SmartAction from the parameter string left after
     * the action name is removed.
     */
    private interface IAction
    {
        SmartAction run(String actionParameters);
    }
}

/*
 * Maps each SmartActionFactory request to a concrete SmartAction. Most methods wrap their argument
 * in one command. Detail-page requests share OpenPageWithParameter and differ only in the page
 * type string, and shortlist and unshortlist requests each share one class and differ by
 * TargetType. Vote requests pair the ID with a strategy from the single VotingStrategyFactory held
 * by the instance. Empty page IDs fall back to the home action, and web and PDF addresses are
 * parsed before wrapping.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.net.Uri;

import com.syrivel.android.common.net.URIUtil;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.smartaction.command.voting.EditionSelection;
import com.syrivel.smartaction.command.voting.VotingStrategyFactory;

/**
 * A standard factory to create a general smart action.
 */
public class StandardSmartActionFactory implements SmartActionFactory {
    /**
     * Created once per factory and reused by every vote method, each of which passes in its own
     * context.
     */
    private final VotingStrategyFactory votingStrategyFactory = new VotingStrategyFactory();

    /**
     * The int overloads turn the ID into its decimal string and delegate to the String versions,
     * so 17 becomes "17" and reaches the same OpenPageWithParameter.
     */
    @Override
    public SmartAction newOpenExhibitorAction(int exhibitorID) {
        return newOpenExhibitorAction(Integer.toString(exhibitorID));
    }

    @Override
    public SmartAction newOpenSessionAction(int sessionID) {
        return newOpenSessionAction(Integer.toString(sessionID));
    }

    @Override
    public SmartAction newOpenTab(String smartActionArgument) {
        return new OpenTab(smartActionArgument);
    }

    @Override
    public SmartAction newOpenApp(String smartActionArgument) {
        return new OpenApp(smartActionArgument);
    }

	@Override
	public SmartAction newOpenMapAction() {
        return new OpenMap();
	}

	@Override
	public SmartAction newOpenMapAtLocation(String args) {
		return new OpenMapAtLocation(args);
	}
	
	
	@Override
	public SmartAction newLogOutAction() {
		return new DoLogOut();
	}
	
	@Override
    public SmartAction newEndOAuthFlow(String smartActionArgument) {
        return new EndOAuthFlowSmartAction(smartActionArgument);
    }

    @Override
    public SmartAction newStartOAuthFlow(String smartActionArgument) {
        return new StartOAuthFlowSmartAction(smartActionArgument);
    }

    @Override
    public SmartAction newAutoLoginOAuthFlowSmartAction(String smartActionArgument) {
        return new AutoLoginOAuthFlowSmartAction(smartActionArgument);
    }

    /**
     * Exhibitor, session, product, deal, speaker, handout and show-special details all use
     * OpenPageWithParameter, with their EventStatType string as the page type and the argument as
     * the parameter.
     */
    @Override
    public SmartAction newOpenExhibitorAction(String smartActionArgument) {
        return new OpenPageWithParameter(EventStatType.EXHIBITOR_DETAIL.getType(), smartActionArgument);
    }

    @Override
    public SmartAction newOpenSessionAction(String smartActionArgument) {
        return new OpenPageWithParameter(EventStatType.SESSION_DETAIL.getType(), smartActionArgument);
    }

    @Override
    public SmartAction newOpenProductAction(String smartActionArgument) {
        return new OpenPageWithParameter(EventStatType.PRODUCT_DETAIL.getType(), smartActionArgument);
    }

    @Override
    public SmartAction newOpenDealAction(String smartActionArgument) {
        return new OpenPageWithParameter(EventStatType.DEAL_DETAIL.getType(), smartActionArgument);
    }

    @Override
    public SmartAction newOpenArticleAction(String smartActionArgument) {
        return new OpenArticle(smartActionArgument);
    }

    /**
     * The argument becomes the key that OpenNote uses to look up the note.
     */
    @Override
    public SmartAction newOpenNoteAction(String smartActionArgument) {
        return new OpenNote(smartActionArgument);
    }

    /**
     * GoToHome gets no tab ID here, whereas OpenPage builds it with the tabid taken from its URL.
     */
    @Override
    public SmartAction newGoToHomeAction(String smartActionArgument) {
        return new GoToHome(smartActionArgument,null);
    }

    /**
     * This no-argument form is the fallback used by newOpenPageAction and
     * newOpenPageWithActionName.
     */
    @Override
    public SmartAction newGoToHomeAction() {
        return new GoToHome();
    }

    @Override
    public SmartAction newGoToEditionSelection() {
        return new GoToEditionSelection();
    }

    @Override
    public SmartAction newOpenURLAction(String smartActionArgument) {
        return new OpenURL(smartActionArgument);
    }

    @Override
    public SmartAction newOpenURLWithAuthenticationAction(String smartActionArgument) {
        return new OpenURLWithAuthentication(smartActionArgument);
    }

    @Override
    public SmartAction newOpenChatAction(String smartActionArgument) {
        return new OpenChat(smartActionArgument);
    }

    /**
     * The result only sends a local broadcast and ignores any extras.
     */
    @Override
    public SmartAction newShareLocationAction(String smartActionArgument) {
        return new ShareLocation(smartActionArgument);
    }

    /**
     * The ID is not checked until the action runs, and an empty one then produces a failure toast.
     */
    @Override
    public SmartAction newRouteToSharedLocationAction(String smartActionArgument) {
        return new RouteToSharedLocation(smartActionArgument);
    }

    /**
     * Returns the action exposed as NULL on SmartAction's companion instead of building a new one.
     */
    @Override
    public SmartAction newDoNothingAction() {
        return SmartAction.Companion.getNULL();
    }

    @Override
    public SmartAction newSpeakerDetailAction(String smartActionArgument) {
        return new OpenPageWithParameter(EventStatType.SPEAKER_DETAIL.getType(), smartActionArgument);
    }

    @Override
    public SmartAction newHandoutDetailAction(String smartActionArgument) {
        return new OpenPageWithParameter(EventStatType.HANDOUT_DETAIL.getType(), smartActionArgument);
    }

    /**
     * Unlike the other detail methods, the page type comes from SmartActionType rather than
     * EventStatType.
     */
    @Override
    public SmartAction newScanDetailAction(String userDataID) {
        return new OpenPageWithParameter(SmartActionType.OPEN_SCAN_DETAIL_ACTION.action(), userDataID);
    }

    @Override
    public SmartAction newOpenShowSpecialDetailAction(String smartActionArgument) {
        return new OpenPageWithParameter(EventStatType.SHOW_SPECIAL_DETAIL.getType(), smartActionArgument);
    }

    /**
     * A null or empty page ID never reaches OpenPage; the caller gets a go-home action instead.
     */
    @Override
    public SmartAction newOpenPageAction(String pageId) {
        if (StringUtil.isNotNullAndNotEmpty(pageId)) {
            return new OpenPage(pageId);
        } else {
            return newGoToHomeAction();
        }
    }

    @Override
    public SmartAction newOpenPermissionPageAction() {
        return new OpenPermissionPage();
    }

    /**
     * Uses the same fallback as newOpenPageAction. Only the page ID is checked, so userDataID may
     * still be null or empty.
     */
    @Override
    public SmartAction newOpenPageWithActionName(String pageID, String userDataID) {
        if (StringUtil.isNotNullAndNotEmpty(pageID)) {
            return new OpenPageWithStringParameter(pageID, userDataID);
        } else {
            return newGoToHomeAction();
        }
    }

    /**
     * The argument is parsed into a Uri here, so OpenWebPage receives the parsed value rather than
     * the raw string.
     */
    @Override
    public SmartAction newOpenWebAction(String smartActionArgument) {
        Uri url = URIUtil.parseUrl(smartActionArgument);
        return new OpenWebPage(url);
    }

    @Override
    public SmartAction newOpenDialAction(String smartActionArgument) {
        return new Dial(smartActionArgument);
    }

    @Override
    public SmartAction newOpenMailAction(String smartActionArgument) {
        return new OpenMail(smartActionArgument);
    }

    /**
     * Help builds the mail action with the extra flag set to true, while newOpenMailAction builds
     * the same class without it.
     */
    @Override
    public SmartAction newActionHelp(String smartActionArgument) {
        return new OpenMail(smartActionArgument, true);
    }

    /**
     * Each vote method pairs the entity ID with a voting strategy for that entity kind, created
     * with the caller's context.
     */
    @Override
    public SmartAction newVoteForProductAction(Context context, String productID) {
        return new VoteForEntity(productID, votingStrategyFactory.newProductVoting(context));
    }

    @Override
    public SmartAction newVoteForDealAction(Context context, String dealID) {
        return new VoteForEntity(dealID, votingStrategyFactory.newDealVoting(context));
    }

    @Override
    public SmartAction newVoteForExhibitorAction(Context context, String exhibitorID) {
        return new VoteForEntity(exhibitorID, votingStrategyFactory.newExhibitorVoting(context));
    }

    /**
     * The URL is appended to the viewer address, parsed and turned back into a string, then handed
     * to newOpenWebAction, which parses it once more.
     */
    @Override
    public SmartAction newOpenPDFAction(String url) {
        String googleViewUrl = "http://docs.google.com/gview?embedded=true&url=".concat(url);
        return newOpenWebAction(URIUtil.parseUrl(googleViewUrl).toString());
    }

    /**
     * Shortlist methods differ only in TargetType. Because ShortListEntity requires a numeric ID,
     * a non-numeric ID yields an action that only shows an invalid-ID toast.
     */
    @Override
    public SmartAction newShortListExhibitorAction(String entityID) {
        return new ShortListEntity(entityID, TargetType.EXHIBITOR);
    }

    @Override
    public SmartAction newShortListSessionAction(String entityID) {
        return new ShortListEntity(entityID, TargetType.SESSION);
    }

    @Override
    public SmartAction newShortListSpeakerAction(String entityID) {
        return new ShortListEntity(entityID, TargetType.SPEAKER);
    }

    @Override
    public SmartAction newShortListProductAction(String entityID) {
        return new ShortListEntity(entityID, TargetType.PRODUCT);
    }

    @Override
    public SmartAction newShortListDealAction(String entityID) {
        return new ShortListEntity(entityID, TargetType.DEAL);
    }

    /**
     * Unshortlist methods mirror the shortlist ones with the same TargetType values, including
     * USER_DATA further down.
     */
    @Override
    public SmartAction newUnShortListExhibitorAction(String entityID) {
        return new UnShortListEntity(entityID, TargetType.EXHIBITOR);
    }

    @Override
    public SmartAction newUnShortListSessionAction(String entityID) {
        return new UnShortListEntity(entityID, TargetType.SESSION);
    }

    @Override
    public SmartAction newUnShortListSpeakerAction(String entityID) {
        return new UnShortListEntity(entityID, TargetType.SPEAKER);
    }

    @Override
    public SmartAction newUnShortListProductAction(String entityID) {
        return new UnShortListEntity(entityID, TargetType.PRODUCT);
    }

    @Override
    public SmartAction newUnShortListDealAction(String entityID) {
        return new UnShortListEntity(entityID, TargetType.DEAL);
    }

    /**
     * The booth is not looked up until execute runs, so an unknown booth ID shows a failure toast
     * at that point rather than failing here.
     */
    @Override
    public SmartAction newRouteTo(String boothID) {
        return new RouteTo(boothID);
    }

    @Override
    public SmartAction newToastAction(String msg) {
        return new Toast(msg);
    }

    @Override
    public SmartAction newPopupVersion() {
        return new PopupVersion();
    }

    @Override
    public SmartAction newShowSettings() {
        return new OpenShowSettings();
    }

    /**
     * The page XML is loaded only when the action runs, so a bad page ID shows up then as a
     * failure toast.
     */
    @Override
    public SmartAction newShareAction(String pageId) {
        return new Share(pageId);
    }

    @Override
    public SmartAction newAddExhibitorToAgenda(String exhibitorID) {
        return new AddExhibitorToAgenda(exhibitorID);
    }

    /**
     * Callback and appointment requests both broadcast a go-to-page intent keyed by the exhibitor
     * ID and differ only in the action type.
     */
    @Override
    public SmartAction newRequestCallback(String exhibitorID) {
        return new RequestExhibitorCallback(exhibitorID);
    }

    @Override
    public SmartAction newRequestAppointment(String exhibitorID) {
        return new RequestExhibitorAppointment(exhibitorID);
    }

    @Override
    public SmartAction newViewBooth(String boothID) {
        return new ViewBooth(boothID);
    }

    @Override
    public SmartAction newAddSessionToAgenda(String sessionID) {
        return new AddSessionToAgenda(sessionID);
    }

    @Override
    public SmartAction newOpenHelp(String tutorialID) {
        return new OpenHelp(tutorialID);
    }

    @Override
    public SmartAction newExportShortlist(String templateID) {
        return new ExportShortlist(templateID);
    }

    @Override
    public SmartAction newExportAgenda() {
        return new ExportAgenda();
    }

    @Override
    public SmartAction exportCsv() {
        return new ExportCsv();
    }

    /**
     * Surveys reuse OpenPageWithParameter with the survey action name and pass the whole argument
     * string as the parameter.
     */
    @Override
    public SmartAction newOpenSurvey(String surveyArguments) {
        String actionName = SmartActionType.OPEN_SURVEY.action();
        return new OpenPageWithParameter(actionName, surveyArguments);
    }

    /**
     * User-data shortlisting is subject to the same numeric-ID rule in ShortListEntity as the
     * other target types.
     */
    @Override
    public SmartAction newShortListUserData(String entityID) {
        return new ShortListEntity(entityID, TargetType.USER_DATA);
    }

    @Override
    public SmartAction newUnShortListUserData(String entityID) {
        return new UnShortListEntity(entityID, TargetType.USER_DATA);
    }

    @Override
    public SmartAction newAddContactAction(String jsonContact) {
        return new AddContact(jsonContact);
    }

    @Override
    public SmartAction newExhibitorVisited(String entityID) {
        return new ExhibitorVisited(entityID);
    }

    @Override
    public SmartAction newExhibitorUnVisited(String entityID) {
        return new ExhibitorUnVisited(entityID);
    }

    @Override
    public SmartAction newAddToShortList(String params) {
        return new AddToShortList(params);
    }

    @Override
    public SmartAction newAddToNote(String params) {
        return new AddToNote(params);
    }

    @Override
    public SmartAction newContinueAsGuest() {
        return new ContinueAsGuest();
    }

    @Override
    public SmartAction newAddToVisited(String params) {
        return new AddToVisited(params);
    }

    @Override
    public SmartAction newScanQrCode() {
        return new ScanQrCode();
    }

    /**
     * This EditionSelection comes from the voting package, whereas newGoToEditionSelection builds
     * GoToEditionSelection.
     */
    @Override
    public SmartAction newEditionSelection() {
        return new EditionSelection();
    }
}

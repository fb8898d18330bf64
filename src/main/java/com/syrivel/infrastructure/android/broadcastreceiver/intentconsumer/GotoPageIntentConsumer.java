/*
 * Routes GO_TO and GO_TO_PREVIOUS_PAGE broadcasts to a destination activity. For a previous-page
 * request, it pops a page id from the application's navigation history and opens it in the generic
 * page activity. For GO_TO, it reads PAGE_KEY and tests it in a fixed order against special ids
 * before falling back to the generic page activity. These ids are the note action, the map prefix,
 * agenda, appointment and callback requests, search results and survey pages. A null or empty id
 * sends the user home through the startup decorators and reports an exception to the application.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.startup.StartupIntentDecorator;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.SearchActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddRequestAppointment;
import com.syrivel.infrastructure.android.activity.agenda.AddRequestCallback;
import com.syrivel.infrastructure.android.activity.agenda.AgendaActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.BroadcastIntentDelegator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;

import java.util.List;

public class GotoPageIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(String action, Intent broadcastedIntent) {
        return "com.syrivel.android.intent.GO_TO".equals(action) || "com.syrivel.android.intent.GO_TO_PREVIOUS_PAGE".equals(action);
    }

    @Override
    protected void doConsume(Context applicationContext, Intent broadcastedIntent) {
        // The action is tested again because canConsumeAction accepts both actions; the
        // previous-page path ignores the broadcast's PAGE_KEY.
        if("com.syrivel.android.intent.GO_TO_PREVIOUS_PAGE".equals(broadcastedIntent.getAction())) {
            // The popped id goes straight to redirectOnPage without passing the empty-id test used
            // on the GO_TO path.
            redirectOnPage(applicationContext, ATouchApplication.getInstance(applicationContext).popPreviousPageId() , broadcastedIntent);
        } else {
            String pageId = broadcastedIntent.getStringExtra("PAGE_KEY");

            // Null or empty ids never reach the matching below; they go home instead.
            if (StringUtils.isNullOrEmpty(pageId)) {
                emergencyRedirectToHomePage(applicationContext, pageId);
            } else if (SmartActionType.OPEN_NOTE.action().equalsIgnoreCase(pageId)) {
                redirectToNoteDetail(applicationContext, broadcastedIntent);
            } else if (goingToMapModule(applicationContext, pageId)) {
                redirectOnMapModule(applicationContext, broadcastedIntent, pageId);
            } else if (applicationContext.getString(R.string.agenda_page_id).equalsIgnoreCase(pageId)) {
                redirectOnPersonalAgendaModule(applicationContext, broadcastedIntent, pageId);
            } else if (SmartActionType.REQUEST_APPOINTMENT.action().equalsIgnoreCase(pageId)) {
                redirectOnMeetingRequestModule(applicationContext, broadcastedIntent);
            } else if (SmartActionType.REQUEST_CALLBACK.action().equalsIgnoreCase(pageId)) {
                redirectOnCallbackRequestModule(applicationContext, broadcastedIntent);
            } else if (applicationContext.getString(R.string.search_result_menu_page_id).equalsIgnoreCase(pageId)) {
                // The search query travels in the broadcast's "query" extra, not in PAGE_KEY.
                redirectOnSearchActivityResult(applicationContext, broadcastedIntent.getStringExtra("query"));
            } else if (applicationContext.getString(R.string.survey_session_page_id).equalsIgnoreCase(pageId) ||
                    applicationContext.getString(R.string.survey_speaker_page_id).equalsIgnoreCase(pageId)) {
                // Survey pages need a network connection
                if(NetworkHelper.isNetworkAvailable(applicationContext)) {
                    redirectOnPage(applicationContext, pageId, broadcastedIntent);
                }else {
                    // Without a network, only a short localized toast is shown and no navigation
                    // happens.
                    Toast.makeText(applicationContext, ResourceUtils.INSTANCE.getLocalizedString("no_internet_connection_try_again"), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any id not matched above opens the generic page activity.
                redirectOnPage(applicationContext, pageId, broadcastedIntent);
            }
        }
	}

    /**
     * The user is sent home first, then the report is sent; its message tells null from empty,
     * e.g. "pageId is empty string in broadcastedIntent".
     */
    private void emergencyRedirectToHomePage(Context applicationContext, String pageId) {
        redirectToHomePage(applicationContext);
        ATouchApplication.getInstance(applicationContext).sendException(new GotoPageIntentConsumerException("pageId is " + ((pageId == null) ? "null" : "empty string") + " in broadcastedIntent"));
    }

    private void redirectToHomePage(Context applicationContext) {
        Intent firstPageEmergencyIntent = NavigationIntentFactory.buildGoToHomePageIntent(applicationContext);
        // The home intent is wrapped by every startup decorator plugin and launched through
        // processIntent instead of a direct startActivity call.
        DecoratedIntent finalIntent = decorateIntentWithStartupDecorators(applicationContext, firstPageEmergencyIntent);
        finalIntent.processIntent(applicationContext);
    }

    private void redirectToNoteDetail(Context context, Intent broadcastedIntent) {
        context.startActivity(NoteIntentFactory.buildGoToNoteActivityIntent(context, broadcastedIntent));
    }

    /**
     * Case-insensitive prefix match against the root map portrait page id.
     */
    private boolean goingToMapModule(Context applicationContext, String pageId) {
        return StringUtils.stringStartsWithInsensitivePrefix(pageId, applicationContext.getString(R.string.root_map_portrait_page_id));
    }

    private void redirectOnMapModule(Context applicationContext, Intent broadcastedIntent, String pageId) {
        // The exact root map id opens in the generic page activity; longer ids that only share the
        // prefix go through the map intent factory.
        if (applicationContext.getString(R.string.root_map_portrait_page_id).equalsIgnoreCase(pageId)) {
            redirectOnPage(applicationContext, pageId, broadcastedIntent);
        } else {
            applicationContext.startActivity(MapIntentFactory.buildGoToMapIntent(applicationContext, broadcastedIntent, pageId));
        }
    }

    private void redirectOnPersonalAgendaModule(Context applicationContext, Intent broadcastedIntent, String pageId) {
        Intent intent = new Intent(applicationContext, AgendaActivity.class);
        // Only the helper's fixed set of string extras is copied, and then PAGE_KEY is written
        // explicitly.
        NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, intent);
        intent.putExtra("PAGE_KEY", pageId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    /**
     * Unlike the agenda path, no PAGE_KEY is set here; the activity receives only the copied
     * navigation extras.
     */
    private void redirectOnMeetingRequestModule(Context applicationContext, Intent broadcastedIntent) {
        Intent intent = new Intent(applicationContext, AddRequestAppointment.class);
        NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    private void redirectOnCallbackRequestModule(Context applicationContext, Intent broadcastedIntent) {
        Intent intent = new Intent(applicationContext, AddRequestCallback.class);
        NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    private void redirectOnSearchActivityResult(Context applicationContext, String query) {
        Intent intent = new Intent(applicationContext, SearchActivity.class);
        // A null query becomes an empty string, so SearchActivity always receives a non-null
        // "query" extra.
        intent.putExtra("query", query == null ? "" : query);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    private void redirectOnPage(Context applicationContext, String pageId, Intent broadcastedIntent) {
        Intent intent = new Intent(applicationContext, PageFragmentActivity.class);
        // All broadcast extras are copied first, then PAGE_KEY is overwritten with pageId; this
        // matters on the previous-page path, where pageId comes from history, not from the
        // broadcast.
        intent.putExtras(broadcastedIntent);
        intent.putExtra("PAGE_KEY", pageId);
        intent.putExtra("TAB_ID_KEY", broadcastedIntent.getStringExtra("TAB_ID_KEY"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // With the sticky flag set, the six navigation keys are written again from the broadcast's
        // string values.
        if (broadcastedIntent.getBooleanExtra("com.syrivel.intent.STICKY", false)){
            NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, intent);
        }

        applicationContext.startActivity(intent);
    }

    /**
     * Only built as a payload for sendException in emergencyRedirectToHomePage; nothing here
     * throws it.
     */
    private class GotoPageIntentConsumerException extends Exception {

        GotoPageIntentConsumerException(String detailMessage){
            super(detailMessage);
        }
    }

    /**
     * Starts from a BroadcastIntentDelegator around the raw intent, and each plugin decorator
     * wraps the previous result, so the list order sets the nesting; with no plugins the bare
     * delegator is returned.
     */
    private DecoratedIntent decorateIntentWithStartupDecorators(Context context, Intent intent){
        DecoratedIntent decoratedIntent = new BroadcastIntentDelegator(intent);
        List<StartupIntentDecorator> startupIntentDecorators = PluginFactory.implementationsOf(StartupIntentDecorator.class);
        for (StartupIntentDecorator decorator : startupIntentDecorators) {
            decoratedIntent = decorator.decorate(decoratedIntent, context);
        }
        return decoratedIntent;
    }

}

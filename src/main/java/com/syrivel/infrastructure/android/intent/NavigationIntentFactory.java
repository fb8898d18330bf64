/*
 * Builds the Intents the app uses to navigate, start its own screens and hand content to other
 * apps; callers dispatch the result, since nothing is sent here. Navigation requests go to
 * AndroidNavigationBroadcastReceiver under an action such as GO_TO, GO_TO_HOME, GO_TO_CHAT or
 * GO_TO_ONBOARDING, with string extras like PAGE_KEY, TAB_ID_KEY, STICKY and
 * targetParameterName/Value. Overloads build on one another: a base intent is created once and
 * later layers only add extras. Other builders start activities directly or produce smart-action,
 * universal-link, email and share intents, and the only shared state is the static flag used when
 * starting HomeActivity.
 */
package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.ChatWebViewActivity;
import com.syrivel.android.gui.InternalWebViewActivity;
import com.syrivel.android.gui.InternalWebViewActivityAuth;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.activity.EditionSelectionActivity;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;

public class NavigationIntentFactory {
    /**
     * Action of the intent from buildOnResumeIntent; it names no component, so it reaches whatever
     * registers for this action.
     */
    private static final String ON_RESUME = "com.syrivel.android.intent.ON_RESUME";
    public static final String GO_TO_HOME = "com.syrivel.android.intent.GO_TO_HOME";
    public static final String GO_TO_CHAT = "com.syrivel.android.intent.GO_TO_CHAT";
    public static final String GO_TO_ONBOARDING = "com.syrivel.android.intent.GO_TO_ONBOARDING";
    public static final String GO_TO_SIGN_IN_PAGE = "com.syrivel.android.intent.SIGN_IN_ACTION";

    /**
     * Generic page navigation action; depending on the builder, such intents carry PAGE_KEY plus
     * TAB_ID_KEY, TAB_ARGS_KEY, STICKY or the targetParameterName/Value extras.
     */
    public static final String GO_TO = "com.syrivel.android.intent.GO_TO";
    public static final String GO_TO_PREVIOUS_PAGE = "com.syrivel.android.intent.GO_TO_PREVIOUS_PAGE";
    public static final String PAGE_KEY = "PAGE_KEY";
    public static final String TAB_ID_KEY = "TAB_ID_KEY";
    public static final String TAB_ARGS_KEY = "TAB_ARGS_KEY";
    public static final String INVALID_TAB_ID = "____INVALID_TAB_ID";
    public static final String FROM_HOME = "FROM_HOME";
    /**
     * Boolean extra set to true by buildGoToPageAndTabIntent, buildStartLoginActivityIntent and
     * the sticky go-to-page variants; every other builder leaves it absent.
     */
    public static final String STICKY = "com.syrivel.intent.STICKY";
    public static final String FROM_PAGE_KEY = "FROM_PAGE_KEY";

    /**
     * Path that newGoToHomeActionIntent puts after the edition scheme, giving
     * "<editionCode>://gotohome".
     */
    private static final String GOTOHOME_SMART_ACTION = "gotohome";

    /**
     * OR-ed with FLAG_ACTIVITY_NEW_TASK in buildStartHomeActivityIntent; with CLEAR_TOP,
     * activities above an existing HomeActivity in the task are finished rather than a new copy
     * being stacked on top.
     */
    private static int HomeActivityDefaultFlag = Intent.FLAG_ACTIVITY_CLEAR_TOP;

    public static Intent buildOnResumeIntent() {
        return new Intent(ON_RESUME);
    }

    public static Intent buildGoToOnboardingPageIntent(Context context) {
        // Explicit component, so only the navigation receiver gets the GO_TO_ONBOARDING action.
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO_ONBOARDING);
        return intent;
    }

    public static Intent buildGoToHomePageIntent(Context context) {
        // Passes Constants.EMPTY_STRING as the page id; the two-argument overload adds PAGE_KEY
        // only for a non-null, non-empty id.
        return buildGoToHomePageIntent(context, Constants.EMPTY_STRING);
    }

    /**
     * Unlike buildGoToPageTabIntent, this marks the request STICKY and always puts TAB_ID_KEY and
     * TAB_ARGS_KEY, even when they are null.
     */
    public static Intent buildGoToPageAndTabIntent(Context context, String pageID, String tabId, String tabArgs) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO);
        intent.putExtra(STICKY, true);
        intent.putExtra(PAGE_KEY, pageID);
        intent.putExtra(TAB_ID_KEY, tabId);
        intent.putExtra(TAB_ARGS_KEY, tabArgs);

        return intent;
    }

    /**
     * The tab id is added unconditionally, even when PAGE_KEY was left out because pageID was null
     * or empty.
     */
    public static Intent buildGoToHomePageIntent(Context context, String pageID, String tabId) {
        Intent intent = buildGoToHomePageIntent(context, pageID);
        intent.putExtra(TAB_ID_KEY, tabId);
        return intent;
    }

    public static Intent buildGoToHomePageIntent(Context context, String pageID) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO_HOME);
        // A null or empty id leaves only the action; for example, pageID "" gives GO_TO_HOME with
        // no PAGE_KEY extra.
        if (StringUtils.isNotNullAndNotEmpty(pageID)) {
            intent.putExtra(PAGE_KEY, pageID);
        }
        return intent;
    }

    /**
     * NEW_TASK is needed when the caller's Context is not an Activity, such as an Application or
     * Service context.
     */
    public static Intent buildApplicationLoadIntent(Context context) {
        Intent intent = new Intent(context, ApplicationLoaderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    public static Intent newGoToHomeActionIntent(Context context) {
        return newSmartActionIntent(GOTOHOME_SMART_ACTION, context);
    }

    public static Intent newSmartActionIntent(String smartActionUrl, Context context) {
        Intent i = null;
        if (!smartActionUrl.startsWith("http://") && !smartActionUrl.startsWith("https://")) {
            // prefix the edition scheme when it is missing
            String scheme = ContainerCore.INSTANCE.getEditionCode() + "://";
            if (!smartActionUrl.startsWith(scheme)) {
                smartActionUrl = scheme + smartActionUrl;
            }

            Uri uri = Uri.parse(smartActionUrl);
            i = NavigationIntentFactory.newSmartActionIntent(uri);
        }

        return i;
    }

    public static Intent newUniversalLinkIntent(String smartActionUrl, Context context) {
        Intent i = null;
        if (smartActionUrl.startsWith("http://") || smartActionUrl.startsWith("https://")) {
            i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(smartActionUrl);
            i.setData(uri);
        }

        return i;
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the task before HomeActivity starts, so it becomes
     * the task's only activity; the HOME category is added to the intent as well.
     */
    public static Intent getResetHomeActivityIntent(Context context) {
        Intent homeIntent = new Intent(context, HomeActivity.class);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return homeIntent;
    }

    /**
     * Implicit intent resolved by the custom SMART_ACTION action together with the URI, so it
     * reaches only an activity whose filter matches that action and the URI's scheme.
     */
    public static Intent newSmartActionIntent(Uri smartActionUri) {
        Intent i = new Intent("com.syrivel.intent.action.SMART_ACTION");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(smartActionUri);
        return i;
    }

    public static Intent buildStartHomeActivityIntent(Context context) {
        Intent intentHome = new Intent(context, HomeActivity.class);
        intentHome.setFlags(HomeActivityDefaultFlag | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intentHome;
    }

    /**
     * Unlike buildGoToHomePageIntent, this starts HomeActivity directly instead of going through
     * the receiver, and it puts PAGE_KEY and TAB_ID_KEY even when they are null or empty.
     */
    public static Intent buildStartHomeActivityIntent(Context context, String pageID, String tabId) {
        Intent intent = buildStartHomeActivityIntent(context);
        intent.putExtra(PAGE_KEY, pageID);
        intent.putExtra(TAB_ID_KEY, tabId);
        return intent;
    }

    /**
     * Starts PageFragmentActivity directly on the login-required page id taken from string
     * resources, with STICKY set; buildGoToLoginPageIntent routes the same page id through the
     * receiver instead.
     */
    public static Intent buildStartLoginActivityIntent(Context context) {
        Intent intent = new Intent(context, PageFragmentActivity.class);
        intent.putExtra(PAGE_KEY, context.getString(R.string.login_required_page_id));
        intent.putExtra(STICKY, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * NEW_TASK together with CLEAR_TASK discards the current task, so edition selection starts on
     * an empty back stack.
     */
    public static Intent buildEditionSelectionActivityIntent(Context context) {
        Intent intent = new Intent(context, EditionSelectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(FROM_HOME, true);
        return intent;
    }

    public static Intent buildGoToLoginPageIntent(Context context) {
        return buildGoToPageIntent(context, context.getString(R.string.login_required_page_id));
    }

    public static Intent buildGoToPageIntentWithStickyExtras(Context context, String pageId) {
        Intent intent = buildGoToPageIntent(context, pageId);
        intent.putExtra(STICKY, true);
        return intent;
    }


    /**
     * The parameter name defaults to "id" through the three-argument buildGoToPageIntent, and
     * STICKY is added after the base extras.
     */
    public static Intent buildStickyGoToPageIntent(Context context, String pageId, String targetParameterValue) {
        Intent intent = buildGoToPageIntent(context, pageId, targetParameterValue);
        intent.putExtra(STICKY, true);
        return intent;
    }


    public static Intent buildStickyGoToPageIntent(Context context, String pageId, String targetParameterName, String targetParameterValue) {
        Intent intent = buildGoToPageIntent(context, pageId, targetParameterName, targetParameterValue);
        intent.putExtra(STICKY, true);
        return intent;
    }

    /**
     * Fixes targetParameterName to "id"; for example, (ctx, "article", "42") yields GO_TO with
     * PAGE_KEY "article", targetParameterName "id" and targetParameterValue "42".
     */
    public static Intent buildGoToPageIntent(Context context, String pageId, String targetParameterValue) {
        return buildGoToPageIntent(context, pageId, "id", targetParameterValue);
    }


    /**
     * These extras use literal keys rather than constants, and the web view and chat builders
     * below put their URL or destination under the same "targetParameterValue" key.
     */
    public static Intent buildGoToPageIntent(Context context, String pageId, String targetParameterName, String targetParameterValue) {
        Intent intent = buildGoToPageIntent(context, pageId);
        intent.putExtra("targetParameterName", targetParameterName);
        intent.putExtra("targetParameterValue", targetParameterValue);
        return intent;
    }

    /**
     * Base for the other buildGoToPageIntent overloads, the sticky variants,
     * buildGoToPageTabIntent and buildGoToLoginPageIntent; each of them only adds extras, so
     * changing the action, target or flags here changes all of them.
     */
    public static Intent buildGoToPageIntent(Context context, String pageId) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO);
        intent.putExtra(PAGE_KEY, pageId);
        return intent;
    }


    public static Intent buildGoToPageTabIntent(Context context, String pageId, String tabId) {
        Intent intent = buildGoToPageIntent(context, pageId);
        intent.putExtra(TAB_ID_KEY, tabId);
        return intent;
    }

    /**
     * Resolves the resource id to a string first; an id that names no string resource throws
     * Resources.NotFoundException.
     */
    public static Intent buildGoToPageIntent(Context context, int pageNameResId) {
        return NavigationIntentFactory.buildGoToPageIntent(context, context.getString(pageNameResId));
    }

    public static Intent buildEmailRequest(String recipientsLabel, String subject, String content) {
        return buildEmailRequest(recipientsLabel, null, subject, content);
    }

    /**
     * EXTRA_EMAIL gets a one-element String array, or null from the three-argument overload.
     */
    public static Intent buildEmailRequest(String recipientsLabel, String recipient, String subject, String content) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipient == null ? null : new String[]{recipient});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // message/rfc822 limits the chooser to email-capable apps, unlike the text/plain type used
        // by buildTextShareRequest.
        emailIntent.setType("message/rfc822");
        return emailIntent;
    }

    /**
     * Same subject, text and flag as the email request, but with no recipient extra and typed
     * text/plain, so any app that accepts shared text can receive it.
     */
    public static Intent buildTextShareRequest(String subject, String content) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        emailIntent.setType("text/plain");
        return emailIntent;
    }

    /**
     * Explicit start of the in-app web view, with the URL carried in the targetParameterValue
     * extra.
     */
    public static Intent buildOpenWebViewIntent(Context context, String url) {
        Intent browserIntent = new Intent(context, InternalWebViewActivity.class);
        browserIntent.putExtra("targetParameterValue", url);
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return browserIntent;
    }

    /**
     * Same extra and flag as buildOpenWebViewIntent; only the target activity,
     * InternalWebViewActivityAuth, differs.
     */
    public static Intent buildOpenWebViewAuthenticationIntent(Context context, String url) {
        Intent browserIntent = new Intent(context, InternalWebViewActivityAuth.class);
        browserIntent.putExtra("targetParameterValue", url);
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return browserIntent;
    }

    /**
     * Routes the chat request through the receiver under GO_TO_CHAT, whereas buildOpenChatIntent
     * starts ChatWebViewActivity directly with the same destination extra.
     */
    public static Intent buildGoToChatIntent(Context context, String destination) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(GO_TO_CHAT);
        intent.putExtra("targetParameterValue", destination);
        return intent;
    }

    public static Intent buildOpenChatIntent(Context context, String destination) {
        Intent intent = new Intent(context, ChatWebViewActivity.class);
        intent.putExtra("targetParameterValue", destination);
        // REORDER_TO_FRONT brings an existing ChatWebViewActivity in the task to the front instead
        // of creating another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }
}

/*
 * Base class for the app's fragment activities. It colours the status bar and action bar from the
 * edition palette, plays slide transitions on entry and exit, and turns each lifecycle callback
 * into an event posted on the shared BaseEventBus. The activity registers itself on that bus in
 * onStart and unregisters in onDestroy, so subclass subscriber methods receive events between
 * those two points. Page and parameter ids come from the launching intent's extras and feed the
 * application's navigation history, which finish() pops.
 */
package com.syrivel.atouch.infrastructure.android.activity;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnCreateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.common.log.Logger;
import com.syrivel.data.local.EditionPackageResources;

public abstract class AbstractFragmentActivity extends FragmentActivity {

    private Logger logger = new LoggerFactory().createLoggerFor(this);

    /**
     * Returns null when the intent has no PAGE_KEY extra, and storePageInHistory then stores that
     * null as it is.
     */
    protected String getPageId() {
        return this.getIntent().getStringExtra("PAGE_KEY");
    }

    protected String getParameterId() {
        return this.getIntent().getStringExtra("targetParameterValue");
    }

    protected ATouchApplication getATouchApplication() {
        return (ATouchApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EditionPackageResources editionPackageResources = EditionPackageResources.Companion.getInstance();

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // that flag is added before the colour is set.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(editionPackageResources.getTone8());
        ActionBar actionbar = getActionBar();
        // getActionBar returns null for themes without a framework action bar, so the background
        // is tinted only when one exists.
        if (actionbar != null) {
            actionbar.setBackgroundDrawable(new ColorDrawable(editionPackageResources.getTone6()));
        }
        // The event carries the concrete subclass rather than this base class, so listeners can
        // tell which page was created.
        postApplicationEvent(new OnCreateEvent(this.getClass()));
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        logger.debug("onCreate called");
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish() because a transition override
        // applies to the finish that is pending. The history entry is popped on every finish, so
        // each page should push exactly one entry through storePageInHistory.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        this.getATouchApplication().popPreviousPageId();
    }

    @Override
    protected void onPause() {
        postApplicationEvent(new OnPauseEvent());
        logger.debug("onPause called");
        super.onPause();
    }

    @Override
    protected void onResume() {
        postApplicationEvent(new OnResumeEvent());
        logger.debug("onResume called");
        super.onResume();
    }

    @Override
    protected void onStart() {
        postApplicationEvent(new OnStartEvent());
        BaseEventBus.register(this);
        logger.debug("onStart called");
        super.onStart();
    }

    @Override
    protected void onStop() {
        postApplicationEvent(new OnStopEvent());
        logger.debug("onStop called");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BaseEventBus.unregister(this);
        logger.debug("onDestroy called");
        super.onDestroy();
    }

    /**
     * post an ApplicationEvent to the eventBus
     *
     * @param applicationEvent The event to post
     */
    private void postApplicationEvent(Object applicationEvent) {
        BaseEventBus.post(applicationEvent);
    }

    public void storePageInHistory(boolean pageHasSlideView) {
        getATouchApplication().addPageToNavigationHistory(getPageId(), pageHasSlideView, getParameterId());
    }
}

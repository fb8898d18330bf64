/*
 * Shows who is signed in and a button whose label and action follow the login state; refresh sets
 * both. refresh runs once when the bar is built, then on login and logout events and when its own
 * view group resumes. The bar hears these events only from register onward. register records the
 * view group and subscribes to the bus, and the destroy event of that same group unsubscribes it.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

/**
 * Bar telling who is signed in, with a button that signs in or out.
 */
public class LoginBarView extends LinearLayout implements IView<View> {

    private final TextView status;
    private final Button button;
    /**
     * Set by register; the resume and destroy handlers compare an event's group with this
     * reference and ignore other groups.
     */
    private ViewGroup viewGroup;

    public LoginBarView(Context context, XMLNode node) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        status = new TextView(context);
        addView(status, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = new Button(context);
        addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    private void refresh() {
        Context context = getContext();
        if (LoginService.isUserLogged(context)) {
            status.setText(context.getString(R.string.login_bar_signed_in_as, LoginService.getLoggedUserLogin()));
            button.setText(R.string.login_bar_sign_out);
            // Each refresh replaces the click listener, so the button acts on the state it shows.
            button.setOnClickListener(v -> new LogoutUtils(context, null).beginLogout());
        } else {
            status.setText(R.string.login_bar_signed_out);
            button.setText(R.string.login_bar_sign_in);
            // The login result is ignored here; the bar changes through the OnLoginEvent
            // subscription instead.
            button.setOnClickListener(v -> LoginDSL.login(context, LoginListener.NULL));
        }
    }

    @Subscribe
    public void onLoginEvent(OnLoginEvent event) {
        refresh();
    }

    @Subscribe
    public void onLogoutEvent(OnLogoutEvent event) {
        refresh();
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        // Only the resume of the group recorded by register makes the bar read the login state
        // again.
        if (event.getViewGroup() == viewGroup) {
            refresh();
        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        if (event.getViewGroup() == viewGroup) {
            // Unregistering when its own group is destroyed stops the bus from keeping and calling
            // this view once its page is gone.
            BaseEventBus.unregister(this);
        }
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        parentView.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
        behavior.apply(this, node);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        // The group is stored before subscribing, because the event handlers compare against it.
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
    }
}

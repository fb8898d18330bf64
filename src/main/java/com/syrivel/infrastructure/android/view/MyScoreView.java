/*
 * Shows the signed-in user's score by running the item's SQL query, and keeps the text current.
 * The constructor reads the title and query from the XML node and fills the text once. register
 * then ties the view to its view group and subscribes it to the event bus. After that, each resume
 * of that same group reruns the query, and that group's destroy unsubscribes the view.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

/**
 * The signed-in user's score: the item's title followed by the value its {@code <sql>} child gives
 * for the user (the query's :user is the user id). Hidden while nobody is signed in.
 */
public class MyScoreView extends TextView implements IView<View> {

    private final String title;
    private final String sql;
    /**
     * Set by register. Events whose view group is not this exact instance are ignored, so views in
     * other groups do not trigger a refresh.
     */
    private ViewGroup viewGroup;

    public MyScoreView(Context context, XMLNode node) {
        super(context);
        title = node.getAttribute("title");
        sql = node.getUniqueChildNodesByTag("sql").getContent();
        refresh();
    }

    private void refresh() {
        // This is checked on every refresh, so signing in or out shows or hides the view at the
        // next resume of its group.
        if (!LoginService.isUserLogged(getContext()) || sql.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        String score = SQLiteQueryFactory.buildShowDataQuery(getContext(), sql).execForString("0");
        // An empty title gives just the score, with no leading space; a title of "Score" and a
        // query result of "12" give "Score 12".
        setText(title.isEmpty() ? score : title + " " + score);
        setVisibility(VISIBLE);
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        if (event.getViewGroup() == viewGroup) {
            refresh();
        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        if (event.getViewGroup() == viewGroup) {
            // Unregistering only on the destroy of its own group means the view keeps receiving
            // events while that group is alive.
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
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
    }
}

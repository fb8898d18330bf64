/*
 * Extends a grid cell with a numeric badge fed by a notification count fetched from the URL in the
 * node's badgeURL attribute. refresh cancels any running fetch, hides the badge when no user is
 * logged in, and otherwise starts an AsyncTask with the login token whose result shows or hides
 * the badge. After register, the cell listens on the event bus: a resume event for its own view
 * group triggers refresh, and a destroy event for that group unregisters it.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.android.dataprovider.ActivContactProvider;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public class GridBadgeCellView extends GridCellView {

    private TextView badge;
    private RefreshTask refreshTask;
    /**
     * Built once in initBadge from the badgeURL attribute and used only from the background task.
     */
    private ActivContactProvider activContacProvider;

    public GridBadgeCellView(Context context, XMLNode node) {
        super(context, node);
        initBadge(context, node);
    }

    private void initBadge(Context context, XMLNode node) {
        activContacProvider = new ActivContactProvider(node.getAttribute("badgeURL"));
        badge = (TextView) findViewById(R.id.badge_indicator);
        badge.setVisibility(GONE);
        // Runs from the constructor, so a first count is requested before register subscribes the
        // cell to any events.
        refresh();
    }

    @Override
    protected int getLayout() {
        return R.layout.grid_badge_cell_view;
    }

    @Override
    public void register(ViewGroup viewGroup) {
        super.register(viewGroup);
        BaseEventBus.register(this);
    }

    public void refresh() {
        // A cancelled task skips onPostExecute, so a slower earlier fetch cannot overwrite the
        // badge set by this one.
        if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
            refreshTask.cancel(true);
        }
        if (!LoginService.isUserLogged(getContext())) {
            badge.setVisibility(GONE);
            return;
        }
        String token = LoginService.getToken();
        refreshTask = new RefreshTask();
        refreshTask.execute(token);
    }

    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode node) {
        super.apply(strategy, node);
    }

    @Subscribe
    public void onLocalResumeEvent(OnLocalResumeEvent event) {
        // Compared by identity, so events for other view groups on the same bus are ignored.
        if (event.getViewGroup() == this.viewGroup) {
            refresh();
        }
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        if (event.getViewGroup() == this.viewGroup) {
            BaseEventBus.unregister(this);
        }
    }

    class RefreshTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Without a token the count is treated as 0, which hides the badge.
            if (params == null || params.length == 0) {
                return 0;
            }
            return activContacProvider.getNotificationCount(params[0]);
        }

        @Override
        protected void onPostExecute(Integer count) {
            if (badge != null) {
                // Zero hides the badge; any other count, e.g. 3, is shown as the text "3".
                if (count == 0) {
                    badge.setVisibility(GONE);
                } else {
                    badge.setVisibility(View.VISIBLE);
                    badge.setText(count.toString());
                }
            }
            super.onPostExecute(count);
        }
    }
}

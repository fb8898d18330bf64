package com.syrivel.android.uicomponents.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.uicomponents.menu.parsing.SmartActionUri;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionBarNotificationCounter {
    private static final int MAX_COUNT_TO_DISPLAY = 100;
    private static final String NOTIFICATIONS_PAGE_ID = "notifications";
    private static final String NOTIFICATION_PAGE_URI = "openPage/" + NOTIFICATIONS_PAGE_ID + "?tabId=inbox";

    /**
     * Static, so only the first counter ever created subscribes. onLogoutEvent therefore always
     * runs with that first instance's activity.
     */
    private static boolean isEventBusRegistered = false;
    /**
     * Static, so the last total survives across activities. A new counter shows it at once, and
     * the shake check compares against it.
     */
    private static int currentTotalNumber = 0;
    private Activity activity;

    ActionBarNotificationCounter(final Activity activity) {
        this.activity = activity;
        updateTotalCountView(activity, currentTotalNumber);

        if (!isEventBusRegistered) {
            BaseEventBus.register(this);
            isEventBusRegistered = true;
        }
    }

    void updateTotalCountView(final Activity activity, int nb) {
        View notificationViewActionBar = activity.findViewById(R.id.notification_view_action_bar);
        if (notificationViewActionBar != null) {
            final TextView notificationsCount = activity.findViewById(R.id.notification_count_view);

            final boolean isUserLogged = LoginService.isUserLogged(activity);
            if (!isUserLogged) {
                // When logged out, local unread articles are added to the given count rather than
                // replacing it.
                nb = getLocalMessageCount(activity, nb, notificationViewActionBar);
            }

            if (nb == 0) {
                notificationViewActionBar.setVisibility(View.GONE);
            } else {
                notificationViewActionBar.setVisibility(View.VISIBLE);
                // Counts of 100 or more show "!" instead. For example, 99 shows "99" and 100 shows
                // "!".
                notificationsCount.setText(nb < MAX_COUNT_TO_DISPLAY ?  Integer.toString(nb) : "!");

                // Shakes only for a logged-in user whose count grew. This must compare before
                // currentTotalNumber is overwritten below.
                if (isUserLogged && (currentTotalNumber < nb)) {
                    //shake bell
                    shakeBell(notificationViewActionBar);
                }
            }

            // Each update replaces the previous click listener on the same view.
            notificationViewActionBar.setOnClickListener(v -> {
                //broadcast openPage smartaction.
                ATouchApplication atouchApplication =  ATouchApplication.getInstance(activity.getApplicationContext());
                // Don't broadcast if the application is already on the notifications page
                if (!atouchApplication.getCurrentPageId().equals(NOTIFICATIONS_PAGE_ID)){
                    final Map<String, String> extras = new HashMap<>();
                    new SmartActionUri(NOTIFICATION_PAGE_URI, extras).broadcast(activity);
                }
            });
        }
        // Stored even when the bell view is absent, so the next update compares against this
        // value.
        currentTotalNumber = nb;
    }

    /**
     * Adds the locally unread articles to the given count, registering articles not yet stored locally.
     */
    private int getLocalMessageCount(Activity activity, int nb, View notificationViewActionBar) {
        // On a runtime failure, the increments made so far are kept, and the error is printed, not
        // rethrown.
        try {
            DataProvider userDatabase = DataProviderFactory.getShowDatabase(activity.getApplicationContext());
            // The local table is created before any read, so the first query has a table to hit.
            userDatabase.execSQL(activity, activity.getApplicationContext().getResources().getString(R.string.sql_req_create_local_notification_tbl));

            Map<String, Boolean> loggedinArticleList = getNotLoggedinArticleList(activity.getApplicationContext());

            List<String> entities = SQLiteQueryFactory.buildShowDataQuery(activity.getApplicationContext(), R.string.sql_req_get_articles).list((cursor -> cursor.getString(0)));
            for (String entityId : entities) {
                // An article missing from the local table is stored, counted as unread, and shakes
                // the bell once for each new article.
                if (!loggedinArticleList.containsKey(entityId)) {
                    userDatabase.execSQL(activity, activity.getString(R.string.sql_req_insert_or_replace_notification_logout), entityId);
                    nb++;
                    shakeBell(notificationViewActionBar);

                } else if (!loggedinArticleList.get(entityId)) {
                    // A known article counts only while its flag is false.
                    nb++;
                }
            }


        } catch (RuntimeException ex){
            ex.printStackTrace();
        }

        return nb;
    }

    public static Map<String, Boolean> getNotLoggedinArticleList(Context context) {
        final SQLiteQuery notLoggedinArticleListQuery = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_local_notification);
        final Map<String, Boolean> loggedinArticleList = new HashMap<>();
        notLoggedinArticleListQuery.list(cursor -> {
            // The flag is true only when the second column equals 1. A repeated id keeps the last
            // row's value.
            loggedinArticleList.put(cursor.getString(0), cursor.getInt(1) == 1);
            return null;
        });

        return loggedinArticleList;
    }

    /**
     * shake the bell
     * @param view bell UI
     */
    private void shakeBell(View view) {
        // Uses the activity stored at construction, not the one passed to updateTotalCountView.
        Animation shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.shake_bell_notification);
        view.startAnimation(shakeAnim);
    }

    /**
     * After logout, updates the local notification entries flagged as set.
     */
    @Subscribe
    public void onLogoutEvent(OnLogoutEvent event) {
        Map<String, Boolean> loggedinArticleList = getNotLoggedinArticleList(activity.getApplicationContext());
        for (Map.Entry<String, Boolean> loggedinArticle :  loggedinArticleList.entrySet()) {
            // Only entries flagged true get the logout update.
            if (loggedinArticle.getValue()) {
                DataProvider userDatabase = DataProviderFactory.getShowDatabase(activity.getApplicationContext());
                userDatabase.execSQL(activity, activity.getString(R.string.sql_req_update_notification_logout), loggedinArticle.getKey());
            }
        }
    }
}

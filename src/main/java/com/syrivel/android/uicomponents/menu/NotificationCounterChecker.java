/*
 * Recounts notification counters defined in an XML file and posts the total on the event bus when
 * it changes. TimeoutChecker.check decides when execute runs. Each run starts a new thread that
 * passes every matching counter node to a plugin strategy resolver, then reads the total from
 * CounterList under the instance lock. A logout resets the stored total and raises a counter, so a
 * count that overlapped the logout is redone and is not posted with stale data. It also records
 * that a notification article was read.
 */
package com.syrivel.android.uicomponents.menu;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.android.uicomponents.menu.parsing.CounterStrategyResolver;
import com.syrivel.atouch.domain.notification.NotificationCounterFactory;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnNotificationCounterUpdateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenNotificationEvent;
import com.syrivel.atouch.infrastructure.runtime.ImplementationCollection;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.domain.entity.userdata.ReadStatus;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.squareup.otto.Subscribe;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NotificationCounterChecker extends TimeoutChecker {

    /**
     * XPath selecting counter elements that have at least one sql, sum or url child.
     */
    private static final String COUNTERS_COUNTER_SQL = "/counters/counter[(count(sql)>0) or (count(sum)>0) or (count(url)>0)]";
    private static NotificationCounterChecker instance;
    /**
     * Sentinel value that makes the first computed total, even 0, differ from it and get posted.
     */
    private int previousMessageCount = Integer.MIN_VALUE;
    /**
     * Raised by each logout, so a count that ran across one is counted again.
     */
    private volatile int logouts = 0;

    private NotificationCounterChecker() {
    }

    public static NotificationCounterChecker getInstance() {
        if (instance == null) {
            instance = new NotificationCounterChecker();
            // Registered once at creation so logout events reach onLogoutEvent.
            BaseEventBus.register(instance);
        }
        return instance;
    }

    @Subscribe
    public synchronized void onLogoutEvent(OnLogoutEvent event) {
        // Synchronized on the same lock as the read-and-post block, so a reset never interleaves
        // with reading a total.
        previousMessageCount = Integer.MIN_VALUE;
        logouts++;
        CounterList.reset();
    }

    private Runnable newCounterUpdaterRunnable(final Context context, final Runnable callBack) {
        return new Runnable() {

            // Kept as a field so the posted lambda can read it; it is not written again after the
            // post.
            int totalNumber = 0;

            @Override
            public void run() {
                try {
                    int seenLogouts;
                    // If logouts was 3 when parsing began and a logout during parsing made it 4,
                    // the loop parses again with seenLogouts at 4.
                    do {
                        seenLogouts = logouts;
                        // Counted outside the lock: url counters wait on the network, and the
                        // logout event that takes the lock runs on the UI thread.
                        parseCounters(context);
                    } while (seenLogouts != logouts);
                    synchronized (NotificationCounterChecker.this) {
                        totalNumber = CounterList.getTotalNumberOfCounterNotification();
                        // The recheck catches a logout between the loop exit and taking the lock;
                        // nothing is then posted. An unchanged total, such as 5 after 5, is also
                        // not posted.
                        if (seenLogouts == logouts && previousMessageCount != totalNumber) {
                            previousMessageCount = totalNumber;
                            ATouchMainLooper.runOnUiHandler(() -> BaseEventBus.post(new OnNotificationCounterUpdateEvent(totalNumber)));
                        }
                    }
                } catch (Throwable throwable) {
                    // counting failures are ignored; the callback still runs
                }
                // Runs whether counting succeeded or threw, which clears TimeoutChecker's busy
                // flag.
                callBack.run();
            }
        };
    }

    private void parseCounters(Context context) {
        NodeList nodeList = XMLParser.getNodeList(SherpaFileUtils.localizedAppDriverReleaseFilePath(context, "counters.counters"), COUNTERS_COUNTER_SQL);
        if (nodeList != null) {
            // Plugin implementations are looked up once per pass and shared by all nodes; if the
            // parser returns no node list, nothing is counted.
            ImplementationCollection implementations = PluginFactory.implementationsOf(NotificationCounterFactory.class);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node counterNode = nodeList.item(i);
                CounterStrategyResolver.resolveCountingNotification(implementations, counterNode, context);
            }
        }
    }

    public static void updateArticleStatus(Context context, String mUri) {
        // mUri must be a decimal integer, otherwise parseInt throws. When logged in, the read
        // status is inserted and the event posted only if it is not already stored. When logged
        // out, the SQL resource runs with mUri as its argument and the event is always posted.
        ReadStatus readStatus = new ReadStatus(Integer.parseInt(mUri), TargetType.ARTICLE);
        if (LoginService.isUserLogged(context)) {
            if (!UserDataProvider.containUserData(context, readStatus.getTargetID(), TargetType.ARTICLE, readStatus)) {
                UserDataProvider.insert(context, readStatus);
                BaseEventBus.post(new OnOpenNotificationEvent());
            }
        } else {
            DataProviderFactory.getShowDatabase(context).execSQL(context, context.getString(R.string.sql_req_update_notification_logout_to_read), mUri);
            BaseEventBus.post(new OnOpenNotificationEvent());
        }
    }

    @Override
    void execute(Context context, Runnable callBack) {
        // Each run gets its own new thread; callBack is passed through to be run when it ends.
        Runnable runnable = newCounterUpdaterRunnable(context, callBack);
        new Thread(runnable).start();
    }

    @Override
    int getInterval(Context context) {
        // Compared against currentTimeMillis differences in TimeoutChecker, so the value is in
        // milliseconds.
        return context.getResources().getInteger(R.integer.notification_counter_timeout_interval);
    }
}

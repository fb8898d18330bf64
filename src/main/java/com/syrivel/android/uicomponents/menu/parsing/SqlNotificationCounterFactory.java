package com.syrivel.android.uicomponents.menu.parsing;

import com.syrivel.atouch.domain.notification.NotificationCounter;
import com.syrivel.atouch.domain.notification.NotificationCounterFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Plug-in counting the {@code <sql>} counters of counters.counters: the count is the query's
 * number on the show database (:user is the signed-in user). canHandle keeps the counter it accepted
 * for the next newCounter.
 */
public class SqlNotificationCounterFactory implements NotificationCounterFactory {

    private String counterId;

    @Override
    public boolean canHandle(String counterId) {
        if (CounterList.counterTypeEquals(counterId, CounterList.CounterTypeEnum.SQL)) {
            this.counterId = counterId;
            return true;
        }
        return false;
    }

    @Override
    public NotificationCounter newCounter() {
        final CounterEntity counter = CounterList.get(counterId);
        return context -> counter.setCounterResult(
                SQLiteQueryFactory.buildShowDataQuery(context, counter.getCounterTypeData()).execForInt());
    }
}

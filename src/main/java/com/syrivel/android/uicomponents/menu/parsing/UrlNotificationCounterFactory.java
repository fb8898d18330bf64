package com.syrivel.android.uicomponents.menu.parsing;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.notification.NotificationCounter;
import com.syrivel.atouch.domain.notification.NotificationCounterFactory;
import com.syrivel.atouch.infrastructure.android.service.BadgeCountWebService;

/**
 * Plug-in counting the {@code <url>} counters of counters.counters: the count the backend gives
 * for the signed-in user (0 when nobody is signed in). canHandle keeps the counter it accepted for
 * the next newCounter.
 */
public class UrlNotificationCounterFactory implements NotificationCounterFactory {

    private String counterId;

    @Override
    public boolean canHandle(String counterId) {
        if (CounterList.counterTypeEquals(counterId, CounterList.CounterTypeEnum.URL)) {
            this.counterId = counterId;
            return true;
        }
        return false;
    }

    @Override
    public NotificationCounter newCounter() {
        final CounterEntity counter = CounterList.get(counterId);
        return context -> counter.setCounterResult(LoginService.isUserLogged(context)
                ? new BadgeCountWebService(context).getCount(counter.getCounterTypeData()) : 0);
    }
}

package com.syrivel.android.statistics;

import android.app.Application;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.squareup.otto.Bus;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's part of the app's background work under Robolectric, whose JobScheduler keeps the
 * jobs an app enqueues but drops their work: the work is kept as the app creates it, and run in the
 * service it names (JobIntentService.onHandleWork) as Android's job service would. Also forgets what
 * earlier tests left in the process (earlier Applications' event listeners).
 */
public final class JobHost {

    private static final List<Object[]> WORK = new ArrayList<>();

    private JobHost() {
    }

    /**
     * Keeps the work of each job item the app enqueues (use with @Config(shadows = ...)); Robolectric's
     * JobScheduler keeps the job but drops its work.
     */
    @Implements(JobWorkItem.class)
    public static class WorkKeepingJobWorkItem {
        @RealObject
        private JobWorkItem realItem;

        @Implementation
        protected void __constructor__(Intent intent) {
            Shadow.invokeConstructor(JobWorkItem.class, realItem, ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            if (intent.getComponent() != null) {
                synchronized (WORK) {
                    WORK.add(new Object[]{intent.getComponent().getClassName(), intent});
                }
            }
        }
    }

    /** A process as started by Android: no work queued, only this Application's listeners on the bus. */
    public static void freshProcess() {
        forgetWork();
        ATouchApplication.setStatisticCurrentPageId(ATouchApplication.GENERIC_PAGE_ID);
        ATouchApplication.pageHasSlideView = false;
        Application app = RuntimeEnvironment.getApplication();
        for (Object target : busTargets()) {
            if (target instanceof ApplicationEventListener && contextOf(target) != app) {
                BaseEventBus.unregister(target);
            }
        }
    }

    /** Takes every listener of that type off the app's event bus (what an earlier test's objects left there). */
    public static void unregisterAll(Class<?> listenerType) {
        for (Object target : busTargets()) {
            if (listenerType.isInstance(target)) {
                BaseEventBus.unregister(target);
            }
        }
    }

    /** Forgets the work queued so far. */
    public static void forgetWork() {
        synchronized (WORK) {
            WORK.clear();
        }
    }

    /** Runs the work queued for that service, as the job service would; returns how many items ran. */
    public static int runWork(Class<? extends JobIntentService> service) {
        List<Intent> todo = new ArrayList<>();
        synchronized (WORK) {
            for (Object[] item : new ArrayList<>(WORK)) {
                if (item[0].equals(service.getName())) {
                    WORK.remove(item);
                    todo.add((Intent) item[1]);
                }
            }
        }
        try {
            Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            for (Intent work : todo) {
                JobIntentService instance = Robolectric.buildService(service).create().get();
                onHandleWork.invoke(instance, work);
                instance.onDestroy();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return todo.size();
    }

    /** The statistics the app has recorded, once the writer's queued work has run. */
    public static List<StatisticEvent> recordedStatistics(Context context) {
        runWork(com.syrivel.android.statistics.saver.DatabaseWriterStatisticsService.class);
        return new DatabaseStatisticEventProvider(context, StatisticsDataProviderFactory.getStatDatabase(context))
                .getEvents(DatabaseStatisticEventProvider.ALL_RECORDS);
    }

    /** "action parameter1 from" of each event, for readable assertions. */
    public static List<String> describe(List<StatisticEvent> events) {
        List<String> lines = new ArrayList<>();
        for (StatisticEvent event : events) {
            lines.add(event.getAction() + " " + event.getActionParameter1() + " from " + event.getActionFrom());
        }
        return lines;
    }

    /** The objects registered on the app's event bus. */
    public static Set<Object> busTargets() {
        Set<Object> targets = new HashSet<>();
        try {
            Field byType = Bus.class.getDeclaredField("handlersByType");
            byType.setAccessible(true);
            for (Set<?> handlers : ((Map<?, Set<?>>) byType.get(BaseEventBus.getEventBusInstance())).values()) {
                for (Object handler : handlers) {
                    Field target = handler.getClass().getDeclaredField("target");
                    target.setAccessible(true);
                    targets.add(target.get(handler));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return targets;
    }

    private static Object contextOf(Object target) {
        for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Context.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        Object context = field.get(target);
                        return context instanceof Context ? ((Context) context).getApplicationContext() : null;
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return null;
    }
}

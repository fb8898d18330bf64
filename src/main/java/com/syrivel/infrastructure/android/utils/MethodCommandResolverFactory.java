package com.syrivel.infrastructure.android.utils;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.commandresolver.MethodCommandResolver;
import com.syrivel.domain.commandresolver.StatSenderMethodCommandResolver;
import com.syrivel.domain.factory.SendStatCommandFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Builds the resolvers that proxies (AnnotationInvocationHandler) run before each call.
 */
public class MethodCommandResolverFactory {

    /**
     * Calls of methods annotated with @EventStat send that statistic from the current page, with the
     * @Param1/@Param2 arguments; other calls send nothing.
     */
    public static MethodCommandResolver createStatSenderCommandResolver(final Context context) {
        return new StatSenderMethodCommandResolver(new SendStatCommandFactory() {
            @Override
            public Command createSendStatCommand(EventStatType type, String param1, String param2) {
                return () -> StatisticSender.sendFromCurrentPage(context, type, param1, param2);
            }

            @Override
            public Command createNullCommand() {
                return () -> {
                };
            }
        });
    }
}

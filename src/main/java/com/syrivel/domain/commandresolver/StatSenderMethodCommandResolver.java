/*
 * Turns a reflected method call into a single stat-sending command. The method's EventStat
 * annotation supplies the event type, and the arguments marked with Param1 and Param2 become the
 * two string parameters. A method without EventStat yields one null command from the factory
 * instead, so callers always get exactly one command.
 */
package com.syrivel.domain.commandresolver;

import com.syrivel.domain.annotation.EventStat;
import com.syrivel.domain.annotation.Param1;
import com.syrivel.domain.annotation.Param2;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.factory.SendStatCommandFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collections;

public class StatSenderMethodCommandResolver implements MethodCommandResolver {

    private SendStatCommandFactory factory;

    public StatSenderMethodCommandResolver(SendStatCommandFactory factory) {
        this.factory = factory;
    }

    @Override
    public Iterable<Command> resolveCommands(Method method, Object... args) {
        final EventStat annotation = method.getAnnotation(EventStat.class);

        if (annotation == null) return Collections.singletonList(factory.createNullCommand());

        final Annotation[][] parameterAnnotations = method.getParameterAnnotations();

        final EventStatType type = annotation.type();
        final String param1 = resolveParameterValue(parameterAnnotations, Param1.class, args);
        final String param2 = resolveParameterValue(parameterAnnotations, Param2.class, args);

        return Collections.<Command>singletonList(factory.createSendStatCommand(type, param1, param2));
    }

    public String resolveParameterValue(Annotation[][] parameterAnnotations, Class<?> annotation, Object[] args) {
        String value = "";

        // Scans parameters in order and stops at the first one whose annotation gives a non-empty
        // value. If a marked argument is null or missing from args, the value stays "" and the
        // scan moves on. For example, with (@Param1 null, @Param1 "x") the result is "x". With no
        // marked parameter the result is "".
        for (int i = 0; i != parameterAnnotations.length && value.equals(""); i++) {
            Annotation[] annotations = parameterAnnotations[i];

            for (Annotation param1Annotation : annotations) {

                if (param1Annotation.annotationType().equals(annotation)) {
                    if (i < args.length && args[i] != null)
                        value = args[i].toString();
                    else
                        value = "";
                }
            }

        }

        return value;
    }
}

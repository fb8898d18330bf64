package com.syrivel.domain.commandresolver;

import com.syrivel.domain.command.Command;

import java.lang.reflect.Method;

/**
 * Gives the commands to run before a proxied method is called.
 */
public interface MethodCommandResolver {

    Iterable<Command> resolveCommands(Method method, Object... args);
}

package com.syrivel.domain.command.runner;

import com.syrivel.domain.command.Command;

/**
 * Runs the commands it is given, in order.
 */
public interface CommandRunner {

    void runCommands(Command... commands);
}

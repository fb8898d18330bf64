package com.syrivel.domain.command.runner;

import com.syrivel.domain.command.Command;

/**
 * A runner that runs nothing: it hands every command to a listener (e.g. to collect them for a
 * batch).
 */
public class CommandRunnerListenerDecorator implements CommandRunner {

    public interface CommandListener {
        void onCommand(Command command);
    }

    private final CommandListener listener;

    public CommandRunnerListenerDecorator(CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public void runCommands(Command... commands) {
        for (Command command : commands) {
            listener.onCommand(command);
        }
    }
}

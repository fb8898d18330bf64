package com.syrivel.domain.command;

/**
 * An action queued to run later (e.g. on the map's render thread).
 */
public interface Command {

    void execute();
}

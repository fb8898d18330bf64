package com.syrivel.domain.menu;

/**
 * A context menu filled by commands and shown on request; T is the factory of its commands.
 */
public interface ContextMenu<T> {

    void executeCommand(ContextMenuCommand command);

    T createContextMenuCommandFactory();

    void show();
}

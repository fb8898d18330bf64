package com.syrivel.infrastructure.android.view.map.contextmenu;

import android.view.View;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A context menu of the map: commands are queued, and showing it asks the screen (through the event
 * bus) to open a context menu over the owner view, which the queued commands then fill.
 */
public abstract class AndroidContextMenu<T> implements ContextMenu<T> {

    private final ViewEventFactory eventFactory;
    private final EventBus eventBus;
    private final View owner;
    private final Queue<ContextMenuCommand> commands = new LinkedList<>();

    protected AndroidContextMenu(ViewEventFactory eventFactory, EventBus eventBus, View owner) {
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.owner = owner;
    }

    public abstract ContextMenuBuilder createBuilder();

    protected Queue<ContextMenuCommand> buildCommandQueue() {
        return commands;
    }

    @Override
    public void executeCommand(ContextMenuCommand command) {
        commands.add(command);
    }

    @Override
    public void show() {
        eventBus.push(eventFactory.createShowContextMenuEvent(owner, createBuilder()));
    }
}

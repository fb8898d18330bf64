/*
 * Applies queued menu commands to an Android ContextMenu after inflating a layout resource into
 * it.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu.builder;

import android.view.ContextMenu;
import android.view.MenuInflater;

import com.syrivel.domain.menu.ContextMenuCommand;

import java.util.Queue;

public class ContextMenuCommandBuilder implements ContextMenuBuilder {

    private Queue<ContextMenuCommand> commands;

    private int idMenuLayout;

    public ContextMenuCommandBuilder(Queue<ContextMenuCommand> commands, int idMenuLayout) {
        this.commands = commands;
        this.idMenuLayout = idMenuLayout;
    }

    @Override
    public void buildMenu(ContextMenu menu, MenuInflater menuInflater) {
        // Inflating first puts the layout's items in the menu, so commands that look items up by
        // ID can find them.
        menuInflater.inflate(idMenuLayout, menu);
        while (!commands.isEmpty()) {
            commands.poll().execute(menu);
        }
    }
}

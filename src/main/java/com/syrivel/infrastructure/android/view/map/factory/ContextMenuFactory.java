package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuCommandBuilder;

import java.util.Queue;

/**
 * Makes the builders that inflate a menu layout and run the queued commands on it.
 */
public class ContextMenuFactory {

    public ContextMenuBuilder createContextMenuBuilderWithCommand(Queue<ContextMenuCommand> commands, int menuLayoutId) {
        return new ContextMenuCommandBuilder(commands, menuLayoutId);
    }
}

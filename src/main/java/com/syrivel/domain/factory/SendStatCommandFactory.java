package com.syrivel.domain.factory;

import com.syrivel.domain.command.Command;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Makes the commands that send a statistic, and the command that does nothing.
 */
public interface SendStatCommandFactory {

    Command createSendStatCommand(EventStatType type, String param1, String param2);

    Command createNullCommand();
}

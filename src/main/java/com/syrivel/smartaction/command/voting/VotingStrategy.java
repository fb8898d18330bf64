package com.syrivel.smartaction.command.voting;

import java.io.IOException;

/**
 * Sends the user's vote for one entity and gives back the server's answer.
 */
public interface VotingStrategy {

    String performVote(String entityId, String userLocale, String udid, String userId) throws IOException;
}

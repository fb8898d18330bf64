/*
 * Casts an exhibitor vote through a voting service created once per instance from the Android
 * context, and returns the service's response as text.
 */
package com.syrivel.smartaction.command.voting;

import android.content.Context;

import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.VotingService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class ExhibitorVotingStrategy implements VotingStrategy {

    private final VotingService votingService;

    public ExhibitorVotingStrategy(Context context) {
        WebServiceFactory webServiceFactory = new WebServiceFactory(context);
        this.votingService = webServiceFactory.newVotingService();
    }

    @Override
    public String performVote(String id, String userLocal, String udid, String userId) throws IOException {
        // The voting service writes its response here. The bytes are decoded with the platform
        // default charset, and any IOException reaches the caller unwrapped.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        votingService.voteExhibitor(baos, id, userLocal, udid, userId);
        return new String(baos.toByteArray());
    }
}

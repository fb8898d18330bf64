/*
 * Casts a deal vote through a voting service created once per instance from the Android context,
 * and returns the service's response as text.
 */
package com.syrivel.smartaction.command.voting;

import android.content.Context;

import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.VotingService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class DealVotingStrategy implements VotingStrategy {

    private final VotingService votingService;

    public DealVotingStrategy(Context context) {
        WebServiceFactory webServiceFactory = new WebServiceFactory(context);
        this.votingService = webServiceFactory.newVotingService();
    }

    @Override
    public String performVote(String productId, String userLocal, String udid, String userId) throws IOException {
        // The service writes its response into this in-memory buffer, which is decoded with the
        // platform default charset. An IOException from the call propagates to the caller
        // unchanged.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        votingService.voteDeal(baos, productId, userLocal, udid, userId);
        return new String(baos.toByteArray());
    }
}

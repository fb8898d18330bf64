package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Votes for an entity; the backend's message is written into the stream.
 */
public interface VotingService {

    void voteProduct(OutputStream destination, String productId, String locale, String udid, String userId) throws IOException;

    void voteExhibitor(OutputStream destination, String exhibitorId, String locale, String udid, String userId) throws IOException;

    void voteDeal(OutputStream destination, String dealId, String locale, String udid, String userId) throws IOException;
}

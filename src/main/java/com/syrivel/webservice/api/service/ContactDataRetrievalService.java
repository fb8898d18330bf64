package com.syrivel.webservice.api.service;

import java.io.IOException;

/**
 * Looks up the contact data of a scanned badge and writes it into the writer.
 */
public interface ContactDataRetrievalService {

    void retrieveContactData(String userId, String badgeNumber, ContactDataWriter writer) throws IOException;
}

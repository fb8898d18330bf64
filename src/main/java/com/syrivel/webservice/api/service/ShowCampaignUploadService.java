package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends a scanned campaign for the user; the backend's answer is written into the stream.
 */
public interface ShowCampaignUploadService {

    void upload(OutputStream destination, String campaignUrl, String userId, String userLocale) throws IOException;
}

package com.syrivel.webservice.core.request.activtouch.url;

/**
 * Makes the URL builders of the backend requests.
 */
public class RequestUrlBuilderFactory {

    public ShowCampaignUploadUrlBuilder newShowCampaignUploadRequestUrlBuilder() {
        return new ShowCampaignUploadUrlBuilder();
    }
}

/*
 * Builds the GET request of a campaign upload from values set through chained setters. build joins
 * the campaign URL, user id and locale into the request URL and ties the answer to the destination
 * stream through the resolver. The request is only prepared here; nothing goes out until its
 * execute is called.
 */
package com.syrivel.webservice.core.request.activtouch.builder;

import com.syrivel.webservice.core.request.activtouch.url.ShowCampaignUploadUrlBuilder;
import com.syrivel.webservice.core.request.http.GetRequestFactory;
import com.syrivel.webservice.core.request.http.HttpRequest;
import com.syrivel.webservice.core.response.activtouch.WebServiceResponseResolver;

import java.io.OutputStream;

/**
 * Builds the GET request of a campaign upload, whose answer is written into the destination stream.
 */
public class ShowCampaignUploadRequestBuilder {

    private final ShowCampaignUploadUrlBuilder urlBuilder;
    private final GetRequestFactory requestFactory;
    private final WebServiceResponseResolver responseResolver;
    /**
     * Set through the setters below; a field never set stays null and is passed on as null.
     */
    private String campaignUrl;
    private String userId;
    private String locale;
    private OutputStream destination;

    public ShowCampaignUploadRequestBuilder(ShowCampaignUploadUrlBuilder urlBuilder, GetRequestFactory requestFactory,
                                            WebServiceResponseResolver responseResolver) {
        this.urlBuilder = urlBuilder;
        this.requestFactory = requestFactory;
        this.responseResolver = responseResolver;
    }

    public ShowCampaignUploadRequestBuilder campaignUrl(String campaignUrl) {
        this.campaignUrl = campaignUrl;
        return this;
    }

    public ShowCampaignUploadRequestBuilder userId(String userId) {
        this.userId = userId;
        return this;
    }

    public ShowCampaignUploadRequestBuilder locale(String locale) {
        this.locale = locale;
        return this;
    }

    public ShowCampaignUploadRequestBuilder destinationStream(OutputStream destination) {
        this.destination = destination;
        return this;
    }

    public HttpRequest build() {
        // writingTo stores the stream on the one resolver this builder holds, and the resolver
        // uses that stream only once the answer arrives. So the stream in effect is the last one
        // set before the request runs.
        return requestFactory.newGetRequest(urlBuilder.build(campaignUrl, userId, locale), responseResolver.writingTo(destination));
    }
}

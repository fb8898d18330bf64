/*
 * Fetches a campaign over a GET request and streams the result into an OutputStream supplied by
 * the caller. Each upload call builds a new ShowCampaignUploadRequestBuilder from the injected URL
 * builder factory and GET request factory. Its response resolver uses
 * BackendServiceResponseFactory2, which pairs with BackendJSonResponse2 in the same package. The
 * builder receives the campaign URL, user id, locale and destination before build, execute and
 * close run in that order.
 */
package com.syrivel.atouch.infrastructure.webservice;

import com.syrivel.webservice.api.service.ShowCampaignUploadService;
import com.syrivel.webservice.core.request.activtouch.builder.ShowCampaignUploadRequestBuilder;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.activtouch.url.ShowCampaignUploadUrlBuilder;
import com.syrivel.webservice.core.request.http.GetRequestFactory;
import com.syrivel.webservice.core.response.activtouch.WebServiceResponseResolver;

import java.io.IOException;
import java.io.OutputStream;

class ShowCampaignUploadServiceImpl2 implements ShowCampaignUploadService {
    private final RequestUrlBuilderFactory urlBuilderFactory;
    private final GetRequestFactory getRequestFactory;

    ShowCampaignUploadServiceImpl2(final RequestUrlBuilderFactory urlBuilderFactory,
                                   final GetRequestFactory requestFactory) {
        this.urlBuilderFactory = urlBuilderFactory;
        this.getRequestFactory = requestFactory;
    }

    /**
     * The chain runs strictly in order: build, execute, then close on the returned response. An
     * IOException from any step propagates to the caller, and close is then not reached.
     */
    @Override
    public void upload(final OutputStream destination, final String campaignUrl, final String userId, final String userLocale) throws IOException {

        // @formatter:off
        createShowCampaignUploadRequestBuilder()
                .campaignUrl(campaignUrl)
                .userId(userId)
                .locale(userLocale)
                .destinationStream(destination)
                .build()
                .execute()
                .close();
        // @formatter:on
    }

    /**
     * A fresh URL builder and response resolver are created on every call, so two uploads share
     * only the injected factories.
     */
    private ShowCampaignUploadRequestBuilder createShowCampaignUploadRequestBuilder() {
        ShowCampaignUploadUrlBuilder showCampaignUploadUrlBuilder = urlBuilderFactory
                .newShowCampaignUploadRequestUrlBuilder();
        final WebServiceResponseResolver webServiceResponseResolver = new WebServiceResponseResolver(new BackendServiceResponseFactory2());
        return new ShowCampaignUploadRequestBuilder(showCampaignUploadUrlBuilder, getRequestFactory,
                webServiceResponseResolver);
    }

}

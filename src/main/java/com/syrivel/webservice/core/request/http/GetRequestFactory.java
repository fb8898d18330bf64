/*
 * Makes deferred GET requests: the lambda captures the URL and resolver, and each execute sends a
 * new HTTP call, not the creation of the request.
 */
package com.syrivel.webservice.core.request.http;

import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.core.response.ResponseResolver;

/**
 * Makes GET requests sent through the given HTTP client.
 */
public class GetRequestFactory {

    private final HttpGetService httpGetService;

    public GetRequestFactory(HttpGetService httpGetService) {
        this.httpGetService = httpGetService;
    }

    public HttpRequest newGetRequest(String url, ResponseResolver responseResolver) {
        return () -> httpGetService.get(url, responseResolver);
    }
}

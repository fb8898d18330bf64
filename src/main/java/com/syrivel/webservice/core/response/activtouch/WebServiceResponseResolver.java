package com.syrivel.webservice.core.response.activtouch;

import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Resolves backend answers: a 2xx one becomes a response written into the destination stream, any
 * other status is an IOException.
 */
public class WebServiceResponseResolver implements ResponseResolver {

    private final BackendServiceResponseFactory responseFactory;
    /**
     * Set by writingTo and read only in build; when it was never set, null goes to the response
     * factory.
     */
    private OutputStream destination;

    public WebServiceResponseResolver(BackendServiceResponseFactory responseFactory) {
        this.responseFactory = responseFactory;
    }

    /**
     * Returns this same resolver, so the call can be chained where the resolver is passed along.
     */
    public WebServiceResponseResolver writingTo(OutputStream destination) {
        this.destination = destination;
        return this;
    }

    @Override
    public WebServiceResponse build(int code, String url) throws IOException {
        // Only statuses 200 to 299 pass; a 404, for example, becomes the IOException "HTTP 404 for
        // " followed by the URL.
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " for " + url);
        }
        return responseFactory.newResponse(destination);
    }
}

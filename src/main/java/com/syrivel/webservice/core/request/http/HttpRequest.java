package com.syrivel.webservice.core.request.http;

import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;

/**
 * A request ready to be sent.
 */
public interface HttpRequest {

    WebServiceResponse execute() throws IOException;
}

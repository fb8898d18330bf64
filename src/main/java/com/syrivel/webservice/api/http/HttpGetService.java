package com.syrivel.webservice.api.http;

import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;

/**
 * Sends GET requests; the resolver turns the answer into a response.
 */
public interface HttpGetService {

    WebServiceResponse get(String url, ResponseResolver responseResolver) throws IOException;
}

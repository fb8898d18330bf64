package com.syrivel.webservice.api.http;

import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends POST requests with the stream as body; the resolver turns the answer into a response.
 */
public interface HttpPostService {

    WebServiceResponse post(String url, String contentType, InputStream inputStream, ResponseResolver responseResolver) throws IOException;
}

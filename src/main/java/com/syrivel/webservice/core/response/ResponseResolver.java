package com.syrivel.webservice.core.response;

import java.io.IOException;

/**
 * Makes the response for an answer of the given HTTP status; refuses (IOException) a failed one.
 */
public interface ResponseResolver {

    WebServiceResponse build(int code, String url) throws IOException;
}

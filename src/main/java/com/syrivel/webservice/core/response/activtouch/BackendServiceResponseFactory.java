package com.syrivel.webservice.core.response.activtouch;

import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.OutputStream;

/**
 * Makes the response that copies a backend answer into the caller's stream.
 */
public interface BackendServiceResponseFactory {

    WebServiceResponse newResponse(OutputStream destination);
}

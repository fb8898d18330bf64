package com.syrivel.atouch.infrastructure.webservice;

import com.syrivel.webservice.core.response.WebServiceResponse;
import com.syrivel.webservice.core.response.activtouch.BackendServiceResponseFactory;

import java.io.OutputStream;

/**
 * Backend answers are copied as they are into the caller's stream (BackendJSonResponse2).
 */
class BackendServiceResponseFactory2 implements BackendServiceResponseFactory {

    @Override
    public WebServiceResponse newResponse(OutputStream destination) {
        return new BackendJSonResponse2(destination);
    }
}

package com.syrivel.webservice.core.response;

import java.io.IOException;
import java.io.InputStream;

/**
 * A web service answer: receives the body, then is closed.
 */
public interface WebServiceResponse {

    void writeContent(InputStream in) throws IOException;

    void close() throws IOException;
}

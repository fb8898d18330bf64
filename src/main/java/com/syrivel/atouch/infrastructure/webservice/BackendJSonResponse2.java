/*
 * Reads the whole service response into a String, then writes that String's bytes into the
 * destination stream given at construction. Decoding and re-encoding both use the platform default
 * charset. close does nothing, so the destination stream stays open and remains the caller's to
 * close.
 */
package com.syrivel.atouch.infrastructure.webservice;

import com.syrivel.common.io.IOUtils;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copie la réponse du service dans le flux de destination
 */
class BackendJSonResponse2 implements WebServiceResponse {

    private final OutputStream responseStream;

    BackendJSonResponse2(final OutputStream destinationStream) {
        this.responseStream = destinationStream;
    }

    @Override
    public void writeContent(final InputStream in) throws IOException {
        String responseContent = extractJSONResponse(in);
        final ByteArrayInputStream responseReader = new ByteArrayInputStream(responseContent.getBytes());
        IOUtils.copy(responseReader, responseStream);
    }

    private String extractJSONResponse(final InputStream in) throws IOException {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        IOUtils.copy(in, outputStream);

        // Both this decoding and getBytes in writeContent use the platform default charset.
        return new String(outputStream.toByteArray());
    }

    @Override
    public void close() {

    }

}

/*
 * Adapts the web-service GET and POST interfaces onto OkHttp calls made through HttpUtil, each
 * using this client's timeout. Both methods send the request, upgraded to https for the stats
 * import path, and then pass the response to buildResponse. There the caller's ResponseResolver
 * builds a WebServiceResponse from the status code and the original URL, the body is streamed into
 * it, and the body is closed.
 */
package com.syrivel.android.clientcomponents.http;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.common.io.IOUtils;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.api.http.HttpPostService;
import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;

public class AndroidHttpClient implements HttpGetService, HttpPostService {

    /**
     * HttpUtil uses milliseconds for its connect and read timeouts, so 36,000,000 is ten hours.
     */
    public static final int INFINITE_TIMEOUT = 36000000;

    /**
     * Milliseconds, passed unchanged to HttpUtil for every request.
     */
    private final int timeout;

    public AndroidHttpClient(WebServiceConfiguration webServiceConfiguration, int timeout) {
        this.timeout = timeout;
    }

    @Override
    public WebServiceResponse get(String url, ResponseResolver responseResolver) throws IOException {
        // Only the outgoing request uses the rewritten URL; buildResponse still receives the URL
        // the caller gave.
        okhttp3.Response httpResponse = HttpUtil.getResponse(getHttpsUrlForStats(url), timeout);
        return buildResponse(url, httpResponse, responseResolver);
    }

    @Override
    public WebServiceResponse post(final String url,
                                   final String contentType,
                                   final InputStream inputStream,
                                   ResponseResolver responseResolver) throws IOException {
        // The whole request stream is read into memory before sending, and the same content type
        // is declared for both Accept and Content-Type.
        final byte[] byteArrayForStream = IOUtils.inputStreamToBytes(inputStream);
        final okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(
                MediaType.parse(contentType), byteArrayForStream);
        final okhttp3.Request request = HttpUtil.newHttpRequestBuilder(getHttpsUrlForStats(url))
                .addHeader("Accept", contentType)
                .addHeader("Content-Type", contentType)
                .post(requestBody)
                .build();
        return buildResponse(url, HttpUtil.getResponse(request, timeout), responseResolver);
    }

    /**
     * Forces https for the stats import endpoint.
     */
    private String getHttpsUrlForStats(String url) {
        return url.contains("/json-services/data-import/import-new-stats/")
                ? url.replace("http://", "https://")
                : url;
    }

    private WebServiceResponse buildResponse(String url, okhttp3.Response httpResponse, ResponseResolver responseResolver) throws IOException {
        try {
            WebServiceResponse response = responseResolver.build(httpResponse.code(), url);
            // OkHttp reports -1 for an unknown length, so only a body declared empty skips the
            // copy.
            if (httpResponse.body().contentLength() != 0) {
                response.writeContent(httpResponse.body().byteStream());
            }
            return response;
        } finally {
            // Runs even when the resolver or the copy throws, so the body is closed on failure
            // too.
            httpResponse.body().close();
        }
    }
}

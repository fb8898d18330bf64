/*
 * Builds OkHttp clients and requests, runs blocking GET and POST calls, and offers RxJava wrappers
 * that run those calls on the I/O scheduler. Every call ends in execRequest with a freshly built
 * client whose connect and read timeouts are the given milliseconds, five seconds by default.
 * Every request carries the fixed User-Agent header. The String-returning helpers read the whole
 * body, while the others hand the Response or body to the caller, who must close it.
 */
package com.syrivel.android.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpUtil {

    private static final MediaType POST_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    private static final String CLIENT_USER_AGENT = "ActivTouch-Android-Client";

    public static final int DEFAULT_TIMEOUT = 5000;

    /**
     * Cold observable: the GET runs once per subscription on Schedulers.io and emits the body text
     * and then completes, or emits the exception as an error.
     */
    private static Observable<String> newAsyncHttpStream(final String url) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    subscriber.onNext(get(url));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same request, but results and errors are delivered on the Android main thread, so
     * subscribers may touch views.
     */
    public static Observable<String> newAndroidAsyncHttpStream(final String url) {
        return newAsyncHttpStream(url).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * POST counterpart of newAsyncHttpStream, with the same one-value-or-error contract.
     */
    private static Observable<String> newAsyncHttpPostStream(final String url, final String parameters) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    subscriber.onNext(post(url, parameters));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io());
    }

    public static Observable<String> newAndroidAsyncHttpPostStream(final String url, final String parameters) {
        return newAsyncHttpPostStream(url, parameters).observeOn(AndroidSchedulers.mainThread());
    }

    public static OkHttpClient newHttpClient() {
        return newHttpClient(DEFAULT_TIMEOUT);
    }

    public static OkHttpClient newHttpClient(int timeout) {
        return newHttpClientBuilder(timeout).build();
    }

    public static OkHttpClient.Builder newHttpClientBuilder(int timeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The int timeout is read as milliseconds for both connecting and reading; e.g. 5000
        // allows five seconds for each.
        builder.connectTimeout((long) timeout, TimeUnit.MILLISECONDS);
        builder.readTimeout((long) timeout, TimeUnit.MILLISECONDS);

        return builder;
    }

    public static Request.Builder newHttpRequestBuilder(String url) {
        return new Request.Builder()
                .addHeader("User-Agent", CLIENT_USER_AGENT)
                .url(url);
    }

    public static String get(String url) throws IOException {
        return get(url, DEFAULT_TIMEOUT).string();
    }

    /**
     * The caller receives the open body stream and must close it to release the response.
     */
    public static InputStream getByte(String url) throws IOException {
        return get(url, DEFAULT_TIMEOUT).byteStream();
    }

    public static ResponseBody get(String url, int timeout) throws IOException {
        return getResponse(url, timeout).body();
    }

    public static Response getResponse(String url) throws IOException {
        return getResponse(url, DEFAULT_TIMEOUT);
    }

    public static Response getResponse(String url, int timeout) throws IOException {
        return getResponse(newHttpClient(timeout), url);
    }

    public static Response getResponse(OkHttpClient client, String url) throws IOException {
        return execRequest(client, newHttpRequestBuilder(url).build());
    }

    public static Response getResponse(Request request, int timeout) throws IOException {
        return execRequest(newHttpClient(timeout), request);
    }

    public static String post(String url, String parameters) throws IOException {
        return post(url, parameters, DEFAULT_TIMEOUT).body().string();
    }

    public static Response post(String url, String parameters, int timeout) throws IOException {
        Request request = newHttpRequestBuilder(url)
                .post(RequestBody.create(POST_MEDIA_TYPE, parameters))
                .build();

        return execRequest(newHttpClient(timeout), request);
    }

    /**
     * Synchronous: blocks the calling thread, and HTTP error statuses come back as a normal
     * Response rather than an exception; only network or timeout failures throw IOException.
     */
    private static Response execRequest(OkHttpClient client, Request request) throws IOException {
        return client.newCall(request).execute();
    }
}

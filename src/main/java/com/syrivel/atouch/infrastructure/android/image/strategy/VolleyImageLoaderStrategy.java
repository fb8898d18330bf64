/*
 * Sends each image request straight to a Volley ImageLoader. Pausing and resuming stop and start
 * the Volley request queue.
 */
package com.syrivel.atouch.infrastructure.android.image.strategy;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * Sends each request to Volley at once.
 */
public class VolleyImageLoaderStrategy implements ImageLoaderStrategy {

    private final ImageLoader imageLoader;
    private final RequestQueue queue;

    public VolleyImageLoaderStrategy(ImageLoader imageLoader, RequestQueue queue) {
        this.imageLoader = imageLoader;
        this.queue = queue;
    }

    @Override
    public void push(String requestUrl, ImageLoader.ImageListener imageListener) {
        // The request goes out at once; while paused, the request waits in whatever queue this
        // loader feeds.
        imageLoader.get(requestUrl, imageListener);
    }

    @Override
    public void pause() {
        // Stopping the queue halts dispatch until start runs again.
        queue.stop();
    }

    @Override
    public void resume() {
        queue.start();
    }
}

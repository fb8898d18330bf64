package com.syrivel.atouch.infrastructure.android.image.strategy;

import com.android.volley.toolbox.ImageLoader;

/**
 * Where image requests go; a strategy may hold them while paused.
 */
public interface ImageLoaderStrategy {

    void push(String requestUrl, ImageLoader.ImageListener imageListener);

    void pause();

    void resume();
}

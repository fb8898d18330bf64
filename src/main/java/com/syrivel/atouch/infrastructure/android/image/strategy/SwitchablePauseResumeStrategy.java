package com.syrivel.atouch.infrastructure.android.image.strategy;

import com.android.volley.toolbox.ImageLoader;

/**
 * Sends requests to the running strategy, or while paused to the pausing one, whose held requests
 * go out again on resume.
 */
public class SwitchablePauseResumeStrategy implements ImageLoaderStrategy {

    private final ImageLoaderStrategy onPauseStrategy;
    private final ImageLoaderStrategy onResumeStrategy;
    private ImageLoaderStrategy current;

    public SwitchablePauseResumeStrategy(ImageLoaderStrategy onPauseStrategy, ImageLoaderStrategy onResumeStrategy) {
        this.onPauseStrategy = onPauseStrategy;
        this.onResumeStrategy = onResumeStrategy;
        this.current = onResumeStrategy;
    }

    @Override
    public void push(String requestUrl, ImageLoader.ImageListener imageListener) {
        current.push(requestUrl, imageListener);
    }

    @Override
    public void pause() {
        current = onPauseStrategy;
        onPauseStrategy.pause();
    }

    @Override
    public void resume() {
        current = onResumeStrategy;
        onPauseStrategy.resume();
    }
}

package com.syrivel.atouch.infrastructure.android.image.strategy;

import android.util.Pair;

import com.android.volley.toolbox.ImageLoader;

import java.util.Stack;

/*
 * Decorator that will decorate an ImageLoaderStrategy in order to
 * temporize new image request until the decorator is resumed
 *
 * Helper used to differ image request when a view (usually a fragment)
 * is paused but a request is issued
 */
public class PutOnPendingRequestOnPauseStrategy implements ImageLoaderStrategy {

    private ImageLoaderStrategy onResumeRequestDestination;
    private Stack<Pair<String, ImageLoader.ImageListener>> pendingRequest;

    public PutOnPendingRequestOnPauseStrategy(ImageLoaderStrategy onResumeRequestDestination) {
        this.pendingRequest = new Stack<>();
        this.onResumeRequestDestination = onResumeRequestDestination;
    }

    @Override
    public void push(String aRequestUrl, ImageLoader.ImageListener imageListener) {
        pendingRequest.push(new Pair<>(aRequestUrl, imageListener));
    }

    @Override
    public void resume() {
        while(!pendingRequest.empty()) {
            Pair<String, ImageLoader.ImageListener> pair = pendingRequest.pop();
            onResumeRequestDestination.push(pair.first, pair.second);
        }
    }

    @Override
    public void pause() {
        // do nothing, requests are already kept pending until resume
    }

}

/*
 * Callback pair for a login's outcome; NULL ignores both calls, for callers that need no result.
 */
package com.syrivel.atouch.domain.login;

/**
 * Told once how a login ended.
 */
public interface LoginListener {

    LoginListener NULL = new LoginListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    };

    void onSuccess();

    void onError();
}

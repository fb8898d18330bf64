package com.syrivel.android.login.domain;

/**
 * Told how a login request ended: accepted (with the login result JSON and the credentials),
 * refused, or not made (no network, no answer).
 */
public interface WebRequestListener {

    void onSuccessResponse(String json, String token, String providerId, String credentialState);

    void onLoginFailedResponse();

    void onInitialisationFail();
}

package com.syrivel.atouch.infrastructure.oauth;

/**
 * Answer of the auto-login registration (Gson): "true" when the device is signed in, and the smart
 * action URL that ends the login flow.
 */
public class AutoLoginResponse {

    public String success;
    public String endFlowUrl;
}

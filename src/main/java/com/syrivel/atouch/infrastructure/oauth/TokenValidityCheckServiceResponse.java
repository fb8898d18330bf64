package com.syrivel.atouch.infrastructure.oauth;

/**
 * Answer of the token check (Gson). Re-serialised as is, it is the login result that
 * LoginResultWriter and ResponseData read: user, providerExtraData.loginSuccessUrlPrompt.
 */
public class TokenValidityCheckServiceResponse {

    public String credentialState;
    public String authUrl;
    public User user;
    public ProviderExtraData providerExtraData;

    public static class User {
        public String id;
        public String firstName;
        public String lastName;
        public String nickname;
        public String backingType;
    }

    public static class ProviderExtraData {
        public LoginSuccessUrlPrompt loginSuccessUrlPrompt;
    }

    public static class LoginSuccessUrlPrompt {
        public String message;
        public String yes_url;
        public String yes_label;
        public String no_label;
    }
}

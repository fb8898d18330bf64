/*
 * Classifies credential-state strings from a user sync response, comparing them
 * case-insensitively. VALID and REFRESH count as authenticated, while INVALID and REVOKED count as
 * failed. Any other value, such as NO_CREDENTIAL, satisfies neither check.
 */
package com.syrivel.atouch.infrastructure.android.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class providing OAuth credentials validity
 */
public class OAuthCredential {

    /**
     * JSON constants
     */
    public static final String VALID_CREDENTIAL = "VALID_CREDENTIAL";
    public static final String REFRESH_CREDENTIAL = "REFRESH_CREDENTIAL";
    public static final String INVALID_CREDENTIAL = "INVALID_CREDENTIAL";
    public static final String REVOKED_CREDENTIAL = "REVOKED_CREDENTIAL";
    public static final String NO_CREDENTIAL = "NO_CREDENTIAL";
    public static final String USER_SYNC_RESPONSE_CREDENTIAL_STATE = "credentialState";
    public static final String USER_SYNC_RESPONSE_ERROR = "error";

    public static boolean isAuthenticated(String credentialState) {
        // A null state counts as not authenticated.
        return (credentialState != null)
                && (credentialState.equalsIgnoreCase(OAuthCredential.VALID_CREDENTIAL)
                    || credentialState.equalsIgnoreCase(OAuthCredential.REFRESH_CREDENTIAL));
    }

    public static boolean hasCredentialFailed(JSONObject response) throws JSONException {
        // A response without credentialState is not treated as failed; getString only runs when
        // the key exists, so it cannot throw for a missing key here.
        return response.has(USER_SYNC_RESPONSE_CREDENTIAL_STATE)
                && hasCredentialFailed(response.getString(USER_SYNC_RESPONSE_CREDENTIAL_STATE));
    }

    public static boolean hasCredentialFailed(String credentialState) {
        // Expects a non-null state, because equalsIgnoreCase is called on it directly; the JSON
        // overload passes only values read from a key it has checked.
        return (credentialState.equalsIgnoreCase(OAuthCredential.INVALID_CREDENTIAL)
                || credentialState.equalsIgnoreCase(OAuthCredential.REVOKED_CREDENTIAL));
    }
}

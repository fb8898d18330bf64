package com.syrivel.atouch.infrastructure.oauth;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * OAuth token check (Retrofit, relative to R.string.oauth_token_validation_url): the state of a
 * token, the user it belongs to, and the URL where a login starts (empty token).
 */
public interface TokenValidityCheckService {

    @GET("check")
    Call<TokenValidityCheckServiceResponse> check(@Query("token") String token,
                                                  @Query("providerId") String providerId,
                                                  @Query("editionCode") String editionCode);
}

package com.syrivel.atouch.infrastructure.oauth;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Auto-login registration (Retrofit, relative to R.string.oauth_register_url): asks whether this
 * device may sign in without the login pages, and where the login flow then ends.
 */
public interface AutoLoginRegistrationService {

    @FormUrlEncoded
    @POST("register")
    Call<AutoLoginResponse> autoLoginRegister(@Field("edition") String edition,
                                              @Field("providerId") String providerId,
                                              @Field("deviceId") String deviceId);
}

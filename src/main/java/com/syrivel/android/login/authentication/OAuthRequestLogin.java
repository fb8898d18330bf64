/*
 * Completes an OAuth login by checking a token and provider id with the token validity service and
 * reporting the result to a web request listener. With no network, a failed call or an empty
 * answer, the listener gets onInitialisationFail. An authenticated credential state sends the
 * whole response, serialized again as JSON with Gson, to onSuccessResponse; any other state gives
 * onLoginFailedResponse.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;

import com.google.gson.Gson;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.atouch.infrastructure.android.service.OAuthCredential;
import com.syrivel.atouch.infrastructure.oauth.OAuthServices;
import com.syrivel.atouch.infrastructure.oauth.TokenValidityCheckServiceResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OAuthRequestLogin implements Login {

  private String token;
  private String providerId;

  public OAuthRequestLogin(String token, String providerId) {

    this.token = token;
    this.providerId = providerId;
  }

  @Override
  public void startLogin(final Context context, final WebRequestListener listener) {

    if (canPerformLogin(context)) {

      OAuthServices.tokenValidityCheckService(context)
        .check(token, providerId, ContainerCore.INSTANCE.getEditionCode())
        .enqueue(new Callback<TokenValidityCheckServiceResponse>() {

          @Override
          public void onResponse(Call<TokenValidityCheckServiceResponse> call, Response<TokenValidityCheckServiceResponse> response) {

            // Serialized before the null test, so it runs even for a missing body; the listener
            // receives this JSON string rather than the parsed object.
            final String jsonResponse = new Gson().toJson(response.body());
            if (response.body() == null || StringUtils.isNullOrEmpty(jsonResponse)) {

              listener.onInitialisationFail();

            } else if (OAuthCredential.isAuthenticated(response.body().credentialState)) {

              listener.onSuccessResponse(jsonResponse, token, providerId, response.body().credentialState);

            } else {
              listener.onLoginFailedResponse();
            }
          }

          @Override
          public void onFailure(Call<TokenValidityCheckServiceResponse> call, Throwable t) {

            listener.onInitialisationFail();
          }
        });

    } else {
      listener.onInitialisationFail();
    }

  }

  /**
   * Only network availability is checked here; the token itself is tested by the service call.
   */
  public boolean canPerformLogin(Context context) {

    return NetworkHelper.isNetworkAvailable(context);
  }
}

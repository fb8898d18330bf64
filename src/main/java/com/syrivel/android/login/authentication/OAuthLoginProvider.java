/*
 * Drives OAuth login, refresh and logout. The caller's listener, the silent flag and the receiver
 * for the current flow must outlive the asynchronous callbacks, so they are static fields shared
 * by every instance. login and refresh first clear that state and then store the new listener. A
 * flow ends either through endOAuthFlow with a token, which runs OAuthRequestLogin, or through a
 * finish broadcast, a failed request or a missing response, which report an error or, for refresh,
 * success. Session data lives in LoginDataProvider.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.login.domain.Login;
import com.syrivel.android.login.infrastructure.AuthenticationBroadcastReceiver;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.oauth.AutoLoginResponse;
import com.syrivel.atouch.infrastructure.oauth.OAuthServices;
import com.syrivel.atouch.infrastructure.oauth.TokenValidityCheckServiceResponse;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.infrastructure.android.activity.GenericPopupMessageDialogActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.preferences.Installation;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.utils.LoginUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.lang.ArrayUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class OAuthLoginProvider implements LoginProvider {

  /**
   * When the auth URL answers with this status, its Location header decides whether the flow can
   * end without showing a web page.
   */
  public final static int HTTP_REDIRECT = 303;
  private static LoginListener loginListener;
  private static boolean silent = false;
  private static AuthenticationBroadcastReceiver flowReceiver;
  private final Context context;

  public OAuthLoginProvider(Context context) {

    this.context = context;
  }

  @Override
  public void login(final LoginListener loginListener) {

    StatisticSender.send(context, EventStatType.LOGIN_ATTEMPT_ACTION, "LoginModule");

    // Drops a listener and silent flag left by an earlier flow so that it gets no callbacks for
    // this one.
    cleanState();
    OAuthLoginProvider.loginListener = loginListener;
    processLogin();
  }

  @Override
  public void refresh(final LoginListener loginListener) {

    StatisticSender.send(context, EventStatType.LOGIN_ATTEMPT_ACTION, "LoginModule");

    cleanState();
    OAuthLoginProvider.loginListener = loginListener;
    refreshOAuthFlow();
  }

  @Override
  public void logout() {

    StatisticSender.send(context, EventStatType.LOGOUT_SUCCESS_ACTION, "LoginModule");

    cleanState();
    cleanLoginData();
  }

  private void cleanLoginData() {

    CookieManager.getInstance().removeAllCookies(result -> Timber.d("Cookies cleaned."));

    LoginDataProvider.INSTANCE.reset();
  }

  /**
   * Resets only the listener and silent flag; flowReceiver is left for endOAuthFlow to release.
   */
  private void cleanState() {

    loginListener = null;
    silent = false;
  }

  @Override
  public boolean isLogged() {

    return LoginDataProvider.INSTANCE.isLogged();
  }

  /**
   * True only when the stored user type, written from the login response's backingType, is one of
   * the required profiles; a null array gives false.
   */
  @Override
  public boolean canAccess(String[] profileRequirement) {

    return ArrayUtils.contains(profileRequirement, LoginDataProvider.INSTANCE.getUserType());
  }

  private void processLogin() {

    // Fires when the authentication screen or internal web view finishes. If an edition is open
    // and the user is still not logged in, the flow counts as failed, so the listener gets
    // onError.
    AuthenticationBroadcastReceiver broadcastReceiver = new AuthenticationBroadcastReceiver(() -> {

      if (ContainerCore.INSTANCE.hasCurrentEdition() && !LoginDataProvider.INSTANCE.isLogged()) {

        if (loginListener != null) {
          loginListener.onError();
        }

        cleanState();
      }
    });

    broadcastReceiver.register(context, "com.syrivel.activtouch.AuthenticationActivityFinish");

    broadcastReceiver.register(context, "com.syrivel.activtouch.OAuthInternalWebViewActivityFinish");
    flowReceiver = broadcastReceiver;

    // A single configured provider starts its flow directly; zero or several providers, or a
    // failed query, open the provider selector page instead.
    int defaultProviderId = loadDefaultProvider();
    if (defaultProviderId != -1) {

      startOAuthFlow(String.valueOf(defaultProviderId));

    } else {

      Intent intent = new Intent(context, OAuthPageFragmentActivity.class);
      intent.putExtra("PAGE_KEY", context.getString(R.string.oauth_login_provider_selector));
      intent.putExtra("com.syrivel.intent.STICKY", true);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);

    }
  }

  // TODO: this should be moved to a DAO class
  protected int loadDefaultProvider() {

    // Yields the provider id only when the config table has exactly one row; -1 covers no row,
    // several rows and any query error, and an opened cursor is closed in each case.
    String sqlQuery = "select * from login_provider_config";
    Cursor cursor = null;
    try {

      String[] sqlArgs = {};
      cursor = SQLiteQueryFactory.buildShowDataCursor(context, sqlQuery, sqlArgs);

      if (cursor.moveToFirst() && cursor.getCount() == 1) {
        return cursor.getInt(cursor.getColumnIndex("id"));
      }
    } catch (Exception ex) {
      Timber.e(ex);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return -1;
  }

  /**
   * Asks the server to auto-register this installation for the edition and provider. A success
   * value that parses as true, ignoring case, marks the flow silent, so the later login shows no
   * toast, and broadcasts endFlowUrl as a smart action. A false value, a missing body or a failed
   * call only clears state, without telling the listener.
   */
  @Override
  public void doAutoLoginRegister(String providerId) {
    OAuthServices.autoLoginRegistrationService(context)
      .autoLoginRegister(ContainerCore.INSTANCE.getEditionCode(), providerId, Installation.id(context))
      .enqueue(new Callback<AutoLoginResponse>() {

        @Override
        public void onResponse(Call<AutoLoginResponse> call, Response<AutoLoginResponse> response) {

          if (response.body() == null) {
            cleanState();
            return;
          }

          boolean autoLogin = Boolean.parseBoolean(response.body().success);
          String autoLoginResultUrl = response.body().endFlowUrl;

          if (autoLogin) {

            OAuthLoginProvider.silent = true;

            Intent intent = NavigationIntentFactory.newSmartActionIntent(autoLoginResultUrl, context);

            OAuthLoginProvider.this.context.sendBroadcast(intent);

          } else {

            cleanState();
          }

        }

        @Override
        public void onFailure(Call<AutoLoginResponse> call, Throwable t) {

          cleanState();

          Timber.e(t);
        }
      });
  }

  /**
   * Requests the auth URL with an empty token, then fetches that URL itself. A 303 whose Location
   * begins with the edition code means the server answered without user input, so that location is
   * broadcast as a smart action; any other answer opens the auth URL in the internal web view.
   * Every failure on either request, including a missing body, goes through handleError.
   */
  @Override
  public void startOAuthFlow(final String providerId) {
    OAuthServices.tokenValidityCheckService(context)
      .check("", providerId, ContainerCore.INSTANCE.getEditionCode())
      .enqueue(new Callback<TokenValidityCheckServiceResponse>() {

        @Override
        public void onResponse(Call<TokenValidityCheckServiceResponse> call, Response<TokenValidityCheckServiceResponse> response) {

          try {

            final String url = response.body().authUrl;
            Request request = new Request.Builder()
              .url(url)
              .build();

            OkHttpClient client = new OkHttpClient();
            client.newCall(request)
              .enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                  handleError();
                  Timber.e(e);
                }


                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                  try {
                    int code = response.code();
                    // An absent Location header becomes an empty string, so the startsWith test
                    // below simply fails.
                    String location = response.headers("Location")
                      .isEmpty() ? "" : response.headers("Location")
                      .get(0);
                    // Closed before branching because only the status and header are used; the
                    // body is never read.
                    response.close();

                    if (code == HTTP_REDIRECT && location.startsWith(ContainerCore.INSTANCE.getEditionCode())) {

                      Intent intent = NavigationIntentFactory.newSmartActionIntent(location, context);
                      context.sendBroadcast(intent);
                    } else {

                      Intent intent = new Intent(context, OAuthInternalWebViewActivity.class);
                      intent.putExtra("targetParameterValue", url);
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                      context.startActivity(intent);
                    }

                  } catch (Exception ex) {
                    handleError();
                    Timber.e(ex);
                  }
                }
              });
          } catch (Exception ex) {

            handleError();
            Timber.e(ex);
          }
        }

        @Override
        public void onFailure(Call<TokenValidityCheckServiceResponse> call, Throwable t) {

          handleError();
          Timber.e(t);
        }
      });
  }

  /**
   * The listener is notified before cleanState sets it to null, so the order of these steps
   * matters.
   */
  private void handleError() {

    if (loginListener != null) {
      loginListener.onError();
    }

    cleanState();

    // show the error dialog on the main thread after a short delay
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(() -> showDialog(), 1000);
  }

  /**
   * The new-task flag lets this start from a context that is not an Activity.
   */
  private void showDialog() {

    Intent inputIntent = new Intent(context, GenericPopupMessageDialogActivity.class);
    inputIntent.putExtra("title", ResourceUtils.INSTANCE.getLocalizedString("oauth.error.network.title"));
    inputIntent.putExtra("message", ResourceUtils.INSTANCE.getLocalizedString("oauth.error.network.message"));
    inputIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(inputIntent);
  }

  /**
   * Checks the stored token and provider id against the show code from resources. Unlike
   * startOAuthFlow, every dead end, whether a missing body, a failed request or a finish broadcast
   * that arrives without endOAuthFlow, goes to onRefreshCanceled.
   */
  public void refreshOAuthFlow() {

    OAuthServices.tokenValidityCheckService(context)
      .check(LoginDataProvider.INSTANCE.getToken(), LoginDataProvider.INSTANCE.getProviderId(), context.getString(R.string.show_code))
      .enqueue(new Callback<TokenValidityCheckServiceResponse>() {

        @Override
        public void onResponse(Call<TokenValidityCheckServiceResponse> call, Response<TokenValidityCheckServiceResponse> response) {

          if (response.body() == null) {
            onRefreshCanceled();
            return;
          }

          final String url = response.body().authUrl;
          Request request = new Request.Builder()
            .url(url)
            .build();

          OkHttpClient client = new OkHttpClient();
          client.newCall(request)
            .enqueue(new okhttp3.Callback() {

              @Override
              public void onFailure(okhttp3.Call call, IOException e) {

                onRefreshCanceled();
                Timber.e(e);
              }

              @Override
              public void onResponse(okhttp3.Call call, okhttp3.Response response) {

                int code = response.code();
                String location = response.headers("Location")
                  .isEmpty() ? "" : response.headers("Location")
                  .get(0);
                response.close();

                // A 303 to the app's own scheme is opened by broadcasting a view intent, and the
                // receiver waits for the authentication screen to finish; otherwise the web view
                // is shown and its finish is awaited instead.
                if (code == HTTP_REDIRECT && location.startsWith(context.getString(R.string.scheme_name))) {

                  AuthenticationBroadcastReceiver broadcastReceiver = new AuthenticationBroadcastReceiver(() -> onRefreshCanceled());
                  broadcastReceiver.register(context, "com.syrivel.activtouch.AuthenticationActivityFinish");
                  flowReceiver = broadcastReceiver;

                  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                  context.sendBroadcast(intent);
                } else {

                  AuthenticationBroadcastReceiver broadcastReceiver = new AuthenticationBroadcastReceiver(() -> onRefreshCanceled());
                  broadcastReceiver.register(context, "com.syrivel.activtouch.OAuthInternalWebViewActivityFinish");
                  flowReceiver = broadcastReceiver;

                  Intent intent = new Intent(context, OAuthInternalWebViewActivity.class);
                  intent.putExtra("targetParameterValue", url);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                  context.startActivity(intent);
                }
              }
            });
        }

        @Override
        public void onFailure(Call<TokenValidityCheckServiceResponse> call, Throwable t) {

          onRefreshCanceled();
          Timber.e(t);
        }
      });
  }

  /**
   * Ends a refresh that could not complete by setting the credential state to VALID_CREDENTIAL and
   * calling onSuccess rather than onError.
   */
  private void onRefreshCanceled() {
    LoginDataProvider.INSTANCE.setCredentialState("VALID_CREDENTIAL");
    if (loginListener != null) {
      loginListener.onSuccess();
    }
    cleanState();
  }

  /**
   * Receives the flow's result. A non-empty token starts OAuthRequestLogin with an
   * OAuthLoginListener that carries the silent flag. With no token, cookies and login data are
   * cleared only if no token is stored yet, and then the login event is posted.
   */
  @Override
  public void endOAuthFlow(String token, String providerId) {

    // The flow ended here, so no finish broadcast will come to release its receiver.
    if (flowReceiver != null) {
      flowReceiver.unregister(context);
      flowReceiver = null;
    }

    // A null listener, as left by cleanState, is swapped for LoginListener.NULL so that the login
    // listener below never receives null.
    if (loginListener == null) {
      loginListener = LoginListener.NULL;
    }

    if (token != null && !token.isEmpty()) {

      Login login = new OAuthRequestLogin(token, providerId);
      login.startLogin(context, new OAuthLoginListener(loginListener, silent, context));
    } else {

      // A stored session is kept when the flow ends without a new token.
      if (LoginDataProvider.INSTANCE.getToken()
        .isEmpty()) {
        cleanLoginData();
      }

      LoginUtils.postLoginEvent();
    }
  }

}

package com.syrivel.atouch.infrastructure.oauth;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class OAuthServices {

    /**
     * Returns instance of a retrofit powered implementation of {@link TokenValidityCheckService}
     */
    public static TokenValidityCheckService tokenValidityCheckService(final Context context) {
        // Each call builds a fresh client. Connect, write and read each give up after 10 seconds,
        // so one request can take longer than 10 seconds in total.
        final OkHttpClient client =
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .build();
        // Retrofit requires the base URL from resources to end with "/", and the interface's
        // relative paths resolve against it.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.oauth_token_validation_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(TokenValidityCheckService.class);
    }


    /**
     * Returns instance of a retrofit powered implementation of {@link AutoLoginRegistrationService}
     */
    public static AutoLoginRegistrationService autoLoginRegistrationService(final Context context) {
        final OkHttpClient client =
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .build();
        // Same setup as above, pointed at the registration URL.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.oauth_register_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(AutoLoginRegistrationService.class);
    }

    /**
     * Checks the validity of an OAuth token by sending a request to the Oauth check validity service.
     * Retrieves the latest credential state from the Oauth response and stores it in the LoginDataProvider.
     *
     * @param context used to create the service.
     * @return the latest {@link LoginDataProvider#getCredentialState()}, or null if the request failed
     */
    public static String getCredentialState(final Context context) {

        final Call<TokenValidityCheckServiceResponse> call;
        final Response<TokenValidityCheckServiceResponse> response;

        // Token, provider id and edition code are read from the singletons at call time.
        call = OAuthServices.tokenValidityCheckService(context)
                .check(
                        LoginDataProvider.INSTANCE.getToken(),
                        LoginDataProvider.INSTANCE.getProviderId(),
                        ContainerCore.INSTANCE.getEditionCode()
                );

        try {
            // execute() is synchronous and blocks the calling thread, so this must not run on
            // Android's main thread.
            response = call.execute();
            // A non-2xx status returns null and leaves the stored credential state untouched. Only
            // a success overwrites it.
            if (response.isSuccessful()) {
                final String credentialState = response.body().credentialState;
                LoginDataProvider.INSTANCE.setCredentialState(credentialState);
                return credentialState;
            }
        } catch (IOException e) {
            // Network and timeout failures are logged at debug level and also yield null.
            Timber.d(e);
        }

        return null;
    }
}

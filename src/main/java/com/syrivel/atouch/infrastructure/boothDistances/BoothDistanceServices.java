/*
 * Builds a Retrofit client for the booth distance service. Its base URL comes from a string
 * resource, and Gson turns its JSON answers into BoothDistancesResponse objects. Callers get the
 * service from boothDistances and run its distances call themselves.
 */
package com.syrivel.atouch.infrastructure.boothDistances;

import android.content.Context;

import com.syrivel.android.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Booth distance web service (Retrofit, relative to R.string.booth_distances_url): the distances from
 * a position in a hall to the listed booths.
 */
public final class BoothDistanceServices {

    /**
     * Each argument becomes a query parameter of a GET on the distances path, resolved against the
     * base URL. Retrofit leaves out any query parameter whose value is null.
     */
    public interface BoothDistanceService {
        @GET("distances")
        Call<BoothDistancesResponse> distances(@Query("jwt") String token,
                                               @Query("edition") String editionCode,
                                               @Query("userId") String userId,
                                               @Query("hallId") String hallId,
                                               @Query("x") String x,
                                               @Query("y") String y,
                                               @Query("booths") String boothIds,
                                               @Query("rounded") boolean rounded);
    }

    /**
     * No instances: the class only holds the interface and the static builder.
     */
    private BoothDistanceServices() {
    }

    public static BoothDistanceService boothDistances(Context context) {
        // A new client with 10-second connect and read timeouts is built on each call, so every
        // returned service has its own connection pool.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // Retrofit rejects a base URL that does not end in a slash, so the resource value must end
        // with one for "distances" to be appended.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.booth_distances_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(BoothDistanceService.class);
    }
}

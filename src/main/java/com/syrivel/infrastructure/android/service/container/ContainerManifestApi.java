/*
 * Declares two GET calls whose arguments become query parameters: the manifest of a container for
 * a type, locale and app version, and one edition's description on a branch for an app version.
 */
package com.syrivel.infrastructure.android.service.container;

import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.Manifest;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The container web service (Retrofit), relative to the container base URL.
 */
public interface ContainerManifestApi {

    /**
     * Retrofit leaves out a query parameter whose argument is null.
     */
    @GET("manifest")
    Call<Manifest> getContainerManifest(@Query("containerId") String containerId,
                                        @Query("type") String type,
                                        @Query("locale") String locale,
                                        @Query("applicationVersion") String applicationVersion);

    @GET("edition")
    Call<Edition> getEdition(@Query("edition") String editionCode,
                             @Query("branch") String branchCode,
                             @Query("applicationVersion") String applicationVersion);
}

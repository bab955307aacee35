/*
 * Retrofit declaration for an asynchronous GET on the relative path "/json", delivering the raw
 * response to a callback.
 */
package com.brametor.android.interfaces.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface CountryInfoApi {

    public static final String GetJson = "/json";

    @GET(GetJson)
    void getCountryInfo(Callback<Response> callback);

    /**
     * Same request as getCountryInfo, so both methods hit the identical endpoint.
     */
    @GET(GetJson)
    void getCountryInfo2(Callback<Response> callback);

}

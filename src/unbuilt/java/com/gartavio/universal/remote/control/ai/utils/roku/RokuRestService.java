/*
 * Retrofit POST endpoints with the key or app id as a path segment; RokuControl's sender runs each
 * call synchronously with execute().
 */
package com.gartavio.universal.remote.control.ai.utils.roku;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RokuRestService {

    @POST("/keypress/{key}")
    Call<ResponseBody> keyPress(@Path("key") String key);

    @POST("/keydown/{key}")
    Call<ResponseBody> keyDown(@Path("key") String key);

    @POST("/keyup/{key}")
    Call<ResponseBody> keyUp(@Path("key") String key);

    @POST("/launch/{id}")
    Call<ResponseBody> launchChannel(@Path("id") String id);


}

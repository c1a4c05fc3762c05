/*
 * Retrofit interface whose three calls take a relative or absolute @Url and return raw
 * JsonElement: a body-less POST, a form-encoded POST and a GET.
 */
package com.welsadex.network;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Url;
import retrofit2.http.POST;

import java.util.Map;

public interface ApiService {

    @POST
    public Call<JsonElement> postPath(@Url String dynamicURL);

    @retrofit2.http.FormUrlEncoded
    @POST
    Call<JsonElement> postForm(@Url String dynamicURL, @retrofit2.http.FieldMap Map<String, Object> map);

    @retrofit2.http.GET
    Call<JsonElement> getPath(@Url String url);


}

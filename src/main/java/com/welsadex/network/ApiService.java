package com.welsadex.network;

import com.google.gson.JsonElement;

import d.Call;
import d.b.Url;
import d.b.o;

import java.util.Map;

public interface ApiService {

    @o
    public Call<JsonElement> postPath(@Url String dynamicURL);

    @d.b.e_2
    @o
    Call<JsonElement> postForm(@Url String dynamicURL, @d.b.d_2 Map<String, Object> map);

    @d.b.f
    Call<JsonElement> getPath(@Url String url);


}

/*
 * Receives a successful response's JSON object with the path string passed to callApi.
 */
package com.welsadex.network;

import com.google.gson.JsonObject;

public interface ResultCallback {
    void onResult(JsonObject resultJson, String path);
}

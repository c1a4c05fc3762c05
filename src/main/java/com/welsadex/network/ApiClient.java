/*
 * Builds Retrofit ApiService instances and runs JSON requests for screens, using the loading
 * indicator inherited from BaseController. Both factories share OkHttp settings and differ only in
 * base URL, taken from the "welsadex.backend" system property or a built-in default. callApi shows
 * the indicator, enqueues the call and hides it on reply. It then passes a 2xx body as a
 * JsonObject, with its path, to the application's ResultCallback, or routes the failure by status
 * range to a handler that logs a string resource through the activity field.
 */
package com.welsadex.network;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.RUR;
import com.welsadex.util.CommonMethods;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient extends BaseController {
    private Gson gson;
    /**
     * Replaced by every callApi, so handlers resolve their strings against the latest call's
     * activity; it must not be null when a reply arrives.
     */
    private Activity activity;
    private String logTag = "APICalling";

    /**
     * Starts empty and is overwritten with the serialized body of each successful response before
     * the callback runs.
     */
    private String lastResponseJson = "";

    public ApiClient(Activity context) {
        activity = context;
        // loadingDialog is static, so each new ApiClient replaces the dialog used by every
        // instance.
        loadingDialog = new LoadingDialog(context);
    }

    public static ApiService createAuthService() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(2L, TimeUnit.MINUTES);
        client.writeTimeout(2L, TimeUnit.MINUTES);
        client.readTimeout(2L, TimeUnit.MINUTES);
        client.addInterceptor(loggingInterceptor);
        // Scalars is registered before Gson, so plain strings and primitives use it, while
        // JsonElement results fall through to the Gson converter.
        Retrofit retrofit = (new Retrofit.Builder()).baseUrl(System.getProperty("welsadex.backend", "http://api.backend.example:3024/") + "api/users/")
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).client(client.build()).build();

        return retrofit.create(ApiService.class);
    }

    public static ApiService createService() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(2L, TimeUnit.MINUTES);
        client.writeTimeout(2L, TimeUnit.MINUTES);
        client.readTimeout(2L, TimeUnit.MINUTES);
        client.addInterceptor(loggingInterceptor);
        Retrofit retrofit = (new Retrofit.Builder()).baseUrl(System.getProperty("welsadex.backend", "http://api.backend.example:3024/"))

                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).client(client.build()).build();

        return retrofit.create(ApiService.class);
    }

    /**
     * Plain concatenation with no slash handling: "orders/list" becomes the base followed by
     * "orders/list", while null or empty input returns an empty string rather than the base.
     */
    public String buildUrl(String partialUrl) {
        String url = "";
        if (partialUrl != null && partialUrl.length() > 0) {
            url = System.getProperty("welsadex.backend", "http://api.backend.example:3024/") + partialUrl;
        }
        return url;
    }

    /**
     * Returns an empty list when obj is null or lacks key; a non-array value under key makes
     * getAsJsonArray throw, and elements that deserialize to null are skipped.
     */
    public <T> List<T> parseList(JsonObject obj, String key, Class<T> objClass) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        if (obj != null && obj.has(key)) {
            JsonArray array = obj.getAsJsonArray(key);
            for (int i = 0; i < array.size(); i++) {
                T o = gson.fromJson(array.get(i), objClass);
                if (o != null && objClass.isAssignableFrom(o.getClass())) {
                    list.add(objClass.cast(o));
                }
            }
        }
        return list;
    }

    public void callApi(final Activity context, RUR mApplication, Call<JsonElement> request, final String path) {
        gson = new Gson();
        // Read once here, so a callback registered after this call is not used for this request.
        final ResultCallback resultCallback = mApplication.getResultCallback();
        activity = context;
        showLoading(activity);
        // For this one path the indicator is hidden right after being shown, so that request runs
        // without it.
        if (path.equalsIgnoreCase(activity.getString(R.string.get_authorize_dot_net_settings))) {
            hideLoading(activity);
        }
        if (loadingEnabled) {
            try {
                CommonMethods.hideKeyboard(context);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        request.enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                int statusCode = response.code();
                hideLoading(activity);
                try {
                    // Checked in order, so 401 is caught before the general 4xx range; for example
                    // 404 goes to handleClientError, 503 to handleServerError and a 3xx reply to
                    // handleError.
                    if (statusCode >= 200 && statusCode < 300 && response.isSuccessful()) {
                        JsonElement json = response.body();
                        lastResponseJson = gson.toJson(json);

                        if (resultCallback != null) {
                            // A body that is not a JSON object throws here and, like any exception
                            // from the callback, ends in handleError.
                            JsonObject jsonObject = gson.fromJson(lastResponseJson, JsonElement.class).getAsJsonObject();
                            resultCallback.onResult(jsonObject, path);
                        }
                    } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        handleUnauthorized(response);
                    } else if (statusCode >= 400 && statusCode < 500) {
                        handleClientError(response);
                    } else if (statusCode >= 500 && statusCode < 600) {
                        handleServerError(response);
                    } else {
                        handleError(new RuntimeException("Unexpected response " + response));
                    }
                } catch (Exception e) {
                    handleError(e);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideLoading(activity);
                // IOException covers transport problems such as no connection or reaching the
                // two-minute timeouts; any other throwable goes to handleError.
                if (t instanceof IOException) {
                    handleNetworkError((IOException) t);
                } else {
                    handleError(t);
                }
            }
        });
    }


    public void handleUnauthorized(Response<?> response) {
        CommonMethods.logDebug(logTag, activity.getResources().getString(R.string.unable_auth));

    }

    public void handleNetworkError(IOException error) {
        CommonMethods.logDebug(logTag, activity.getResources().getString(R.string.netwrk_conn));

    }

    public void handleError(Throwable error) {
        CommonMethods.logDebug(logTag, activity.getResources().getString(R.string.something_wrong));
    }

    public void handleClientError(Response<?> response) {
        CommonMethods.logDebug(logTag, activity.getResources().getString(R.string.client_not_response));
    }

    public void handleServerError(Response<?> response) {
        CommonMethods.logDebug(logTag, activity.getResources().getString(R.string.server_not_response));
    }

}

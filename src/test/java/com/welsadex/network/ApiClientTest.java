/*
 * Unit tests for ApiClient and BaseController with no network access. Each call is a dynamic proxy
 * of Retrofit's Call that answers enqueue at once, so callApi's outcome is known as soon as it
 * returns. The application's result callback appends the path and JSON to results, which shows
 * which replies got through. parseList and toParamMap are checked directly on their input.
 */
package com.welsadex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsadex.RUR;
import com.welsadex.model.NamedItem;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private Activity activity;
    private RUR app;
    private ApiClient apiClient;
    /**
     * Each entry is the path and the JSON body joined by a space, in the order the callback
     * received them.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = (RUR) RuntimeEnvironment.getApplication();
        apiClient = new ApiClient(activity);
        // The callback is registered on the application object, so it is the app's callback that
        // callApi reports to, not anything passed in the call.
        app.setResultCallback(new ResultCallback() {
            @Override
            public void onResult(JsonObject resultJson, String path) {
                results.add(path + " " + resultJson);
            }
        });
    }

    /** A call that answers at once with the given reply or failure. */
    @SuppressWarnings("unchecked")
    private static Call<JsonElement> answering(final Object reply) {
        // Only enqueue does anything: it calls onFailure for a Throwable and onResponse otherwise,
        // on the calling thread, and every other method returns null.
        return (Call<JsonElement>) Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("enqueue")) {
                        Callback<JsonElement> callback = (Callback<JsonElement>) args[0];
                        Call<JsonElement> call = (Call<JsonElement>) proxy;
                        if (reply instanceof Throwable) {
                            callback.onFailure(call, (Throwable) reply);
                        } else {
                            callback.onResponse(call, (Response<JsonElement>) reply);
                        }
                    }
                    return null;
                });
    }

    private static Response<JsonElement> error(int code) {
        // The error body is JSON holding the status code, so the replies differ only in their HTTP
        // status.
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), "{\"status\":" + code + "}"));
    }

    @Test
    public void successReachesTheRegisteredCallbackWithItsPath() {
        JsonElement body = JsonParser.parseString("{\"status\":200}");
        apiClient.callApi(activity, app, answering(Response.success(body)), "getallcities");
        // A 201 counts as success just as 200 does, and the path given to callApi is passed to the
        // callback unchanged.
        apiClient.callApi(activity, app, answering(Response.success(201, body)), "saveservicerequest");
        assertEquals(2, results.size());
        assertEquals("getallcities {\"status\":200}", results.get(0));
        assertEquals("saveservicerequest {\"status\":200}", results.get(1));
    }

    @Test
    public void errorsAndFailuresReachNoCallback() {
        // The 401, 404 and 500 replies reach onResponse with an error status, while the two
        // exceptions go to onFailure; none of them adds a result.
        apiClient.callApi(activity, app, answering(error(401)), "a");
        apiClient.callApi(activity, app, answering(error(404)), "b");
        apiClient.callApi(activity, app, answering(error(500)), "c");
        apiClient.callApi(activity, app, answering(new IOException("offline")), "d");
        apiClient.callApi(activity, app, answering(new IllegalStateException("broken")), "e");
        assertTrue(results.isEmpty());
    }

    @Test
    public void parseListReadsTheArrayUnderTheKey() {
        JsonObject reply = JsonParser.parseString(
                "{\"data\":[{\"id\":1,\"name\":\"Virginia\"},{\"id\":2,\"name\":\"Maryland\"}]}").getAsJsonObject();
        // The array under the key is turned into items of the given class, in order, with id read
        // as an Integer.
        List<NamedItem> cities = apiClient.parseList(reply, "data", NamedItem.class);
        assertEquals(2, cities.size());
        assertEquals("Maryland", cities.get(1).getName());
        assertEquals(Integer.valueOf(1), cities.get(0).getId());
        // A null reply gives an empty list rather than an exception.
        assertTrue(apiClient.parseList(null, "data", NamedItem.class).isEmpty());
    }

    @Test
    public void toParamMapPairsKeysAndValuesAndRejectsAnOddCount() {
        BaseController controller = new BaseController();
        // Arguments are taken as key, value pairs, and values keep their type, so runner_id maps
        // to the Integer 7 and not to a string.
        assertEquals(2, controller.toParamMap("city_id", "3", "runner_id", 7).size());
        assertEquals(7, controller.toParamMap("city_id", "3", "runner_id", 7).get("runner_id"));
        // An odd number of arguments gives an empty map instead of pairing all but the last, and
        // no arguments give an empty map too.
        assertTrue(controller.toParamMap("city_id", "3", "runner_id").isEmpty());
        assertTrue(controller.toParamMap().isEmpty());
    }
}

/*
 * Robolectric tests that drive the runner's map screen and the job-completed screen through
 * simulated GPS fixes, job intents and button clicks. They check the results in views, in the map
 * camera, or in the intent of the next started activity. fix feeds a location to the shadow
 * LocationManager, and openJob launches the map with the extras of an accepted job. navigate
 * clicks a navigation button and decodes the route carried by the intent it starts. The last test
 * first books a request on the backend through ApiClient, so starting and completing the job use a
 * request id the backend holds.
 */
package com.welsadex.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.welsadex.AppTest;
import com.welsadex.R;
import com.welsadex.network.ApiClient;
import com.welsadex.runner.activity.JobCompletedActivity;
import com.welsadex.runner.activity.RunnerMapActivity;
import com.welsadex.runner.request.ServiceRequest;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The runner map and the job-completed screen.
 */
public class RunnerMapTest extends AppTest {

    private static final String PICKUP = "38.8973,-77.0063";
    private static final String DROP = "38.8794,-77.0234";

    /**
     * Pushes one GPS-provider fix, stamped with the current time, through Robolectric's shadow
     * LocationManager, then calls idle() so the screen has handled the fix before the caller
     * asserts.
     */
    private static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private static String camera(RunnerMapActivity map) {
        // getMapAsync answers through a callback, so a one-element array carries the map out of
        // the lambda, since a captured local must be effectively final. idle() gives the callback
        // its turn before the array is read.
        MapboxMap[] mapboxMap = new MapboxMap[1];
        ((MapView) map.findViewById(R.id.mapView)).getMapAsync(m -> mapboxMap[0] = m);
        idle();
        LatLng target = mapboxMap[0].getCameraPosition().target;
        // The doubles join in Java's default string form, so a target at 38.9072, -77.0369 reads
        // "38.9072,-77.0369", the form the tests compare with.
        return target.getLatitude() + "," + target.getLongitude();
    }

    /** The extras NotificationActivity gives an accepted (not line-standing) job. */
    private static RunnerMapActivity openJob(int requestId, String from, String to) {
        ServiceRequest job = new ServiceRequest();
        job.setRequestId(requestId);
        job.setUserName("Casey Customer");
        job.setPhoneNo("2025550101");
        job.setFromLatLng(from);
        job.setToLatLng(to);
        Intent intent = new Intent(app(), RunnerMapActivity.class)
                .putExtra("isJobAccepted", true)
                .putExtra("isShowRoute", false)
                .putExtra("isLineStandingServiceStarted", false)
                .putExtra("runnerRouteData", job);
        return launch(RunnerMapActivity.class, intent);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly; it stops at the first match, and a leaf that is neither a TextView nor a ViewGroup
     * yields false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static DirectionsRoute navigate(RunnerMapActivity map, int button) {
        map.findViewById(button).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so two calls to navigate
        // read the intents of two clicks in order; if the click starts nothing, the intent is null
        // and the next line throws.
        Intent intent = shadowOf(map).getNextStartedActivity();
        return DirectionsRoute.fromJson(intent.getStringExtra("route"));
    }

    @Test
    public void browsingTheFirstFixRecentresAndTheTitleGreets() {
        storeUser(2, "runner");
        RunnerMapActivity map = launch(RunnerMapActivity.class);
        assertEquals("Welcome Test User", text(map.getWindow().getDecorView(), R.id.toolbarTitle));

        // The camera follows the first fix only: the second fix, about 1.5 km away, leaves the
        // target where the first one put it.
        fix(38.9072, -77.0369);
        assertEquals("38.9072,-77.0369", camera(map));
        fix(38.91, -77.02);
        assertEquals("38.9072,-77.0369", camera(map));
    }

    @Test
    public void acceptedJobShowsBothRoutesWithDistanceAndTime() {
        storeUser(2, "runner");
        // The fix comes before the screen opens, and the source route asserted below starts at
        // this position.
        fix(38.9072, -77.0369);
        RunnerMapActivity map = openJob(1, PICKUP, DROP);
        idle();
        // Straight line of about 2.48 km at 50 km/h.
        assertEquals("1.54 mi", text(map.getWindow().getDecorView(), R.id.txtViewDistance));
        // Both figures come from the pickup-to-drop distance: 2481 m / 1609.344 ≈ 1.54 mi, and at
        // 50 km/h (about 13.9 m/s) 2481 m takes about 179 s, which shows as 2 whole minutes.
        assertEquals("2 Mins", text(map.getWindow().getDecorView(), R.id.textViewTime));

        // Routes arrive as polylines of precision 6. The source route starts at the runner's fix
        // and the destination route starts at the pickup point.
        Point start = LineString.fromPolyline(navigate(map, R.id.buttonBSheetNavSource).geometry(), 6).coordinates().get(0);
        assertEquals(38.9072, start.latitude(), 1e-6);
        start = LineString.fromPolyline(navigate(map, R.id.buttonBSheetNavDest).geometry(), 6).coordinates().get(0);
        assertEquals(38.8973, start.latitude(), 1e-6);
    }

    @Test
    public void routeOf25MetresOrLessIsTooShort() {
        storeUser(2, "runner");
        // This drop lies 0.0002° of latitude north of the pickup, about 22 m, so it is within the
        // 25-metre limit: an error text appears and the distance shows N/A.
        RunnerMapActivity map = openJob(1, PICKUP, "38.8975,-77.0063");
        idle();
        assertTrue(shows(map.getWindow().getDecorView(), map.getString(R.string.error_select_longer_route)));
        assertEquals("N/A", text(map.getWindow().getDecorView(), R.id.txtViewDistance));
    }

    @Test
    public void startThenCompleteOpensJobCompletedWhoseDoneReturnsToTheMap() throws Exception {
        storeUser(2, "runner");
        // A customer's open booking for the runner to take.
        HashMap<String, Object> order = new HashMap<>();
        // The backend reads the booking from the json_str form field. Its reply's data.request_id
        // is the id the job is opened with, so the start and complete calls name a request that
        // exists.
        order.put("json_str", "{\"serviceid\":7,\"userid\":1,\"from\":\"" + PICKUP + "\",\"to\":\"" + DROP + "\"}");
        // execute() runs the call synchronously on the test thread, and a missing body ends the
        // test with an exception.
        int requestId = ApiClient.createAuthService().postForm("saveservicerequest", order).execute()
                .body().getAsJsonObject().getAsJsonObject("data").get("request_id").getAsInt();
        RunnerMapActivity map = openJob(requestId, PICKUP, DROP);

        // Complete is looked up before Start is clicked so the await can poll it; after Start,
        // Complete is shown and Start is gone, which the test awaits rather than idles for.
        View complete = map.findViewById(R.id.buttonComplete);
        map.findViewById(R.id.buttonStart).performClick();
        await(() -> complete.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, map.findViewById(R.id.buttonStart).getVisibility());

        complete.performClick();
        idle();
        // Complete asks for confirmation in a dialog, and its Yes button starts
        // JobCompletedActivity and finishes the map.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        // awaitStarted returns the started intent; launching the completed screen with it below
        // gives that screen the extras the map sent.
        Intent done = awaitStarted(map, JobCompletedActivity.class);
        assertTrue(map.isFinishing());

        // The completed screen's Done goes back to the map.
        JobCompletedActivity completed = launch(JobCompletedActivity.class, done);
        assertEquals("Job Completed", text(completed.getWindow().getDecorView(), R.id.toolbarTitle));
        completed.findViewById(R.id.buttonDone).performClick();
        assertNotNull(awaitStarted(completed, RunnerMapActivity.class));
        assertTrue(completed.isFinishing());
    }
}

/*
 * Robolectric tests of location handling. A simulated GPS fix is checked on the application object
 * and, through a second socket client, as the position the tracking server reports to someone
 * following runner 2. Another test drives the login screen through pause, a granted permission
 * result, resume and teardown, counting the listeners registered with the shadow LocationManager
 * after each step. The last test hands the permission callback empty arrays.
 */
package com.welsadex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.welsadex.runner.activity.RunnerMapActivity;
import com.welsadex.usermodule.LoginActivity;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

/** A fix from the device reaches RUR and, for a runner, the tracking server's update event. */
public class LocationTest extends AppTest {

    @Test
    public void runnersFixReachesTheAppAndTheTrackingServer() throws Exception {
        // User 2 is stored as a runner so that its id matches the track_id the customer asks for
        // below.
        storeUser(2, "runner");
        launch(RunnerMapActivity.class);

        // A customer following runner 2 is told of the position the tracking server keeps for it.
        String[] followed = new String[1];
        IO.Options own = new IO.Options();
        // forceNew gives the customer its own socket.io connection rather than reusing a manager
        // already open to the same server URL.
        own.forceNew = true;
        Socket customer = IO.socket(servers.socket, own);
        // The listener writes into a one-element array because a lambda can only capture
        // effectively final locals. It runs on the socket's thread, so the value is polled with
        // await rather than asserted at once.
        customer.on("track_user", args -> followed[0] = ((JSONObject) args[0]).optString("lat_lng"));
        customer.connect();
        try {
            // User 1 asks to follow track_id 2, the runner stored above. The payload is sent as a
            // JSON string, not a JSONObject.
            customer.emit("track_user", "{\"user_id\":\"1\",\"booking_id\":\"1\",\"track_id\":\"2\"}");

            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(38.8627);
            fix.setLongitude(-77.0595);
            fix.setTime(System.currentTimeMillis());
            // The shadow hands the fix to the registered location listeners, and idle() runs the
            // main-looper work this posts before the app's stored coordinates are read.
            shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
            idle();
            // A delta of 0 requires the coordinates to come through exactly, with no rounding.
            assertEquals(38.8627, app().getLatitude(), 0);
            assertEquals(-77.0595, app().getLongitude(), 0);

            // The follower must receive the same two numbers as one comma-joined lat_lng string.
            await(() -> "38.8627,-77.0595".equals(followed[0]));
        } finally {
            // Disconnecting in finally keeps a failed assertion from leaving the customer socket
            // open.
            customer.disconnect();
        }
    }

    @Test
    public void updatesRunOnlyWhileTheScreenIsResumed() {
        ShadowLocationManager gps = shadowOf(app().getSystemService(LocationManager.class));
        // First start: the permission is asked, granted while the screen is paused, then it resumes.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() runs create, start and resume, and pause() then leaves the screen paused while
        // the permission answer arrives.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup().pause();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is set in the shadow app before the callback, so any permission check made
        // inside the callback sees it granted. Request code 50 is passed by hand.
        screen.get().onRequestPermissionsResult(50, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        screen.resume();
        // The grant received while paused and the later resume together must register exactly one
        // listener.
        assertEquals(1, gps.getLocationUpdateListeners().size());
        screen.pause().resume();
        // A further pause and resume cycle must not leave a second listener behind.
        assertEquals(1, gps.getLocationUpdateListeners().size());
        screen.pause().stop().destroy();
        // After the screen is torn down, no listener may remain registered.
        assertEquals(0, gps.getLocationUpdateListeners().size());
    }

    @Test
    public void cancelledPermissionRequestIsTakenAsNotGranted() {
        // Empty arrays stand for a cancelled request. The test passes only if the callback copes
        // without reading index 0 of either array.
        launch(LoginActivity.class).onRequestPermissionsResult(50, new String[0], new int[0]);
    }
}

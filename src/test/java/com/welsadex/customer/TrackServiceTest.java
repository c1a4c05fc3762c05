/*
 * A test launches the customer's track screen with the extras for booking 1, then acts as the
 * runner's app over a separate socket.io connection and sends two positions. After each one it
 * waits until the private runnerMarker field, read by reflection, sits at exactly that latitude
 * and longitude.
 */
package com.welsadex.customer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.maps.model.Marker;
import com.welsadex.AppTest;
import com.welsadex.customer.activities.TrackServiceActivity;
import com.welsadex.runner.request.ServiceRequest;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The customer's track screen moves the runner's marker to each position the socket brings. */
public class TrackServiceTest extends AppTest {

    private static Marker runnerMarker(TrackServiceActivity track) {
        // The marker is a private field of the activity, and it stays null until the first
        // position arrives, which is why at checks for null.
        return ReflectionHelpers.getField(track, "runnerMarker");
    }

    private static boolean at(Marker marker, double lat, double lng) {
        // Exact double comparison works here because the marker is placed at the very numbers the
        // socket message carries.
        return marker != null && marker.getPosition().latitude == lat && marker.getPosition().longitude == lng;
    }

    @Test
    public void runnersPositionMovesTheMarker() throws Exception {
        storeUser(1, "customer");
        // The extras BookingDetailActivity's Track gives a customer for the seeded booking 1.
        ServiceRequest booking = new ServiceRequest();
        booking.setCatId(0);
        booking.setRequestId(1);
        booking.setFromLatLng("38.8973,-77.0063");
        booking.setToLatLng("38.8794,-77.0234");
        booking.setStatus(1);
        // The remarks carry "2", the same value as the runner_id in the socket messages below.
        booking.setRemarks("2");
        Intent intent = new Intent(app(), TrackServiceActivity.class)
                .putExtra("isJobAccepted", true)
                .putExtra("isShowRoute", false)
                .putExtra("isLineStandingServiceStarted", false)
                .putExtra("runnerRouteData", booking);
        TrackServiceActivity track = launch(TrackServiceActivity.class, intent);

        // The runner's app sends its position as BaseActivity.updateRunnerLatLng does.
        Socket runner = IO.socket(servers.socket);
        // This client connects to the test socket server separately from the activity, just as
        // another device would.
        runner.connect();
        try {
            runner.emit("update_runner_latlng", "{\"runner_id\":\"2\",\"lat_lng\":\"38.9,-77.03\"}");
            // Socket messages arrive asynchronously, so the test polls until the marker has moved
            // rather than asserting at once.
            await(() -> at(runnerMarker(track), 38.9, -77.03));
            assertEquals("Runner", runnerMarker(track).getTitle());

            runner.emit("update_runner_latlng", "{\"runner_id\":\"2\",\"lat_lng\":\"38.91,-77.02\"}");
            // The second position moves the existing marker; the test reads the same field again
            // instead of looking for a new marker.
            await(() -> at(runnerMarker(track), 38.91, -77.02));
        } finally {
            // Disconnecting in finally closes the connection even when an assertion above fails.
            runner.disconnect();
        }
    }
}

/*
 * Tests drive the runner's NotificationActivity against the test servers, with user 2 stored as
 * the runner. Orders are created by calling the backend directly as the customer would, then the
 * screen's list is read, and accept, decline and show route are clicked. opened checks the extras
 * RunnerMapActivity was started with, and the backend's booking history confirms what each action
 * saved.
 */
package com.welsadex.runner;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsadex.AppTest;
import com.welsadex.R;
import com.welsadex.network.ApiClient;
import com.welsadex.runner.activity.NotificationActivity;
import com.welsadex.runner.activity.RunnerMapActivity;
import com.welsadex.runner.request.ServiceRequest;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import servers.Servers;

/** The runner's new requests, accept, decline with a reason, show route. */
public class NotificationTest extends AppTest {

    @Before
    public void runner() {
        Servers.start();
        storeUser(2, "runner");
    }

    /** Calls the backend as the other party (the customer, the runner's other screens) would. */
    public static JsonObject post(String endpoint, String... form) {
        HashMap<String, Object> fields = new HashMap<>();
        // Arguments must come in key, value pairs; an odd count makes form[i + 1] read past the
        // end and throw.
        for (int i = 0; i < form.length; i += 2) {
            fields.put(form[i], form[i + 1]);
        }
        try {
            // The request runs synchronously, and an IOException is rethrown unchecked so tests
            // can call this without declaring it.
            return ApiClient.createAuthService().postForm(endpoint, fields).execute().body().getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The seeded customer's open order of a service (8 a ride, 9 line standing). */
    public static int order(int service, String miles) {
        // The order is posted as a JSON string for user 1 with a fixed drop point, and the new
        // request id is read from the reply's data.
        return post("saveservicerequest", "json_str", "{\"serviceid\":" + service + ",\"userid\":1,\"to\":\"38.8794,-77.0234\","
                + "\"trip_distance\":\"" + miles + "\"}").getAsJsonObject("data").get("request_id").getAsInt();
    }

    private static View row(NotificationActivity screen, int rows, int position, int id) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The wait also needs as many child views as rows, so each row has a bound view holder
        // before it is clicked.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static ServiceRequest opened(NotificationActivity screen, boolean accepted) {
        Intent map = awaitStarted(screen, RunnerMapActivity.class);
        // Each default is the opposite of the expected value, so a missing extra fails the
        // assertion instead of passing by chance.
        assertEquals(accepted, map.getBooleanExtra("isJobAccepted", !accepted));
        assertEquals(!accepted, map.getBooleanExtra("isShowRoute", accepted));
        return (ServiceRequest) map.getSerializableExtra("runnerRouteData");
    }

    private static void awaitNoRequestText(NotificationActivity screen) {
        await(() -> screen.findViewById(R.id.textViewNoRequest).getVisibility() == View.VISIBLE);
        // When nothing is pending, the list is hidden as well as the text being shown.
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void noRequestsShowTheNoRequestText() {
        awaitNoRequestText(launch(NotificationActivity.class));
    }

    @Test
    public void acceptOpensTheMapAndALineServiceIsAcceptedFirst() {
        int ride = order(8, "1.0");
        int line = order(9, "0");
        NotificationActivity screen = launch(NotificationActivity.class);
        // The line-standing request is listed first even though it was created after the ride.
        assertEquals("Line Standing", ((TextView) row(screen, 2, 0, R.id.textViewServiceName)).getText().toString());
        assertEquals("Casey Customer", ((TextView) row(screen, 2, 1, R.id.textViewRequesterName)).getText().toString());

        row(screen, 2, 1, R.id.buttonAccept).performClick();
        // Accepting the ride in the second row opens the map with the ride's request id.
        assertEquals(ride, opened(screen, true).getRequestId());

        row(screen, 2, 0, R.id.buttonAccept).performClick();
        assertEquals(line, opened(screen, true).getRequestId());
        // The runner's booking history lists the line-standing request first once both have been
        // accepted.
        JsonObject taken = post("booking_history_runner", "runner_id", "2").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(line, taken.get("request_id").getAsInt());

        row(screen, 2, 1, R.id.linearlayoutShowRoute).performClick();
        // Show route opens the map without accepting, carrying the drop point the order was
        // created with.
        assertEquals("38.8794,-77.0234", opened(screen, false).getToLatLng());
    }

    @Test
    public void declineSendsTheReasonAndReloadsTheList() {
        int ride = order(8, "1.0");
        NotificationActivity screen = launch(NotificationActivity.class);
        row(screen, 1, 0, R.id.buttonDecline).performClick();
        idle();
        // The decline dialog needs a reason; the health option is picked before Send.
        ShadowDialog.getLatestDialog().findViewById(R.id.radioBtnHealth).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSend).performClick();
        awaitNoRequestText(screen);
        // After Send the dialog is dismissed, and the reload leaves no pending request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JsonObject booking = post("bookinghistory", "userid", "1").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(ride, booking.get("request_id").getAsInt());
        // The customer's booking now has status 2, the status this test ties to a declined ride.
        assertEquals(2, booking.get("status").getAsInt());
    }

    @Test
    public void laterFetchesShowTheNewListAfterAnEmptyOne() {
        // The controller is kept so the screen can be paused and resumed after the first empty
        // fetch.
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity screen = controller.get();
        awaitNoRequestText(screen);
        int ride = order(8, "1.0");
        order(9, "0");
        // Resuming fetches the list again, and it now holds both new orders although the last
        // fetch was empty.
        controller.pause().resume();
        row(screen, 2, 0, R.id.buttonDecline).performClick();
        idle();
        // This decline is sent without choosing a reason, and it removes the first row, the
        // line-standing order.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSend).performClick();
        row(screen, 1, 0, R.id.buttonAccept).performClick();
        assertEquals(ride, opened(screen, true).getRequestId());
        // With one request left, the no-request text stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.textViewNoRequest).getVisibility());
    }
}

/*
 * Robolectric tests of the booked-services list against a backend restarted before each test.
 * Bookings are created and accepted or completed through NotificationTest's request helpers, then
 * the list is checked for customer 1 and for runner 2. Rows are removed with a synthetic swipe and
 * tap, and each delete is confirmed both in the adapter and by asking the backend again. Other
 * tests cover the booking detail screen, the runner's distance totals with and without data, and a
 * row view reused for a booking without a thumbnail.
 */
package com.welsadex.customer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.welsadex.AppTest;
import com.welsadex.R;
import com.welsadex.customer.activities.BookedServicesActivity;
import com.welsadex.customer.activities.BookingDetailActivity;
import com.welsadex.customer.adapters.BookingHistoryAdapter;
import com.welsadex.customer.data.ServiceRequest;
import com.welsadex.runner.NotificationTest;

import java.util.Arrays;

import org.junit.*;

import servers.Servers;

/** Booking history of a customer and of a runner, swipe to delete, the booking detail. */
public class BookingHistoryTest extends AppTest {

    @Before
    public void freshBackend() {
        // Restarting the servers before every test keeps bookings from one test out of the next.
        // The row counts asserted below depend on that.
        Servers.start();
    }

    /**
     * Places an order through NotificationTest.order, has runner 2 accept it, and returns its
     * request id. The miles string is passed through to the order.
     */
    private static int accepted(String miles) {
        int id = NotificationTest.order(8, miles);
        NotificationTest.post("accept_service", "requestid", id + "", "runner_id", "2");
        return id;
    }

    private static RecyclerView list(BookedServicesActivity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.rvBookedServices);
        // The list fills asynchronously from the backend. The test therefore waits for the
        // expected item count and at least one laid-out child before it looks rows up by position.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // end this in a NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** A touch, then the frame a screen would draw (Robolectric draws none of its own). */
    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same moment for a single synthetic event.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // The 250 ms pause spaces the events out in time. The bitmap is thrown away; only the draw
        // call on it matters.
        sleep(250);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Swipes the row to the left, lets go, and taps the delete button it uncovers. */
    private static void swipeAndDelete(RecyclerView list, int row) {
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        // The touches run along the vertical middle of the row, starting 5 px inside the list's
        // right edge.
        float y = item.getTop() + item.getHeight() / 2f;
        float x = list.getWidth() - 5;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Moves go left in 20 px steps while they are still more than 5 px from the left edge.
        // With a 1000 px wide list that is 975, 955 and so on down to 15, followed by the lift at
        // 5.
        for (float at = x - 20; at > 5; at -= 20) {
            touch(list, MotionEvent.ACTION_MOVE, at, y);
        }
        touch(list, MotionEvent.ACTION_UP, 5, y);
        // The second down and up at the right edge tap where the swiped row has uncovered its
        // delete button.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void customerSeesStatusesDeletesAndOpensTheDetail() {
        // This test places only two orders, yet the list expects three rows, so the third,
        // completed one comes from the backend's starting data.
        accepted("2.5");
        NotificationTest.order(8, "1.0");
        storeUser(1, "customer");
        BookedServicesActivity screen = launch(BookedServicesActivity.class);
        RecyclerView list = list(screen, 3);
        // Row 0 is the order left unaccepted and row 1 is the one runner 2 accepted.
        assertEquals("Upcoming", text(list, 0, R.id.historyStatus));
        assertEquals("Accepted", text(list, 1, R.id.historyStatus));
        assertEquals("Completed", text(list, 2, R.id.historyStatus));
        // An accepted booking shows an OTP in its price field.
        assertTrue(text(list, 1, R.id.historyPrice).startsWith("OTP"));

        swipeAndDelete(list, 0);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The backend is asked again so the delete is checked where bookings are stored, not only
        // in the adapter.
        assertEquals(2, NotificationTest.post("bookinghistory", "userid", "1").getAsJsonArray("data").size());

        // After the delete, row 0 is the accepted booking. Its detail must show status Accepted, a
        // visible Track Service button and the call menu item.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        BookingDetailActivity detail = launch(BookingDetailActivity.class, awaitStarted(screen, BookingDetailActivity.class));
        assertEquals("Accepted", ((TextView) detail.findViewById(R.id.tvStatus)).getText().toString());
        TextView track = detail.findViewById(R.id.btnTrack);
        assertEquals(View.VISIBLE, track.getVisibility());
        assertEquals("Track Service", track.getText().toString());
        assertTrue(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuCall).isVisible());
    }

    @Test
    public void callWithoutARunnerPhoneOpensAnEmptyDialer() {
        storeUser(1, "customer");
        // The booking JSON has no runner phone field at all, so the detail screen has no number to
        // dial.
        ServiceRequest booking = new Gson().fromJson("{\"request_id\":1,\"status\":0,\"is_accepted_by_runner\":1}", ServiceRequest.class);
        BookingDetailActivity detail = launch(BookingDetailActivity.class,
                new Intent(app(), BookingDetailActivity.class).putExtra("bookingHistoryModel", booking));
        shadowOf(detail).clickMenuItem(R.id.menuCall);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // An empty tel: URI opens the dialer with no number filled in.
        assertEquals("tel:", dial.getDataString());
    }

    @Test
    public void runnerWithoutDistancesSeesZero() {
        storeUser(2, "runner");
        BookedServicesActivity screen = launch(BookedServicesActivity.class);
        // An empty data array is fed straight to onResult, with the distance request's string
        // resource as the second argument.
        screen.onResult(JsonParser.parseString("{\"status\":200,\"data\":[]}").getAsJsonObject(),
                screen.getString(R.string.get_runner_distance_by_id));
        // With no distance rows, the total reads 0.0 rather than staying blank.
        assertEquals("Today 0.0 Mi", ((TextView) screen.findViewById(R.id.textViewToday)).getText().toString());
    }

    @Test
    public void runnerSeesDistancesAndDeletesARow() {
        // A 2.5-mile booking is accepted and completed, and a 1.0-mile one is only accepted. Both
        // totals read 2.5, so only the completed booking is counted.
        NotificationTest.post("complete_service", "requestid", accepted("2.5") + "", "runner_id", "2");
        accepted("1.0");
        storeUser(2, "runner");
        BookedServicesActivity screen = launch(BookedServicesActivity.class);
        RecyclerView list = list(screen, 3);
        assertEquals("Accepted", text(list, 0, R.id.historyStatus));
        assertEquals("Completed", text(list, 1, R.id.historyStatus));
        TextView today = screen.findViewById(R.id.textViewToday);
        // The totals arrive from a separate request, so they are awaited on their own.
        await(() -> today.getText().toString().equals("Today 2.5 Mi"));
        assertEquals("This Week 2.5 Mi", ((TextView) screen.findViewById(R.id.textViewThisWeek)).getText().toString());

        swipeAndDelete(list, 0);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The runner's history comes from its own endpoint, which is checked to confirm the
        // delete.
        assertEquals(2, NotificationTest.post("booking_history_runner", "runner_id", "2").getAsJsonArray("data").size());
    }

    @Test
    public void aReusedRowShowsNoImageForABookingWithoutAThumbnail() {
        storeUser(1, "customer");
        BookedServicesActivity screen = launch(BookedServicesActivity.class);
        Gson gson = new Gson();
        // The adapter is built by hand over two bookings: the first has a thumbnail path and the
        // second has none.
        BookingHistoryAdapter adapter = new BookingHistoryAdapter(screen, Arrays.asList(
                gson.fromJson("{\"service_thumb_path\":\"images/ride.png\"}", ServiceRequest.class),
                gson.fromJson("{\"service_name\":\"Ride\"}", ServiceRequest.class)), false);
        // One view holder is created and bound twice, as happens when a RecyclerView reuses a row
        // for another position.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(screen.findViewById(R.id.rvBookedServices), 0);
        ImageView image = row.itemView.findViewById(R.id.bookingImage);
        adapter.onBindViewHolder(row, 0);
        // The thumbnail loads asynchronously, so the test waits for it before it rebinds the row.
        await(() -> image.getDrawable() != null);
        adapter.onBindViewHolder(row, 1);
        // Binding a booking without a thumbnail must clear the image left over from the earlier
        // binding.
        assertNull(image.getDrawable());
    }
}

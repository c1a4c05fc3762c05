/*
 * Tests open TripLocationConfirmActivity with the extras the map screen sends, wait for the
 * directions answer, and check the distance, duration and fare it shows. fromMap builds those
 * extras for a fixed pickup and drop, while the long-ride test goes through CustomerMapTest's
 * helpers and the real Confirm button. Each fare is the category's charge plus the chosen
 * service's own price.
 */
package com.welsadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsadex.AppTest;
import com.welsadex.R;
import com.welsadex.customer.activities.CustomerMapActivity;
import com.welsadex.customer.activities.PaymentActivity;
import com.welsadex.customer.activities.TripLocationConfirmActivity;
import com.welsadex.customer.data.BookingInfo;
import com.welsadex.customer.data.ServiceItem;
import com.welsadex.dialog.InfoDialogFragment;
import com.welsadex.model.Category;

import org.junit.Test;

/** The directions service's distance and duration give the fare, by the delivery rule and the ride rule. */
public class TripConfirmTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static TripLocationConfirmActivity awaitRoute(Intent intent) {
        TripLocationConfirmActivity trip = launch(TripLocationConfirmActivity.class, intent);
        // The test treats the pay button becoming enabled as the sign that the route has been
        // fetched and the fare filled in.
        await(trip.findViewById(R.id.btnPayAmount)::isEnabled);
        return trip;
    }

    /** What CustomerMapActivity's Confirm sends: a pickup at Pentagon City and a drop at Union Station. */
    private static Intent fromMap(String category, String subCategory, String service) {
        Gson gson = new Gson();
        return new Intent(app(), TripLocationConfirmActivity.class)
                .putExtra("serviceModel", gson.fromJson("{\"category_name\":\"" + category + "\",\"sub_cat\":["
                        + subCategory + "]}", Category.class))
                .putExtra("from", category)
                .putExtra("serviceBySubCat", gson.fromJson(service, ServiceItem.class))
                .putExtra("sourceAdd", CustomerMapTest.PENTAGON_CITY).putExtra("sourceLat", 38.8627)
                .putExtra("sourceLng", -77.0595)
                .putExtra("destAdd", "50 Massachusetts Ave NE, Washington, DC 20002, USA")
                .putExtra("destLat", 38.8973).putExtra("destLng", -77.0063);
    }

    @Test
    public void deliveryIsPerMilePlusTheServicePrice() {
        TripLocationConfirmActivity trip = awaitRoute(fromMap("Concierge", "{\"id\":4}",
                "{\"id\":1,\"sub_cat_id\":4,\"service_name\":\"Grocery Pickup\",\"price\":15.0}"));

        // 6001 m = 3.73 mi at 40 km/h; 3.7288 mi x $2.50 = $9.32, plus $15.
        assertEquals("3.73 mi", text(trip, R.id.tvDistance));
        assertEquals("9 mins", text(trip, R.id.tvDuration));
        assertEquals("$9.32", text(trip, R.id.tvTypeCharge));
        // The total is the per-mile charge plus the service price: 9.32 plus 15 is 24.32.
        assertEquals("Payable Amount $24.32", text(trip, R.id.btnPayAmount));

        // Pay hands the order on with the drop's own latitude and longitude.
        trip.findViewById(R.id.btnPayAmount).performClick();
        // The order goes to PaymentActivity under "finalModel", the same extra that PaymentTest's
        // payIntent fills by hand.
        BookingInfo order = (BookingInfo) awaitStarted(trip, PaymentActivity.class).getSerializableExtra("finalModel");
        // A delta of 0 requires the coordinates to be passed on unchanged.
        assertEquals(38.8973, order.getEndLat(), 0);
        assertEquals(-77.0063, order.getEndLng(), 0);
    }

    @Test
    public void rideUpToFiveMilesIsFlat() {
        TripLocationConfirmActivity trip = awaitRoute(fromMap("Trip", "{\"id\":7}",
                "{\"id\":8,\"sub_cat_id\":7,\"service_name\":\"Ride\",\"price\":5.0}"));

        assertEquals("3.73 mi", text(trip, R.id.tvDistance));
        // At 3.73 miles, which is under five, the ride charge is a flat $8, shown as "$8.0".
        assertEquals("$8.0", text(trip, R.id.tvTypeCharge));
        // The flat 8 plus the Ride's price of 5 gives 13, and the button shows it with no
        // decimals.
        assertEquals("Payable Amount $13", text(trip, R.id.btnPayAmount));

        // The info icon explains the ride rule of the trip's category.
        trip.findViewById(R.id.imInfo).performClick();
        idle();
        // The info dialog is found among the fragment manager's fragments by its type and by a
        // title that starts with the ride rule's text.
        assertTrue(trip.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof InfoDialogFragment
                && f.getArguments().getString("title").startsWith(trip.getString(R.string.info_text_for_ride))));
    }

    @Test
    public void rideBeyondFiveMilesAddsPerMile() {
        storeUser(1, "customer");
        // This case takes the whole path from the map, so the route comes from the chosen places
        // and not from fromMap's fixed coordinates.
        CustomerMapActivity map = CustomerMapTest.openTripMap();
        CustomerMapTest.choose(map.findViewById(R.id.autoCompleteTextViewSource), "Arlington");
        CustomerMapTest.choose(map.findViewById(R.id.autoCompleteTextViewDest), "Tysons");
        map.findViewById(R.id.mapButtonConfirm).performClick();
        TripLocationConfirmActivity trip = awaitRoute(awaitStarted(map, TripLocationConfirmActivity.class));

        // 15233 m = 9.4653 mi: $8 for the first 5 mi, 4.4653 mi x $1.75, plus the Ride's $5.
        assertEquals("9.47 mi", text(trip, R.id.tvDistance));
        assertEquals("23 mins", text(trip, R.id.tvDuration));
        // 4.4653 miles at 1.75 is 7.8143, and 8 plus that is 15.8143, shown rounded as $15.81;
        // adding the Ride's 5 gives 20.81.
        assertEquals("$15.81", text(trip, R.id.tvTypeCharge));
        assertEquals("Payable Amount $20.81", text(trip, R.id.btnPayAmount));
    }
}

/*
 * Drives the customer map opened the way the Trip tile opens it, choosing pickup and drop from the
 * place-autocomplete predictions. A Virginia place fills the field with its address and shows no
 * dialog, while a Pennsylvania place empties the field and shows the out-of-city info dialog.
 * Neither text typed over a refused choice nor Confirm while logged out may start another screen.
 * Two lower-level tests call the autocomplete filter and the geocode parser directly.
 */
package com.welsadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import com.google.gson.Gson;
import com.welsadex.AppTest;
import com.welsadex.R;
import com.welsadex.customer.activities.CustomerMapActivity;
import com.welsadex.customer.adapters.PlaceAutocompleteAdapter;
import com.welsadex.customer.data.GeocodeParser;
import com.welsadex.customer.data.ServiceItem;
import com.welsadex.dialog.InfoDialogFragment;
import com.welsadex.dialog.LoginRequiredDialogFragment;
import com.welsadex.model.Category;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Pickup and drop chosen from place predictions, the VA/MD/DC check, Confirm when logged out. */
public class CustomerMapTest extends AppTest {

    /**
     * The address part of the first Arlington prediction, which is all the pickup field keeps.
     */
    static final String PENTAGON_CITY = "1100 S Hayes St, Arlington, VA 22202, USA";

    /** The extras HomeActivity's Trip tile gives the map (the seeded Trip category and its Ride service). */
    static CustomerMapActivity openTripMap() {
        Gson gson = new Gson();
        // The service's sub_cat_id 7 matches the id of the category's only sub-category.
        Intent intent = new Intent(app(), CustomerMapActivity.class)
                .putExtra("serviceModel", gson.fromJson("{\"id\":2,\"category_name\":\"Trip\",\"sub_cat\":"
                        + "[{\"id\":7,\"sub_cat_name\":\"Mini Ride\"}]}", Category.class))
                .putExtra("from", "Trip")
                .putExtra("serviceBySubCat", gson.fromJson("{\"id\":8,\"sub_cat_id\":7,\"service_name\":\"Ride\","
                        + "\"price\":5.0}", ServiceItem.class));
        return launch(CustomerMapActivity.class, intent);
    }

    /** Types into a place field, waits for the predictions and taps the first; gives its text. */
    static String choose(AutoCompleteTextView field, String typed) {
        field.setText(typed);
        // Until predictions arrive, the adapter or its data may be missing. A NullPointerException
        // is therefore read as not ready yet.
        await(() -> {
            try {
                return field.getAdapter().getCount() > 0;
            } catch (NullPointerException notYet) {
                return false;
            }
        });
        String prediction = field.getAdapter().getItem(0).toString();
        // The click listener is called directly with position 0 and with null parent and view, so
        // it has to work from the position alone.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
        return prediction;
    }

    /**
     * Finds the first added fragment of the given type and returns null when there is none.
     */
    private static <T extends Fragment> T dialog(CustomerMapActivity map, Class<T> type) {
        for (Fragment fragment : map.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void virginiaPlaceFillsThePickupAndOtherStatesAreRefused() {
        CustomerMapActivity map = openTripMap();
        AutoCompleteTextView pickup = map.findViewById(R.id.autoCompleteTextViewSource);
        AutoCompleteTextView drop = map.findViewById(R.id.autoCompleteTextViewDest);

        assertEquals("Pentagon City Mall, " + PENTAGON_CITY, choose(pickup, "Arlington"));
        // The field drops the place name that the prediction text starts with.
        assertEquals(PENTAGON_CITY, pickup.getText().toString());
        assertNull(dialog(map, InfoDialogFragment.class));

        assertTrue(choose(drop, "Philadelphia").endsWith("Philadelphia, PA 19107, USA"));
        // A drop outside the allowed states clears the field and opens the info dialog titled
        // out_of_city.
        assertEquals("", drop.getText().toString());
        assertEquals(map.getString(R.string.out_of_city),
                dialog(map, InfoDialogFragment.class).getArguments().getString("title"));
    }

    /** A refused place leaves no coordinates behind for text typed in its place. */
    @Test
    public void refusedPlaceThenTypedTextIsNotConfirmed() {
        storeUser(1, "customer");
        CustomerMapActivity map = openTripMap();
        AutoCompleteTextView pickup = map.findViewById(R.id.autoCompleteTextViewSource);
        AutoCompleteTextView drop = map.findViewById(R.id.autoCompleteTextViewDest);
        // The refused place is first the pickup and then the drop, each time replaced by typed
        // text. A single check at the end covers both Confirms, because getNextStartedActivity
        // would still return anything the first Confirm queued.
        choose(pickup, "Philadelphia");
        pickup.setText("Home");
        choose(drop, "Union Station");
        map.findViewById(R.id.mapButtonConfirm).performClick();
        choose(pickup, "Arlington");
        choose(drop, "Philadelphia");
        drop.setText("Work");
        map.findViewById(R.id.mapButtonConfirm).performClick();
        idle();
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void confirmWhenLoggedOutAsksForLogin() {
        // Unlike the previous test, no user is stored here.
        CustomerMapActivity map = openTripMap();
        choose(map.findViewById(R.id.autoCompleteTextViewSource), "Arlington");
        choose(map.findViewById(R.id.autoCompleteTextViewDest), "Union Station");

        map.findViewById(R.id.mapButtonConfirm).performClick();
        idle();
        assertTrue(dialog(map, LoginRequiredDialogFragment.class).getDialog().isShowing());
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void theFilterWorkerLeavesTheRowsAndAFailedSearchEmptiesThem() throws Exception {
        AutoCompleteTextView pickup = openTripMap().findViewById(R.id.autoCompleteTextViewSource);
        PlaceAutocompleteAdapter places = (PlaceAutocompleteAdapter) pickup.getAdapter();
        Filter filter = places.getFilter();
        // performFiltering is protected, so it is reached by reflection and run on the test
        // thread.
        Method worker = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        worker.setAccessible(true);
        worker.invoke(filter, "Arlington"); // a device runs this on the filter's worker thread
        // Running the worker step alone must leave the rows untouched. The count changes only
        // after filter() runs.
        assertEquals(0, places.getCount());
        filter.filter("Arlington");
        assertTrue(places.getCount() > 0);

        // With no API client the search fails, and the adapter must then drop the earlier results.
        places.setApiClient(null);
        filter.filter("Arlington");
        assertEquals(0, places.getCount());
    }

    @Test
    public void geocodeReplyWithoutResultsGivesNoAddresses() throws JSONException {
        // A reply with a non-OK status and no results yields an empty list instead of an
        // exception.
        assertTrue(new GeocodeParser().parseResults(new JSONObject("{\"status\":\"REQUEST_DENIED\"}")).isEmpty());
    }
}

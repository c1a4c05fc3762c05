/*
 * Tests the customer home screen, reached from the splash with a stored customer. The main test
 * blanks the tile labels before start, so their final text must come from the category list. It
 * then checks the select-city prompt while no city is stored, picks the third city from the
 * toolbar popup, and opens each tile to check the intent it sends. Another test feeds onResult
 * only two categories so that the third tile starts nothing. The last test walks the footer tabs
 * from Home to Bookings to Profile and back.
 */
package com.welsadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.welsadex.AppTest;
import com.welsadex.R;
import com.welsadex.activities.SplashActivity;
import com.welsadex.customer.activities.BookedServicesActivity;
import com.welsadex.customer.activities.ConciergeSubCategoryActivity;
import com.welsadex.customer.activities.ConciergeSubServiceActivity;
import com.welsadex.customer.activities.CustomerMapActivity;
import com.welsadex.customer.activities.HomeActivity;
import com.welsadex.customer.data.ServiceItem;
import com.welsadex.model.Category;
import com.welsadex.usermodule.ProfileActivity;
import com.welsadex.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home's cities, city picker, tiles named by the categories, select-city dialog, Trip. */
public class HomeTest extends AppTest {

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void citiesServicesTilesAndTrip() {
        storeUser(1, "customer");
        SplashActivity splash = launch(SplashActivity.class);
        sleep(2000);
        // The activity is only created here, not launched, so its labels can be cleared before
        // start and resume.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                awaitStarted(splash, HomeActivity.class)).create();
        HomeActivity home = controller.get();
        // With all three labels blanked, any text seen later cannot come from the layout.
        for (int id : new int[]{R.id.tvConcierge, R.id.tvTrip, R.id.tvLine}) {
            ((TextView) home.findViewById(id)).setText("");
        }
        controller.start().postCreate(null).resume().visible();
        // Waits until the Line Standing label is filled and app().getItems() holds three entries,
        // one per tile.
        await(() -> text(home, R.id.tvLine).length() > 0 && app().getItems().size() == 3);
        assertEquals("Concierge", text(home, R.id.tvConcierge));
        assertEquals("Trip", text(home, R.id.tvTrip));
        assertEquals("Line Standing", text(home, R.id.tvLine));

        // No city yet: a tile asks for one.
        home.findViewById(R.id.viewLLConcierge).performClick();
        idle();
        // With no city stored, a tile shows an alert with the message Select City and starts
        // nothing.
        assertEquals("Select City", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.spinnerView).performClick();
        idle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.toolbarListLocation);
        // The popup offers three cities, and position 2 is Washington DC.
        assertEquals(3, list.getAdapter().getCount());
        ((TextView) home.findViewById(R.id.tvConcierge)).setText("");
        // performItemClick needs the row view, position and id, so getView builds a row for
        // position 2 to pass in.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle();
        // The choice is saved as the city preference and shown in the location text.
        assertEquals("Washington DC", Prefs.getString(app(), "city", ""));
        assertEquals("Washington DC", text(home, R.id.locationText));
        await(() -> !popup.isShowing() && text(home, R.id.tvConcierge).equals("Concierge"));

        home.findViewById(R.id.viewLLConcierge).performClick();
        // Concierge opens the sub-category grid and passes its Category along.
        Intent concierge = awaitStarted(home, ConciergeSubCategoryActivity.class);
        assertEquals("Concierge", ((Category) concierge.getSerializableExtra("serviceModel")).getCategoryName());

        home.findViewById(R.id.viewLLTrip).performClick();
        // Trip opens the map directly, with Trip as the origin and the Ride service attached.
        Intent map = awaitStarted(home, CustomerMapActivity.class);
        assertEquals("Trip", map.getStringExtra("from"));
        assertEquals("Ride", ((ServiceItem) map.getSerializableExtra("serviceBySubCat")).getServiceName());

        home.findViewById(R.id.viewLLLine).performClick();
        // Line Standing skips the grid and opens the sub-service list with its category.
        Intent line = awaitStarted(home, ConciergeSubServiceActivity.class);
        assertEquals("Line Standing", ((Category) line.getSerializableExtra("serviceModel")).getCategoryName());
    }

    @Test
    public void twoCategoriesLeaveTheLineTileClosed() {
        storeUser(1, "customer");
        HomeActivity home = launch(HomeActivity.class);
        Prefs.putString(app(), "city", "Washington DC");
        // The city is set directly in Prefs, and a reply listing only Concierge and Trip is fed to
        // onResult with the service-list request string.
        home.onResult(JsonParser.parseString("{\"status\":200,\"data\":[{\"category_name\":\"Concierge\"},"
                + "{\"category_name\":\"Trip\"}]}").getAsJsonObject(), home.getString(R.string.getservicelist));
        home.findViewById(R.id.viewLLLine).performClick();
        // Without a third category, the Line Standing tile starts nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /** The current tab does nothing; another opens its screen and closes this one. */
    private static <T extends Activity> T tab(Activity from, int current, int other, Class<T> next) {
        // Clicking the current tab must start nothing and must leave the screen open.
        from.findViewById(current).performClick();
        idle();
        assertEquals(null, shadowOf(from).getNextStartedActivity());
        assertFalse(from.isFinishing());
        from.findViewById(other).performClick();
        Intent intent = awaitStarted(from, next);
        assertTrue(from.isFinishing());
        // Returns the next screen, launched from the recorded intent, so that calls can chain from
        // tab to tab.
        return launch(next, intent);
    }

    /** The footer tabs. */
    @Test
    public void footerTabsOpenTheirScreens() {
        storeUser(1, "customer");
        SplashActivity splash = launch(SplashActivity.class);
        sleep(2000);
        HomeActivity home = launch(HomeActivity.class, awaitStarted(splash, HomeActivity.class));
        BookedServicesActivity bookings = tab(home, R.id.linearFooterHome, R.id.linearFooterBooking, BookedServicesActivity.class);
        ProfileActivity profile = tab(bookings, R.id.linearFooterBooking, R.id.linearFooterProfile, ProfileActivity.class);
        // The walk ends back on Home, which also checks the Profile screen's own tab.
        tab(profile, R.id.linearFooterProfile, R.id.linearFooterHome, HomeActivity.class);
    }
}

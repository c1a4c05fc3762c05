/*
 * Walks the concierge flow from the splash with a stored customer and city. It goes through home,
 * the sub-category grid, and the services of the first sub-category as the backend returns them.
 * It then checks that clicking a service opens the customer map with that service attached. The
 * city is stored beforehand so that the home tile opens the grid instead of asking for a city.
 */
package com.welsadex.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welsadex.AppTest;
import com.welsadex.R;
import com.welsadex.activities.SplashActivity;
import com.welsadex.customer.activities.ConciergeSubCategoryActivity;
import com.welsadex.customer.activities.ConciergeSubServiceActivity;
import com.welsadex.customer.activities.CustomerMapActivity;
import com.welsadex.customer.activities.HomeActivity;
import com.welsadex.customer.data.ServiceItem;
import com.welsadex.util.Prefs;

import org.junit.Test;

/** Concierge sub-category grid, its services from the backend, a service opens the map. */
public class ConciergeTest extends AppTest {

    private static String name(RecyclerView list, int row) {
        // getChildAt reads laid-out views, so this only works for rows that are on screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvSubServiceName)).getText().toString();
    }

    @Test
    public void gridServicesAndMap() {
        storeUser(1, "customer");
        Prefs.putString(app(), "city", "Maryland");
        SplashActivity splash = launch(SplashActivity.class);
        sleep(2000);
        HomeActivity home = launch(HomeActivity.class, awaitStarted(splash, HomeActivity.class));
        // Tapped until the categories have come in.
        await(() -> {
            home.findViewById(R.id.viewLLConcierge).performClick();
            // peekNextStartedActivity leaves the recorded intent in place, so awaitStarted below
            // can still find it.
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        ConciergeSubCategoryActivity grid = launch(ConciergeSubCategoryActivity.class,
                awaitStarted(home, ConciergeSubCategoryActivity.class));

        RecyclerView subCategories = grid.findViewById(R.id.rvSubServices);
        // The grid must show six sub-categories, the first named Daily Needs, which is the one
        // opened.
        assertEquals(6, subCategories.getAdapter().getItemCount());
        assertEquals("Daily Needs", name(subCategories, 0));
        subCategories.getChildAt(0).performClick();
        ConciergeSubServiceActivity list = launch(ConciergeSubServiceActivity.class,
                awaitStarted(grid, ConciergeSubServiceActivity.class));

        RecyclerView services = list.findViewById(R.id.rvSubServices);
        // Services load after the screen opens, so the test waits for two laid-out rows.
        await(() -> services.getChildCount() == 2);
        assertEquals("Grocery Pickup", name(services, 0));
        assertEquals("Upto 5 lbs", ((TextView) services.getChildAt(1).findViewById(R.id.tvSubServiceQuantity)).getText().toString());

        // The second row is Pharmacy Pickup. It must reach the map as a serializable extra,
        // together with Concierge as the origin.
        services.getChildAt(1).performClick();
        Intent map = awaitStarted(list, CustomerMapActivity.class);
        assertEquals("Concierge", map.getStringExtra("from"));
        assertEquals("Pharmacy Pickup", ((ServiceItem) map.getSerializableExtra("serviceBySubCat")).getServiceName());
    }
}

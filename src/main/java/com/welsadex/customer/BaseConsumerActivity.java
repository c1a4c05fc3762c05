/*
 * Base screen for the consumer side: it wraps each subclass layout in a shared frame with a
 * toolbar, a city picker and a three-tab footer. The overridden setContentView inflates that frame
 * and puts the subclass layout into its content area. It then configures the toolbar from the
 * hasToolbar and showsHomeAsUp hooks and binds the toolbar and footer views and their handlers.
 * The view fields are set only by that call, so the visibility and footer helpers must come after
 * it. Picking a city stores it on app and in Prefs, then requests that city's service list.
 */
package com.welsadex.customer;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welsadex.R;
import com.welsadex.activities.BaseActivity;
import com.welsadex.customer.adapters.LocationSpinnerAdapter;
import com.welsadex.customer.activities.BookedServicesActivity;
import com.welsadex.customer.activities.HomeActivity;
import com.welsadex.dialog.NoticeDialogFragment;
import com.welsadex.dialog.InfoDialogFragment;
import com.welsadex.model.NamedItem;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.usermodule.ProfileActivity;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.Prefs;

import retrofit2.Call;

import java.util.HashMap;
import java.util.List;

public class BaseConsumerActivity extends BaseActivity {

    protected LinearLayout spinnerLayout;
    /**
     * Tab ids compared against currentActivity and against the argument of updateFooterSelection:
     * home is 1, booking 2, profile 3.
     */
    protected int bookingTab = 2;
    protected int homeTab = 1;
    protected int profileTab = 3;
    /**
     * Starts at 0, which matches no tab, so until setCurrentActivity is called every footer tap
     * navigates.
     */
    protected int currentActivity = 0;
    public ImageView toolbarBackImage;
    public ImageView dropdownImage;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private LinearLayout footerLayout;
    private LinearLayout homeFooterLayout;
    private LinearLayout profileFooterLayout;
    private LinearLayout bookingFooterLayout;
    private ImageView homeFooterIcon;
    private ImageView bookingFooterIcon;
    private ImageView profileFooterIcon;
    private TextView homeFooterText;
    private TextView profileFooterText;
    private TextView bookingFooterText;
    private TextView toolbarText;
    private TextView locationText;
    /**
     * Rebuilt by updateLocation whenever app has items; it outlives the popup and is reused by the
     * item click handler.
     */
    private LocationSpinnerAdapter locationAdapter;
    private ListView locationList;
    private ApiService apiService;
    private String TAG = "BaseConsumerActivity";

    @Override
    public void showTitleDialog(String message) {
        FragmentManager manager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("title", message);
        bundle.putBoolean("continue", true);
        InfoDialogFragment dialogFragment = new InfoDialogFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(manager, "");
    }


    /**
     * Shows the title text, hiding it again when visible is false; a null message leaves the
     * current text and color as they are, while any other message is shown in black.
     */
    protected void setToolbarTitle(boolean visible, String message) {
        toolbarText.setVisibility(View.VISIBLE);

        if (!visible) {
            toolbarText.setVisibility(View.GONE);
        }
        if (message != null) {
            toolbarText.setTextColor(CommonMethods.getColorCompat(this, android.R.color.black));
            toolbarText.setText(message);
        }
    }


    /**
     * Hook read inside setContentView; returning false hides the toolbar. Because it runs during
     * that call, an override cannot rely on fields the subclass sets afterwards.
     */
    protected boolean hasToolbar() {
        return true;
    }

    /**
     * Hook read inside setContentView, and only when hasToolbar is true; returning true turns on
     * the up arrow with the launcher icon as its indicator.
     */
    protected boolean showsHomeAsUp() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the overridden setContentView below, so the frame is built and the views
        // are bound here; a subclass that calls setContentView again replaces the whole tree and
        // rebinds every view field.
        setContentView(R.layout.activity_base_consumer);
        // Created after the layout, so loadServices only works once onCreate has finished.
        apiService = ApiClient.createAuthService();
    }

    @Override
    protected void onStop() {
        // Requests a garbage collection each time the screen stops, before the superclass handles
        // onStop; any exception is only printed.
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Looks up the toolbar views through the window and the footer views through rootLayout, so
     * rootLayout must already be inflated and attached; setContentView keeps this order.
     */
    private void bindToolbarAndFooter() {
        spinnerLayout = (LinearLayout) findViewById(R.id.spinnerView);
        toolbarText = (TextView) findViewById(R.id.toolbarText);
        locationText = (TextView) findViewById(R.id.locationText);
        toolbarBackImage = (ImageView) findViewById(R.id.toolbarImageBack);
        dropdownImage = (ImageView) findViewById(R.id.dropdown);
        // The back image closes this screen rather than navigating to a parent.
        toolbarBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The saved city is shown only when app exists and holds a non-empty city; otherwise the
        // layout's own text stays.
        if (app != null)
            if (app.getCity() != null && app.getCity().length() > 0) {
                locationText.setText((app.getCity() != null && app.getCity().length() > 0) ?
                        app.getCity() : getResources().getString(R.string.location));
            }
        spinnerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new popup is built on every tap, sized 650 by 480 pixels and shown under the
                // tapped view.
                final PopupWindow popup = new PopupWindow(BaseConsumerActivity.this);
                View layout = getLayoutInflater().inflate(R.layout.popup_view, null);
                popup.setContentView(layout);
                popup.setHeight(480);
                popup.setWidth(650);

                // Being focusable and having a background drawable lets a touch outside the popup,
                // or the back key, close it.
                popup.setFocusable(true);
                popup.setBackgroundDrawable(new BitmapDrawable());
                popup.showAsDropDown(v);

                // The list lives in the popup's own layout, so it is looked up there and refilled
                // by updateLocation each time the popup opens.
                locationList = (ListView) layout.findViewById(R.id.toolbarListLocation);
                updateLocation();
                locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The tapped position indexes app's item list directly, so that list must
                        // match what the adapter shows; the name becomes the shown city, the app's
                        // city and the saved "city" preference, and the item's id drives the
                        // service reload.
                        locationText.setText(app.getItems().get(position).getName());
                        app.setCity(app.getItems().get(position).getName());
                        Prefs.putString(BaseConsumerActivity.this, "city", app.getItems().get(position).getName());
                        app.setNamedItem(app.getItems().get(position));
                        loadServices(app.getItems().get(position).getId());
                        // The popup is closed only when an adapter exists, which updateLocation
                        // ensures whenever the list had items to tap.
                        if (locationAdapter != null) {
                            locationAdapter.setSelectedPosition(position);
                            // Already on the UI thread here, so the runnable runs at once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    locationAdapter.notifyDataSetChanged();
                                    if (popup != null) {
                                        popup.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });


        // Footer lookups and listeners share one try block, so a missing footer view only prints a
        // stack trace and leaves the remaining tabs unbound.
        try {
            //footer
            homeFooterLayout = (LinearLayout) rootLayout.findViewById(R.id.linearFooterHome);
            homeFooterIcon = (ImageView) rootLayout.findViewById(R.id.imageFooterHome);
            homeFooterText = (TextView) rootLayout.findViewById(R.id.textFooterHome);

            bookingFooterLayout = (LinearLayout) rootLayout.findViewById(R.id.linearFooterBooking);
            bookingFooterIcon = (ImageView) rootLayout.findViewById(R.id.imageFooterBooking);
            bookingFooterText = (TextView) rootLayout.findViewById(R.id.textFooterBooking);

            profileFooterLayout = (LinearLayout) rootLayout.findViewById(R.id.linearFooterProfile);
            profileFooterIcon = (ImageView) rootLayout.findViewById(R.id.imageFooterProfile);
            profileFooterText = (TextView) rootLayout.findViewById(R.id.textFooterProfile);


            // Each tab starts its screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this one;
            // tapping the tab equal to currentActivity does nothing. For example, with
            // currentActivity 2 the booking tab is ignored while the home tab opens HomeActivity.
            homeFooterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentActivity != homeTab) {
                        Intent intent = new Intent(BaseConsumerActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            });

            profileFooterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentActivity != profileTab) {
                        Intent intent = new Intent(BaseConsumerActivity.this, ProfileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            });

            bookingFooterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentActivity != bookingTab) {
                        Intent intent = new Intent(BaseConsumerActivity.this, BookedServicesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same pattern as showTitleDialog, but shows a NoticeDialogFragment with the text under the
     * "msg" key.
     */
    public void showMessageDialog(String message) {
        FragmentManager manager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        bundle.putBoolean("continue", true);
        NoticeDialogFragment dialogFragment = new NoticeDialogFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(manager, "");
    }

    /**
     * Spinner and title are mutually exclusive: showing one hides the other.
     */
    protected void setSpinnerVisible(boolean visible) {
        if (!visible) {
            spinnerLayout.setVisibility(View.GONE);
            toolbarText.setVisibility(View.VISIBLE);
        } else {
            spinnerLayout.setVisibility(View.VISIBLE);
            toolbarText.setVisibility(View.GONE);
        }
    }

    /**
     * Posts city_id as a string form field to the endpoint named by the getservicelist resource;
     * the same string is passed to apiClient.callApi together with this activity and app.
     */
    protected void loadServices(int cityId) {
        HashMap<String, Object> params = apiClient.toParamMap("city_id", cityId + "");
        Call<JsonElement> call = apiService.postForm(getString(R.string.getservicelist), params);
        if (apiClient != null)
            apiClient.callApi(BaseConsumerActivity.this, app, call, getResources().getString(R.string.getservicelist));
    }


    /**
     * Like showTitleDialog, adding a "heading" entry next to the title.
     */
    public void showTitleHeadingDialog(String title, String heading) {
        FragmentManager manager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("heading", heading);
        bundle.putBoolean("continue", true);
        InfoDialogFragment dialogFragment = new InfoDialogFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(manager, "");
    }

    protected void setBackButtonVisible(boolean visible) {
        if (visible) {
            toolbarBackImage.setVisibility(View.VISIBLE);
        } else {
            toolbarBackImage.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all three icons to the disabled color, then colors the icon and label of the matching
     * tab. For example, type 3 enables the profile icon and text, while a value matching no tab,
     * such as 0, leaves every icon disabled.
     */
    protected void updateFooterSelection(int type) {

        homeFooterIcon.setColorFilter(ContextCompat.getColor(this, R.color.footerDisableText));
        bookingFooterIcon.setColorFilter(ContextCompat.getColor(this, R.color.footerDisableText));
        profileFooterIcon.setColorFilter(ContextCompat.getColor(this, R.color.footerDisableText));

        if (type == homeTab) {
            homeFooterIcon.setColorFilter(ContextCompat.getColor(this, R.color.footerEnableText));
            homeFooterText.setTextColor(ContextCompat.getColor(this, R.color.footerEnableText));
        } else if (type == bookingTab) {
            bookingFooterIcon.setColorFilter(ContextCompat.getColor(this, R.color.footerEnableText));
            bookingFooterText.setTextColor(ContextCompat.getColor(this, R.color.footerEnableText));
        } else if (type == profileTab) {
            profileFooterIcon.setColorFilter(ContextCompat.getColor(this, R.color.footerEnableText));
            profileFooterText.setTextColor(ContextCompat.getColor(this, R.color.footerEnableText));
        }
    }

    /**
     * footerLayout is set in setContentView; any exception while changing visibility is only
     * printed.
     */
    protected void setFooterVisible(boolean visible) {
        try {
            footerLayout.setVisibility(View.VISIBLE);
            if (!visible) {
                footerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records which tab this screen is, so its own footer tab ignores taps; pass homeTab,
     * bookingTab or profileTab.
     */
    protected void setCurrentActivity(int tab) {
        CommonMethods.logDebug("setCurrentActivity ", "= " + tab);
        this.currentActivity = tab;
    }

    /**
     * Needs locationList from the open popup. A new adapter is built only when app has items; with
     * no items, any adapter from an earlier call stays in place.
     */
    protected void updateLocation() {

        List<NamedItem> locationArrayList = app.getItems();
        if (locationArrayList != null && locationArrayList.size() > 0) {
            locationAdapter = new LocationSpinnerAdapter(this, locationArrayList);
            locationList.setAdapter(locationAdapter);
        }

        if (locationAdapter != null) {

            // Selection uses fixed positions, so it highlights correctly only when the list holds
            // the maryland, virginia and washington_dc cities at positions 0, 1 and 2; any other
            // city leaves the selection as it was.
            if (app.getCity() != null) {
                if (app.getCity().equals(getResources().getString(R.string.maryland))) {
                    locationAdapter.setSelectedPosition(0);
                } else if (app.getCity().equals(getResources().getString(R.string.virginia))) {
                    locationAdapter.setSelectedPosition(1);
                } else if (app.getCity().equals(getResources().getString(R.string.washington_dc))) {
                    locationAdapter.setSelectedPosition(2);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    locationAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Each call inflates a fresh copy of the base layout and places the given layout inside its
     * content_frame. Only that combined tree becomes the window content. The order matters:
     * rootLayout has to be set, and the tree attached, before bindToolbarAndFooter runs, because
     * that method looks up the toolbar and footer views.
     */
    @Override
    public void setContentView(int layoutResID) {
        try {
            // A fresh, detached frame is built on each call, and the subclass layout is inflated
            // straight into its content_frame.
            rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_base_consumer, null);
            FrameLayout frameLayout = (FrameLayout) rootLayout.findViewById(R.id.content_frame);
            getLayoutInflater().inflate(layoutResID, frameLayout, true);

            super.setContentView(rootLayout);
            // Looked up through the window, which works only because the tree was attached on the
            // line above.
            footerLayout = (LinearLayout) findViewById(R.id.footer);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            try {
                // A failure here is printed and setup continues, so the toolbar and footer views
                // are still bound.
                setSupportActionBar(toolbar);
                // When hasToolbar returns false, the toolbar is hidden, but the toolbar views
                // are still looked up below.
                if (hasToolbar()) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayShowTitleEnabled(false);
                        if (showsHomeAsUp()) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_launcher);
                        }
                    }
                    // Titles are cleared so only the custom toolbarText shows.
                    toolbar.setTitle("");
                    getSupportActionBar().setTitle("");
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Must follow super.setContentView, since it reads views from the attached tree and
            // from rootLayout.
            bindToolbarAndFooter();
            try {
                // Every screen built on this base keeps the display on while it is shown.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any earlier failure, such as the base layout's root not being a RelativeLayout, is
            // only printed and leaves the later fields unset.
            e.printStackTrace();
        }
    }

}

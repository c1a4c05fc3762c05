/*
 * Shows the details of one booking received as the "bookingHistoryModel" intent extra and,
 * depending on the stored user's role, offers a button that opens live tracking. onCreate reads
 * the booking, binds the views and loads the user. The fields are filled only in
 * onCreateOptionsMenu, once the call menu item exists for populateDetails to toggle. The status
 * code and the runner's acceptance flag decide the status label, its color, the button text and
 * whether the customer can dial the runner. Tapping the button copies the booking into a runner
 * request model and starts TrackServiceActivity for customers or RunnerMapActivity for runners.
 */
package com.welsadex.customer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.data.ServiceRequest;
import com.welsadex.model.User;
import com.welsadex.runner.activity.RunnerMapActivity;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.DateUtils;
import com.welsadex.util.Prefs;

public class BookingDetailActivity extends BaseConsumerActivity implements View.OnClickListener {

    private static final String TAG = BookingDetailActivity.class.getSimpleName();
    private User user;
    private ServiceRequest booking;
    private Button trackButton;
    private TextView serviceText, chargesText, fromText, toText, requestedDateText, deliveredDateText, statusText, chargesHeadingText;
    /**
     * Stays null until onCreateOptionsMenu runs, and setCallMenuVisible ignores calls made before
     * then.
     */
    private MenuItem callMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);
        loadBooking();
        bindViews();
        loadUser();
    }

    /**
     * Leaves booking null when the extra is missing; onCreateOptionsMenu then skips
     * populateDetails, and the screen keeps its layout defaults.
     */
    private void loadBooking() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getSerializableExtra("bookingHistoryModel") != null) {
                booking = (ServiceRequest) intent.getSerializableExtra("bookingHistoryModel");
            }
        }
    }

    private void bindViews() {
        serviceText = findViewById(R.id.tvService);
        chargesText = findViewById(R.id.tvCharges);
        fromText = findViewById(R.id.tvFrom);
        toText = findViewById(R.id.tvTo);
        requestedDateText = findViewById(R.id.tvRequestedDate);
        deliveredDateText = findViewById(R.id.tvDeliveredDate);
        statusText = findViewById(R.id.tvStatus);
        chargesHeadingText = findViewById(R.id.tvHeadingCharges);
        trackButton = findViewById(R.id.btnTrack);
        trackButton.setOnClickListener(this);
    }

    /**
     * Must run after bindViews because it hides trackButton; populateDetails later shows the
     * button only for states that allow tracking. An empty stored string gives a null user, which
     * skips the status and role parts of populateDetails.
     */
    private void loadUser() {
        String userStr = Prefs.getString(this, "user", "");
        user = gson.fromJson(userStr, User.class);
        trackButton.setVisibility(View.GONE);
    }

    @SuppressLint("LogNotTimber")
    private void populateDetails() {

        if (booking.getServiceName() != null) {
            serviceText.setText(booking.getServiceName());
        }
        // Customers see the price prefixed by the currency string; for runners this text is
        // replaced further down by the distance.
        String value = getResources().getString(R.string.dolor) + booking.getServicePrice();
        chargesText.setText(value);

        if (booking.getFrom() != null) {
            fromText.setText(booking.getFrom());
        }
        if (booking.getTo() != null) {
            toText.setText(booking.getTo());
        }
        // A date of 0 or less leaves the requested date unset, while a delivery date of exactly 0
        // shows "NA".
        if (booking.getDate() > 0) {
            requestedDateText.setText(DateUtils.formatDateTime(booking.getDate()));
        }
        deliveredDateText.setText(booking.getDeliveryDate() == 0 ? "NA" : DateUtils.formatDateTime(booking.getDeliveryDate()));
        Log.i(TAG, "Booking History Status for Runner :- " + booking.getStatus());
        // Status codes map as 0 upcoming or accepted, 1 completed, 2 cancelled and 3 ongoing, and
        // any other code leaves statusText untouched. For code 0 a runner always sees accepted,
        // while a customer sees upcoming when isAcceptedByRunner is 0 and accepted when it is 1.
        if (user != null) {
            if (booking.getStatus() == 0) {
                if (user.getRole().equals("runner")) {
                    statusText.setText(getResources().getString(R.string.accepted));
                    statusText.setTextColor(CommonMethods.getColorCompat(this, R.color.green));
                    trackButton.setVisibility(View.VISIBLE);
                } else {
                    if (booking.getIsAcceptedByRunner() == 0) {
                        statusText.setText(getResources().getString(R.string.upcoming));
                        statusText.setTextColor(CommonMethods.getColorCompat(this, R.color.footerDisableText));
                    } else if (booking.getIsAcceptedByRunner() == 1) {
                        statusText.setText(getResources().getString(R.string.accepted));
                        statusText.setTextColor(CommonMethods.getColorCompat(this, R.color.green));
                    }
                }

            } else if (booking.getStatus() == 1) {
                statusText.setText(getResources().getString(R.string.completed));
                statusText.setTextColor(CommonMethods.getColorCompat(this, R.color.green));

            } else if (booking.getStatus() == 2) {
                statusText.setText(getResources().getString(R.string.cancelled));
                statusText.setTextColor(CommonMethods.getColorCompat(this, R.color.red));

            } else if (booking.getStatus() == 3) {
                statusText.setText(getResources().getString(R.string.ongoing));
                statusText.setTextColor(CommonMethods.getColorCompat(this, R.color.bg_spinner));
            }
        }
        if (user != null) {
            if (user.getRole().equals("runner")) {
                chargesHeadingText.setText(getResources().getString(R.string.distance_colon));
                // A distance of exactly 0 shows the not-applicable text instead of a zero mileage.
                if (booking.getDistance() != 0) {
                    chargesText.setText(String.valueOf(booking.getDistance() + " Mi"));
                } else
                    chargesText.setText(getResources().getString(R.string.text_not_applicable));
                // Runners get start_trip for status 0 and ongoing_trip for status 3; for any other
                // status the button stays hidden.
                if (booking.getStatus() == 0) {
                    trackButton.setVisibility(View.VISIBLE);
                    trackButton.setText(getResources().getString(R.string.start_trip));
                } else if (booking.getStatus() == 3) {
                    trackButton.setVisibility(View.VISIBLE);
                    trackButton.setText(getResources().getString(R.string.ongoing_trip));
                }
            } else {
                // Customers can track and call only in these states: status 0 with
                // isAcceptedByRunner 1 shows both, status 0 with isAcceptedByRunner 0 hides them,
                // and status 3 shows them whatever the flag.
                if ((booking.getStatus() == 0 && booking.getIsAcceptedByRunner() != 0) ||
                        booking.getStatus() == 3) {
                    trackButton.setVisibility(View.VISIBLE);
                    trackButton.setText(getResources().getString(R.string.track_service));
                    setCallMenuVisible(true);
                } else {
                    setCallMenuVisible(false);
                }
            }
        }

    }

    /**
     * Does nothing while callMenuItem is still null, that is, before onCreateOptionsMenu has run.
     */
    protected void setCallMenuVisible(boolean isVisible) {
        if (callMenuItem != null)
            callMenuItem.setVisible(isVisible);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTrack:
                // Converts the history model into the runner request type that the tracking
                // screens read from the "runnerRouteData" extra.
                com.welsadex.runner.request.ServiceRequest requestModel = new com.welsadex.runner.request.ServiceRequest();
                // A runner booking whose destination reads "NA", in any letter case, gets category
                // 5. Other runner bookings keep the model's default category, and customers get 0.
                if (user.getRole().equals("runner")) {
                    if (booking.getTo() != null && booking.getTo().equalsIgnoreCase("NA"))
                        requestModel.setCatId(5);
                } else {
                    requestModel.setCatId(0);
                }
                requestModel.setUserName(booking.getUserName());
                requestModel.setPhoneNo(booking.getUserPhnNo());
                requestModel.setRequestId(booking.getRequestId());
                requestModel.setFromAddress(booking.getFrom());
                requestModel.setFromLatLng(booking.getFromLatLng());
                requestModel.setToAddress(booking.getTo());
                requestModel.setToLatLng(booking.getToLatLng());
                requestModel.setStatus(booking.getStatus());
                requestModel.setRequestId(booking.getRequestId());
                // The remarks field carries the runner id as text.
                requestModel.setRemarks(String.valueOf(booking.getRunnerId()));
                Intent intent;
                // Both targets receive the same extras; isLineStandingServiceStarted is true only
                // for status 3, the ongoing state.
                if (!user.getRole().equalsIgnoreCase("runner")) {
                    intent = new Intent(BookingDetailActivity.this, TrackServiceActivity.class);
                    intent.putExtra("isJobAccepted", true);
                    intent.putExtra("isShowRoute", false);
                    if (booking.getStatus() == 3) {
                        intent.putExtra("isLineStandingServiceStarted", true);
                    } else {
                        intent.putExtra("isLineStandingServiceStarted", false);
                    }
                    if (requestModel != null) {
                        intent.putExtra("runnerRouteData", requestModel);
                    }
                } else {
                    intent = new Intent(BookingDetailActivity.this, RunnerMapActivity.class);
                    intent.putExtra("isJobAccepted", true);
                    intent.putExtra("isShowRoute", false);
                    if (booking.getStatus() == 3) {
                        intent.putExtra("isLineStandingServiceStarted", true);
                    } else {
                        intent.putExtra("isLineStandingServiceStarted", false);
                    }
                    if (requestModel != null) {
                        intent.putExtra("runnerRouteData", requestModel);
                    }
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hides the call item first, then fills the details, which may show it again for a
        // customer whose booking can be tracked.
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        callMenuItem = menu.findItem(R.id.menuCall);
        callMenuItem.setVisible(false);
        if (booking != null) {
            populateDetails();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        int id = item.getItemId();
        // finish() closes this screen, and the home event still goes on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        if (id == R.id.menuCall) {
            // A missing runner number opens the dialer with an empty tel URI rather than failing.
            String number = booking.getRunnerPhnNo();
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number != null ? number : "", null)));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The footer is shown first and then hidden for runners; a null user keeps it visible.
        setFooterVisible(true);
        updateFooterSelection(bookingTab);
        setToolbarTitle(true, getResources().getString(R.string.service_details));
        setBackButtonVisible(true);
        setSpinnerVisible(false);
        if (user != null) {
            if (user.getRole().equals("runner")) {
                setFooterVisible(false);
            }
        }
    }
}

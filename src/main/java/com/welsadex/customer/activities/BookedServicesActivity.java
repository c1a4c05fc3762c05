/*
 * Lists the signed-in user's past bookings and lets a row be swiped to delete it. For runners it
 * also shows the distance covered today and this week. Each onResume reloads the user from Prefs
 * and sends up to two form posts through apiService and apiClient, each tagged with its URL
 * resource string. All replies arrive in onResult, which picks a branch by comparing that URL
 * string: it fills bookings and builds the list, removes a deleted row, or writes the distance
 * totals. With no stored user, only the login prompt is shown.
 */
package com.welsadex.customer.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.adapters.BookingHistoryAdapter;
import com.welsadex.customer.data.ServiceRequest;
import com.welsadex.model.User;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.usermodule.LoginActivity;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.DateUtils;
import com.welsadex.util.Prefs;
import com.welsadex.util.SwipeListener;
import com.welsadex.util.SwipeToDeleteCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the ResultCallback, so every request this screen makes comes back through
 * onResult.
 */
public class BookedServicesActivity extends BaseConsumerActivity implements ResultCallback {

    private static final String TAG = BookedServicesActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private List<ServiceRequest> bookings;
    private BookingHistoryAdapter adapter;
    private User user;
    private ApiService apiService;
    private LinearLayout loginLayout, runnerCalcLayout;
    private Button loginButton;
    /**
     * Set to true once a runner history reply arrives, and read only when setupList first builds
     * the adapter.
     */
    private boolean isRunnerHistory;
    private TextView todayText, thisWeekText;
    /**
     * Position of the row last swiped for deletion, kept so that the delete reply in onResult
     * knows which row to remove.
     */
    private int selectedPosition;
    private Paint paint = new Paint();
    private SwipeToDeleteCallback swipeHelper;

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booked);
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        // The home arrow goes back, but the event still reaches the superclass afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(bookingTab);
        updateFooterSelection(bookingTab);
        setToolbarTitle(true, getResources().getString(R.string.booked_services));
        setSpinnerVisible(false);
        // Reloading the user here rather than in onCreate refetches the history and distances each
        // time the screen comes back to the front, for example after returning from LoginActivity.
        loadUser();
        if (user != null) {
            // Runners get a back arrow and no footer, while customers and a missing user get the
            // footer tab bar and no back arrow.
            if (user.getRole().equals("runner")) {
                setFooterVisible(false);
                setBackButtonVisible(true);
            } else {
                setFooterVisible(true);
                setBackButtonVisible(false);
            }
        } else {
            setFooterVisible(true);
            setBackButtonVisible(false);
        }
    }

    /**
     * Finds the views once and creates the empty bookings list that onResult later refills;
     * runnerCalcLayout starts hidden until the role is known.
     */
    private void setupViews() {
        try {
            // If creating the service fails, apiService stays null and the later postForm calls
            // throw.
            apiService = ApiClient.createAuthService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginLayout = findViewById(R.id.bookedLinearLogin);
        runnerCalcLayout = findViewById(R.id.linearRunnerCalculation);
        runnerCalcLayout.setVisibility(View.GONE);
        todayText = findViewById(R.id.textViewToday);
        thisWeekText = findViewById(R.id.textViewThisWeek);
        loginButton = findViewById(R.id.bookedBtnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BookedServicesActivity.this, LoginActivity.class));
            }
        });
        recyclerView = findViewById(R.id.rvBookedServices);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        bookings = new ArrayList<>();
    }

    /**
     * Gson returns null for the empty default string, so with nothing stored user is null and both
     * fetch methods fall back to the logged-out layout.
     */
    private void loadUser() {
        String userStr = Prefs.getString(this, "user", "");
        user = gson.fromJson(userStr, User.class);
        fetchRunnerDistance();
        fetchBookingHistory();
    }

    /**
     * Runner only: shows placeholder texts, then posts runner_id and the current timestamp, and
     * onResult later replaces the placeholders with the real totals.
     */
    private void fetchRunnerDistance() {
        app.setResultCallback(this);
        if (user != null) {
            loginLayout.setVisibility(View.GONE);
            if (user.getRole().equals("runner")) {
                runnerCalcLayout.setVisibility(View.VISIBLE);
                todayText.setText(getResources().getString(R.string.text_today_calc));
                thisWeekText.setText(getResources().getString(R.string.text_this_week_calc));
                HashMap param = apiClient.toParamMap("runner_id", user.getUserId() + "", "current_time_stamp", DateUtils.getCurrentTimeSeconds());
                Log.i(TAG, "Request Get Runner Distance :- " + param);
                retrofit2.Call<JsonElement> call = apiService.postForm(getString(R.string.get_runner_distance_by_id), param);
                // The resource string passed as the last argument is the same one onResult matches
                // to reach the distance branch.
                if (apiClient != null)
                    apiClient.callApi(this, app, call, getResources().getString(R.string.get_runner_distance_by_id));
            }
        }
    }

    /**
     * Chooses the history endpoint by role: runners post runner_id to booking_history_runner,
     * everyone else posts userid to bookinghistory, and with no user the login prompt is shown
     * instead.
     */
    private void fetchBookingHistory() {
        app.setResultCallback(this);
        if (user != null) {
            loginLayout.setVisibility(View.GONE);
            if (user.getRole().equals("runner")) {
                runnerCalcLayout.setVisibility(View.VISIBLE);
                todayText.setText(getResources().getString(R.string.text_today_calc));
                thisWeekText.setText(getResources().getString(R.string.text_this_week_calc));
                HashMap jsonObject = apiClient.toParamMap("runner_id", user.getUserId() + "");
                retrofit2.Call<JsonElement> call = apiService.postForm(getString(R.string.booking_history_runner), jsonObject);
                Log.v(TAG, "Request Json :- " + jsonObject);
                if (apiClient != null)
                    apiClient.callApi(this, app, call, getResources().getString(R.string.booking_history_runner));
            } else {
                runnerCalcLayout.setVisibility(View.GONE);
                HashMap jsonObject = apiClient.toParamMap("userid", user.getUserId() + "");
                retrofit2.Call<JsonElement> call = apiService.postForm(getString(R.string.bookinghistory), jsonObject);
                Log.v(TAG, "Request Json :- " + jsonObject);
                if (apiClient != null)
                    apiClient.callApi(this, app, call, getResources().getString(R.string.bookinghistory));
            }
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            runnerCalcLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The first call builds the adapter with the current isRunnerHistory value; later calls only
     * notify it of changed data, so that flag stays as it was at creation.
     */
    private void setupList() {
        if (adapter == null) {
            adapter = new BookingHistoryAdapter(this, bookings, isRunnerHistory);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // A swipe yields the row position. The listener stores it, reads that row's request id
        // from the adapter, and picks the delete endpoint by role.
        swipeHelper = new SwipeToDeleteCallback(this, new SwipeListener() {
            @Override
            public void onPositionSelected(int clickedPosition) {
                Log.d(TAG, "onRightClicked: Position:- " + clickedPosition);
                selectedPosition = clickedPosition;
                int request_id = adapter.getRequestId(clickedPosition);
                Log.d(TAG, "onRightClicked: request_id:- " + request_id);
                if (user.getRole().equals("runner")) {
                    deleteBooking(request_id, getString(R.string.delete_history_runner));
                } else deleteBooking(request_id, getString(R.string.delete_history_customer));
            }
        });

        // Attaching through ItemTouchHelper is what routes swipe gestures on recyclerView to
        // swipeHelper.
        new ItemTouchHelper(swipeHelper).attachToRecyclerView(recyclerView);

        // Drawing over the rows on each redraw lets swipeHelper paint its button on top of the
        // swiped row.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
                swipeHelper.drawSwipedButton(c);
            }
        });

    }

    /**
     * The url serves both as the endpoint path and as the tag that onResult matches to reach its
     * delete branch.
     */
    private void deleteBooking(int requestId, String url) {
        app.setResultCallback(this);
        HashMap requestBody = apiClient.toParamMap("request_id", requestId + "");
        Log.i(TAG, "Request Delete History Runner :- " + requestBody);
        retrofit2.Call<JsonElement> call = apiService.postForm(url, requestBody);
        if (apiClient != null)
            apiClient.callApi(this, app, call, url);
    }

    @Override
    @SuppressLint("LogNotTimber")
    public void onResult(JsonObject response, String url) {
        Log.i(TAG, "Response from " + url + " :- " + response);
        CommonMethods.logDebug("from ", "====== " + response);
        // Replies with any other status are dropped without a message. The branches below are
        // separate if statements, each comparing url with the resource string used when the
        // request was sent.
        if (response.get("status").getAsInt() == 200) {
            if (url.equals(getResources().getString(R.string.bookinghistory))) {
                List<ServiceRequest> bookingList = apiClient.parseList(response, "data", ServiceRequest.class);
                // An empty or missing list leaves bookings and the adapter as they were, so the
                // previous rows stay on screen.
                if (bookingList != null && bookingList.size() > 0) {
                    bookings.clear();
                    bookings.addAll(bookingList);
                    setupList();
                }
            }
            if (url.equals(getResources().getString(R.string.booking_history_runner))) {
                // Set before setupList so that an adapter built for the first time receives the
                // runner flag.
                isRunnerHistory = true;
                List<ServiceRequest> bookingList = apiClient.parseList(response, "data", ServiceRequest.class);
                if (bookingList != null && bookingList.size() > 0) {
                    bookings.clear();
                    bookings.addAll(bookingList);
                    setupList();
                }
            }
            if (url.equals(getResources().getString(R.string.delete_history_runner)) || url.equals(getResources().getString(R.string.delete_history_customer))) {
                // Both the runner and the customer delete URL remove the row, so a successful
                // delete takes it off the list at once.
                adapter.removeItem(selectedPosition);
            }
            if (url.equals(getResources().getString(R.string.get_runner_distance_by_id))) {
                // Both totals start at 0.0 and keep that value when a field is absent.
                double totalDisToday = 0.0, totalDisWeek = 0.0;

                // Takes the first element of "data". An empty array gives an empty object, so the
                // totals show 0.0.
                JsonObject data = response.get("data").getAsJsonArray().size() > 0 ? response.get("data").getAsJsonArray().get(0).getAsJsonObject() : new JsonObject();

                Log.i(TAG, "Response Runner Distance :- " + data);
                Log.i(TAG, "Response Runner :- " + data.isJsonNull());

                String temp = data.toString();

                // Each field is read in its own try, so one missing or non-numeric field does not
                // stop the others. For data {"total_dis_today":2.5}, today becomes 2.5, while
                // get("total_dis_week") returns null, getAsDouble on it throws, and week stays
                // 0.0.
                if (temp != null) {
                    try {
                        totalDisToday = data.get("total_dis_today").getAsDouble();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        totalDisWeek = data.get("total_dis_week").getAsDouble();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        data.get("total_dis_month").getAsDouble();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                runnerCalcLayout.setVisibility(View.VISIBLE);
                // Each distance is rounded with CommonMethods.roundTwoDecimals and shown after the
                // localized label with a " Mi" suffix.
                todayText.setText(getResources().getString(R.string.text_today) + " " + CommonMethods.roundTwoDecimals((totalDisToday)) + " Mi");
                thisWeekText.setText(getResources().getString(R.string.text_this_week) + " " + CommonMethods.roundTwoDecimals((totalDisWeek)) + " Mi");
            }

        }

    }

}

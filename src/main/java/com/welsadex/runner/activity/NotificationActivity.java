/*
 * Lists the service requests offered to the signed-in runner and lets them accept one, decline one
 * or view its route. Every network call registers this activity as the result callback and tags
 * the call with a request name. onResult uses that name and the reply's status to refill the
 * shared requests list, toggle the empty text, close the decline dialog or open the runner map.
 * Row taps reach the adapter's listener, which opens RunnerMapActivity, sends an accept call or
 * builds the decline dialog that posts the chosen reason.
 */
package com.welsadex.runner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.activities.BaseActivity;
import com.welsadex.model.User;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.runner.adapter.NotificationAdapter;
import com.welsadex.runner.request.ServiceRequest;
import com.welsadex.util.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("LogNotTimber")
public class NotificationActivity extends BaseActivity implements ResultCallback
{

    private static final String TAG = "NotificationActivity";

    private RecyclerView recyclerView;

    private TextView noRequestText;

    private AlertDialog declineDialog;

    private NotificationAdapter adapter;

    /**
     * The same list object is handed to the adapter, so onResult clears and refills it in place
     * rather than replacing it. That keeps the adapter's positions in step with the click
     * listener's lookups.
     */
    private List<ServiceRequest> requests = new ArrayList<>();

    private ServiceRequest selectedRequest;

    /**
     * Holds the row whose accept call is in flight, so the success reply can pass it to the map
     * screen.
     */
    private ServiceRequest acceptedRequest;

    private ApiService apiService;

    /**
     * Parsed from the stored "user" JSON in initServices. Its user id is sent as runner_id on
     * every request.
     */
    private User runner;

    /**
     * Reason text that the send button posts. Reset to the vehicle reason each time a dialog is
     * set up and changed by the radio listener.
     */
    private String selectedReason;

    /**
     * Posts runner_id, reason and requestid. A 200 reply under this request name closes the dialog
     * and reloads the list in onResult.
     */
    private void sendDeclineReason(int requestId, String message) {
        // Set before each call so the reply is delivered to this activity's onResult.
        app.setResultCallback((ResultCallback) this);

        String data = Prefs.getString(this, "user", "");
        runner = gson.fromJson(data, User.class);

        HashMap<String, Object> params = apiClient.toParamMap("runner_id",runner.getUserId(),
                "reason",message,
                "requestid",requestId);
        retrofit2.Call<JsonElement> call = apiService.postForm(getResources().getString(R.string.service_decline_reason), params);
        if (apiClient != null) {
            // The request name passed last is the string onResult compares against to tell replies
            // apart.
            apiClient.callApi(this, app, call, getResources().getString(R.string.service_decline_reason));
        }
    }

    /**
     * Called after show(), once the dialog's content view exists, so the findViewById lookups find
     * the inflated views.
     */
    private void setupDeclineDialog(AlertDialog dialog, int requestId) {

        // Pressing send without touching the radios sends this vehicle reason.
        selectedReason = getResources().getString(R.string.text_vehicle);

        EditText editTextOtherIssue = dialog.findViewById(R.id.editTextOtherIssue);

        // The free-text field stays disabled until the "other" option is checked.
        disableEditText(editTextOtherIssue);

        TextView textViewCounter = dialog.findViewById(R.id.textViewCounter);

        Button buttonSend = dialog.findViewById(R.id.buttonSend);

        RadioGroup radioGrpIssue = dialog.findViewById(R.id.radioGrpIssue);

        RadioButton radioBtnVehicle = dialog.findViewById(R.id.radioBtnVehicle);
        RadioButton radioBtnLocation = dialog.findViewById(R.id.radioBtnLocation);
        RadioButton radioBtnHealth = dialog.findViewById(R.id.radioBtnHealth);
        RadioButton radioBtnOther = dialog.findViewById(R.id.radioBtnOther);

        Drawable blackRadioOn = getResources().getDrawable(R.drawable.black_radio_on);
        Drawable blackRadioOff = getResources().getDrawable(R.drawable.black_radio_off);

        // Each branch stores the matching reason text and swaps drawables so only the checked
        // button shows the "on" icon. Only the "other" branch enables the text field.
        radioGrpIssue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioBtnVehicle) {
                    selectedReason = getResources().getString(R.string.text_vehicle);

                    radioBtnVehicle.setCompoundDrawablesWithIntrinsicBounds(blackRadioOn,null,null,null);
                    radioBtnLocation.setCompoundDrawablesWithIntrinsicBounds(blackRadioOff,null,null,null);
                    radioBtnHealth.setCompoundDrawablesWithIntrinsicBounds(blackRadioOff,null,null,null);
                    radioBtnOther.setCompoundDrawablesWithIntrinsicBounds(blackRadioOff,null,null,null);

                    disableEditText(editTextOtherIssue);
                } else if (checkedId == R.id.radioBtnLocation) {
                    selectedReason = getResources().getString(R.string.text_location);

                    radioBtnVehicle.setCompoundDrawablesWithIntrinsicBounds(blackRadioOff,null,null,null);
                    radioBtnLocation.setCompoundDrawablesWithIntrinsicBounds(blackRadioOn,null,null,null);
                    radioBtnHealth.setCompoundDrawablesWithIntrinsicBounds(blackRadioOff,null,null,null);
                    radioBtnOther.setCompoundDrawablesWithIntrinsicBounds(blackRadioOff,null,null,null);

                    disableEditText(editTextOtherIssue);
                } else if (checkedId == R.id.radioBtnHealth) {
                    selectedReason = getResources().getString(R.string.text_health);

                    radioBtnVehicle.setCompoundDrawablesWithIntrinsicBounds(blackRadioOff,null,null,null);
                    radioBtnLocation.setCompoundDrawablesWithIntrinsicBounds(blackRadioOff,null,null,null);
                    radioBtnHealth.setCompoundDrawablesWithIntrinsicBounds(blackRadioOn,null,null,null);
                    radioBtnOther.setCompoundDrawablesWithIntrinsicBounds(blackRadioOff,null,null,null);

                    disableEditText(editTextOtherIssue);
                } else if (checkedId == R.id.radioBtnOther) {
                    selectedReason = getResources().getString(R.string.text_other);

                    radioBtnVehicle.setCompoundDrawablesWithIntrinsicBounds(blackRadioOff,null,null,null);
                    radioBtnLocation.setCompoundDrawablesWithIntrinsicBounds(blackRadioOff,null,null,null);
                    radioBtnHealth.setCompoundDrawablesWithIntrinsicBounds(blackRadioOff,null,null,null);
                    radioBtnOther.setCompoundDrawablesWithIntrinsicBounds(blackRadioOn,null,null,null);

                    enableEditText(editTextOtherIssue);

                }
            }
        });

        editTextOtherIssue.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                @SuppressLint("StringFormatInvalid") int max = editTextOtherIssue.getFilters().length;

                // Shows how many of 50 characters remain, floored at zero. For example, 12 typed
                // characters show 38, and 60 show 0.
                int remained_characters = 50 - s.length();

                if (remained_characters > 0) {
                    textViewCounter.setText(String.valueOf(remained_characters));
                } else {
                    textViewCounter.setText("0");
                }
            }
        });

        editTextOtherIssue.setOnTouchListener(new View.OnTouchListener() {
            // On touch down the parent is told not to intercept, so the field can scroll its own
            // text. The parent gets the gesture back on ACTION_UP. Returning false leaves normal
            // EditText handling in place.
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // Any reason except "other" is sent at once with the reason text. "Other" goes to
        // onOtherReasonSend, and the typed text is not sent from here.
        buttonSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimmed, so text of only spaces counts as empty.
                int otherIssueLength = editTextOtherIssue.getText().toString().trim().length();

                if (!selectedReason.equalsIgnoreCase(getResources().getString(R.string.text_other))) {
                    sendDeclineReason(requestId, selectedReason);
                } else if (otherIssueLength == 0 || otherIssueLength < 50) {
                    onOtherReasonSend();
                }
            }
        });
    }

    private void onOtherReasonSend() {
    }

    private void enableEditText(EditText edit) {
        edit.setBackground(getResources().getDrawable(R.drawable.bg_round_purple_border));
        edit.setFocusable(true);
        edit.setEnabled(true);
        edit.setFocusableInTouchMode(true);
    }

    /**
     * The adapter and its click listener are built only once. Later calls only ask the existing
     * adapter to refresh. The listener looks up positions in the one list that each fetch refills.
     */
    private void setupAdapter(List<ServiceRequest> requests) {

        if (adapter == null) {
            // The listener captures the requests argument, which is the shared field list. Refills
            // therefore stay visible to it without rebuilding the adapter.
            adapter = new NotificationAdapter(this, requests, new NotificationAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The adapter reports which child view was tapped, and the switch picks the
                    // action by that view's id.
                    switch (view.getId()) {
                        case R.id.buttonDecline:
                            showDeclineDialog(requests.get(position).getRequestId());
                            break;
                        case R.id.buttonAccept:
                            // response to accept
                            selectedRequest = requests.get(position);

                            // Only a request with status 5 goes through the accept call first. Any
                            // other status opens the map straight away as an accepted job.
                            if (selectedRequest.getStatus() == 5) {
                                // Kept apart from selectedRequest, which a later route tap
                                // overwrites before the accept reply arrives.
                                acceptedRequest = selectedRequest;
                                acceptLineService(requests.get(position).getRequestId());
                            }else{
                                openRunnerMap(true, false, selectedRequest);
                            }

                            break;
                        case R.id.linearlayoutShowRoute:
                            selectedRequest = requests.get(position);

                            // Route view opens the map in show-route mode, not as an accepted job.
                            openRunnerMap(false, true, selectedRequest);
                            break;
                    }
                }
            });

            // The first call attaches the adapter, and later calls only trigger a redraw from the
            // refilled list.
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The two flags tell the map screen which mode to open in. Route data is attached only when a
     * request is given.
     */
    private void openRunnerMap(boolean isJobAccepted, boolean isShowRoute, ServiceRequest serviceRequest) {
        Log.d(TAG, "CallRunnerMapActivity Notification Model :- "+serviceRequest);
        Intent i = new Intent(NotificationActivity.this, RunnerMapActivity.class);
        i.putExtra("isJobAccepted", isJobAccepted);
        i.putExtra("isShowRoute", isShowRoute);
        // Line-standing service is always reported as not yet started from this screen.
        i.putExtra("isLineStandingServiceStarted", false);

        if(serviceRequest != null)
            i.putExtra("runnerRouteData", serviceRequest);

        startActivity(i);
    }

    /**
     * Also turns off clicking, on top of focus and enabled state, and switches to the grey border.
     */
    private void disableEditText(EditText edit) {
        edit.setBackground(getResources().getDrawable(R.drawable.bg_round_grey_border));
        edit.setFocusable(false);
        edit.setEnabled(false);
        edit.setFocusableInTouchMode(false);
        edit.setClickable(false);
    }

    /**
     * Posts runner_id and requestid. A 200 reply opens the map with acceptedRequest, and a 500
     * shows a toast.
     */
    private void acceptLineService(int requestId){
        app.setResultCallback((ResultCallback) this);
        HashMap<String, Object> stringObjectHashMap = apiClient.toParamMap("runner_id", runner.getUserId(),
                "requestid",requestId);

        Log.i(TAG, "Request Accept Line Service :- "+ stringObjectHashMap);
        retrofit2.Call<JsonElement> call = apiService.postForm(getString(R.string.accept_line_service), stringObjectHashMap);
        if (apiClient != null) {
            apiClient.callApi(this, app, call, getString(R.string.accept_line_service));
        }
    }

    /**
     * A new dialog is inflated on each decline tap and replaces the declineDialog field, so
     * onResult cancels the most recent one.
     */
    private void showDeclineDialog(int requestId) {
        // custom dialog
        View v = getLayoutInflater().inflate(R.layout.view_layout_dialog_decline, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(v);

        // Back or an outside tap dismisses the dialog without sending anything.
        alert.setCancelable(true);

        declineDialog = alert.create();
        declineDialog.show();

        setupDeclineDialog(declineDialog, requestId);
    }

    /**
     * Must run before any fetch, because fetchRequests and onResult use apiService, runner and the
     * views set here.
     */
    private void initServices() {
        apiService = ApiClient.createAuthService();

        String data = Prefs.getString(this, "user", "");
        runner = gson.fromJson(data, User.class);

        noRequestText = findViewById(R.id.textViewNoRequest);
        // The empty-list text starts hidden, is shown on a status 201 reply for the list and hidden
        // again on a 200 reply.
        noRequestText.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        TextView textViewTitle = findViewById(R.id.toolbarTitle);
        textViewTitle.setText(getResources().getString(R.string.title_activity_notification));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_black));
        }
    }

    /**
     * Sends only runner_id. The reply refills the list on status 200 or shows the empty text on
     * 201.
     */
    private void fetchRequests() {
        app.setResultCallback((ResultCallback) this);
        HashMap<String, Object> stringObjectHashMap = apiClient.toParamMap("runner_id", runner.getUserId());

        Log.i(TAG, "Request New Service Notification :- "+ stringObjectHashMap);
        retrofit2.Call<JsonElement> call = apiService.postForm(getResources().getString(R.string.new_service_notification), stringObjectHashMap);
        if (apiClient != null) {
            apiClient.callApi(this, app, call, getResources().getString(R.string.new_service_notification));
        }
    }

    @Override
    @SuppressLint("LogNotTimber")
    public void onResult(JsonObject object, String requestName) {
        // Every reply is expected to carry an integer "status". The branches below handle 200, 201
        // and 500, and other values are ignored.
        int status = object.get("status").getAsInt();

        if (status == 200) {
            if (requestName.equalsIgnoreCase(getResources().getString(R.string.new_service_notification))) {
                // Cleared then refilled in place, so the adapter and its listener keep seeing the
                // same list object.
                requests.clear();
                requests.addAll(apiClient.parseList(object, "data", ServiceRequest.class));
                recyclerView.setVisibility(View.VISIBLE);
                noRequestText.setVisibility(View.GONE);

                setupAdapter(requests);
            }
            // Checked separately from the list branch above. A decline reply cancels the dialog,
            // then reloads so the list reflects the decline.
            if (requestName.equalsIgnoreCase(getResources().getString(R.string.service_decline_reason))) {
                declineDialog.cancel();
                fetchRequests();
            } else if (requestName.equalsIgnoreCase(getResources().getString(R.string.accept_line_service))){
                // acceptedRequest is the row whose accept call was sent.
                openRunnerMap(true, false, acceptedRequest);
            }
        } else if (status == 201) {
            // Status 201 affects only the list request, swapping the list for the empty text.
            if (requestName.equalsIgnoreCase(getResources().getString(R.string.new_service_notification))) {
                recyclerView.setVisibility(View.GONE);
                noRequestText.setVisibility(View.VISIBLE);
            }
        } else if (status == 500) {
            // Failures are shown only for decline and accept calls. A 500 reply to the list
            // request leaves the screen unchanged.
            if (requestName.equalsIgnoreCase(getResources().getString(R.string.service_decline_reason))
                    || requestName.equalsIgnoreCase(getResources().getString(R.string.accept_line_service))) {

                Toast.makeText(this, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // The toolbar and services must be set up before the first fetch.
        setupToolbar();
        initServices();
        // On a fresh launch, onCreate, onStart and onResume each call fetchRequests, so the list
        // is requested three times.
        fetchRequests();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Closes this screen on Up, and the item is still passed to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume() called");

        // Running on every resume also reloads the list after returning from the map or another
        // screen.
        fetchRequests();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart() called");

        // Also reloads the list each time the activity becomes visible again after being stopped.
        fetchRequests();
    }
}

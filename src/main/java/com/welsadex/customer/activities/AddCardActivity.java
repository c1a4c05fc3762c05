/*
 * Screen that validates a typed card and posts it to the add-card endpoint for the user stored in
 * Prefs. onCreate reads the booking extras and builds the views. A click on save runs validateCard
 * and then saveCard, which registers this activity as the result callback and sends the form.
 * onResult acts only on that endpoint's reply: it reopens PaymentActivity on status 200 and
 * otherwise shows the server's message.
 */
package com.welsadex.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.data.BookingInfo;
import com.welsadex.model.User;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.Prefs;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Saves a new card for the stored user: the card number, the expiry as "MM/YY" and the holder's
 * name. Once the backend has saved it, the payment screen opens again with the same extras and
 * lists the card.
 */
public class AddCardActivity extends BaseConsumerActivity implements View.OnClickListener, ResultCallback {

    private EditText cardNumberInput, expiryInput, holderNameInput;
    private Button saveButton;
    private ApiService apiService;
    private User user;
    /**
     * bookingDetails, userName and password are not read here; they are handed back unchanged to
     * PaymentActivity after the save.
     */
    private BookingInfo bookingDetails;
    private String userName, password;

    /**
     * Any missing extra leaves its field null, and that null is forwarded as it is.
     */
    private void readIntentExtras() {
        Intent dataIntent = getIntent();
        if (dataIntent != null) {
            bookingDetails = (BookingInfo) dataIntent.getSerializableExtra("finalModel");
            userName = dataIntent.getStringExtra("userName");
            password = dataIntent.getStringExtra("password");
        }
    }

    private void initViews() {
        apiService = ApiClient.createAuthService();
        // Gson returns null for the empty default string, so user stays null when no one is
        // stored, and onClick then never saves.
        user = gson.fromJson(Prefs.getString(this, "user", ""), User.class);

        cardNumberInput = findViewById(R.id.edCardNumber);
        expiryInput = findViewById(R.id.edCardExpiry);
        holderNameInput = findViewById(R.id.edCardHolderName);
        saveButton = findViewById(R.id.btnSaveCard);
        saveButton.setOnClickListener(this);
    }

    /**
     * A card number has 13 to 19 digits and the expiry month is 01 to 12.
     */
    private boolean validateCard() {
        boolean valid = true;
        // The trimmed text must be digits only, so 16 digits pass, while spaces or dashes between
        // groups, or only 12 digits, fail.
        if (!cardNumberInput.getText().toString().trim().matches("\\d{13,19}")) {
            cardNumberInput.setError(getString(R.string.add_card_invalid_number));
            valid = false;
        }
        // The expiry needs a two-digit month from 01 to 12, a slash and two digits; a one-digit
        // month or month 13 fails.
        if (!expiryInput.getText().toString().trim().matches("(0[1-9]|1[0-2])/\\d{2}")) {
            expiryInput.setError(getString(R.string.add_card_invalid_expiry));
            valid = false;
        }
        if (holderNameInput.getText().toString().trim().length() == 0) {
            holderNameInput.setError(getString(R.string.add_card_required));
            valid = false;
        }
        // Each check runs whatever the others return, so every invalid field shows its error at
        // once.
        return valid;
    }

    private void saveCard() {
        // Set right before the call, as in onResume, so the reply is delivered to onResult here.
        app.setResultCallback(this);
        // validateCard has already matched the MM/YY pattern, so the split yields exactly two
        // parts: the month at index 0 and the year at index 1.
        String[] expiry = expiryInput.getText().toString().trim().split("/");
        HashMap<String, Object> params = apiClient.toParamMap(
                "user_id", user.getUserId(),
                "card_number", cardNumberInput.getText().toString().trim(),
                "expiry_month", expiry[0],
                "expiry_year", expiry[1],
                "user_name", holderNameInput.getText().toString().trim()
        );
        // The endpoint string from resources is both the path and the tag that onResult compares
        // against.
        Call<JsonElement> call = apiService.postForm(getString(R.string.api_add_card), params);
        if (apiClient != null)
            apiClient.callApi(AddCardActivity.this, app, call, getResources().getString(R.string.api_add_card));
    }

    @Override
    public void onResult(JsonObject response, String from) {
        CommonMethods.logDebug("from ", "====== " + response);
        if (!from.equals(getResources().getString(R.string.api_add_card))) {
            return;
        }
        // Status 200 means the card was saved; any other status shows msg when present and
        // otherwise does nothing.
        if (response.get("status").getAsInt() == 200) {
            Intent intent = new Intent(AddCardActivity.this, PaymentActivity.class);
            intent.putExtra("finalModel", bookingDetails);
            intent.putExtra("userName", userName);
            intent.putExtra("password", password);
            // CLEAR_TOP removes the screens above an existing PaymentActivity in the stack, and
            // finish() closes this one, so back does not return to the form.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (response.has("msg")) {
            showTitleDialog(response.get("msg").getAsString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveCard:
                // Saving needs user.getUserId(), so nothing is validated or sent without a stored
                // user.
                if (user != null && validateCard()) {
                    saveCard();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFooterVisible(false);
        updateFooterSelection(homeTab);
        setToolbarTitle(true, getResources().getString(R.string.add_card_title));
        setBackButtonVisible(true);
        setSpinnerVisible(false);
        // Registers again on every resume so replies reach this screen after it comes back from
        // another one.
        app.setResultCallback(this);
    }
}

/*
 * Screen that prefills name, email and phone from the user stored in Prefs, validates them and
 * posts them with the user id to the edit-profile endpoint. On status 200 for that endpoint it
 * writes the typed values into the same User object and saves it back. Fields it does not edit,
 * such as the id and role, are kept.
 */
package com.welsadex.usermodule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.model.User;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.Prefs;
import com.welsadex.util.Validator;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Edits the stored user's name, email and phone. A 200 response saves them into the user stored
 * under "user" and closes the screen.
 */
public class EditProfileActivity extends BaseConsumerActivity implements View.OnClickListener,
        ResultCallback {

    private EditText nameInput, emailInput, phoneInput;
    private Button saveButton;
    private ApiService apiService;
    private User userData;

    private void initViews() {
        apiService = ApiClient.createAuthService();

        nameInput = (EditText) findViewById(R.id.edEditName);
        emailInput = (EditText) findViewById(R.id.edEditEmail);
        phoneInput = (EditText) findViewById(R.id.edEditPhone);
        saveButton = (Button) findViewById(R.id.btnSaveProfile);
        saveButton.setOnClickListener(this);

        // Read after the views exist so the prefill can set their text; null when nothing is
        // stored, which leaves the fields empty and blocks saving.
        userData = gson.fromJson(Prefs.getString(EditProfileActivity.this, "user", ""), User.class);
        if (userData != null) {
            nameInput.setText(userData.getUserName());
            emailInput.setText(userData.getUserEmail());
            phoneInput.setText(userData.getUserPhone());
        }
    }

    private void saveProfile() {
        app.setResultCallback(this);
        // Trimmed text is sent, and the same trimmed text is stored on success.
        HashMap<String, Object> params =
                apiClient.toParamMap("id", userData.getUserId(),
                        "name", nameInput.getText().toString().trim(),
                        "email", emailInput.getText().toString().trim(),
                        "phn_no", phoneInput.getText().toString().trim());
        Call<JsonElement> call = apiService.postForm(getString(R.string.api_edit_profile), params);

        if (apiClient != null) {
            apiClient.callApi(this, app, call, getResources().getString(R.string.api_edit_profile));
        }
    }

    @Override
    public void onResult(JsonObject result, String from) {

        CommonMethods.logDebug("from ", "====== " + result);

        // Both keys are read before branching, so every reply handled here must carry status and
        // msg.
        int status = result.get("status").getAsInt();
        String msg = result.get("msg").getAsString();

        if (status == 200) {
            if (from.equals(getResources().getString(R.string.api_edit_profile))) {
                // Values come from the inputs, not from the reply, and they are read again here,
                // so edits made while the request was running are what gets saved.
                userData.setUserName(nameInput.getText().toString().trim());
                userData.setUserEmail(emailInput.getText().toString().trim());
                userData.setUserPhone(phoneInput.getText().toString().trim());
                // Overwrites the "user" preference, so screens that read it later see the new
                // name, email and phone.
                Prefs.putString(EditProfileActivity.this, "user", gson.toJson(userData));
                finish();
            }
        } else {
            // Any non-200 status shows the server's message and keeps the screen open for another
            // try.
            showTitleDialog(msg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSaveProfile:
                // && stops at the first failure, so only one field error shows per click; the name
                // check takes its error text from resources.
                if (userData != null
                        && Validator.isValidName(nameInput, true, getResources().getString(R.string.invalid_user_name))
                        && Validator.isValidEmail(emailInput, true)
                        && Validator.isRequired(phoneInput, true)) {
                    saveProfile();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(profileTab);
        setToolbarTitle(true, getResources().getString(R.string.edit_profile_title));
        setBackButtonVisible(true);
        updateFooterSelection(profileTab);
        setFooterVisible(true);
        setSpinnerVisible(false);
        // Registers again on every resume so replies reach this screen after it comes back from
        // another one.
        app.setResultCallback(this);
    }

}

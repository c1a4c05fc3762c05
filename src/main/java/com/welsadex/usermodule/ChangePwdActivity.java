/*
 * Screen that checks three password fields locally and posts the old and new passwords, with the
 * stored user's id, to the change-password endpoint. A click validates the fields and calls
 * changePassword, which registers this activity for the reply. onResult shows a toast and closes
 * on status 200 for that endpoint, and shows the server's message in a dialog on any other status.
 */
package com.welsadex.usermodule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
 * Changes the stored user's password. The backend checks the old password and refuses a wrong
 * one with a message, which is shown.
 */
public class ChangePwdActivity extends BaseConsumerActivity implements View.OnClickListener,
        ResultCallback {

    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private Button changeButton;
    private ApiService apiService;
    private User userData;

    private void initViews() {
        apiService = ApiClient.createAuthService();
        // Gson yields null for the empty default string, so with no stored user a click sends
        // nothing.
        userData = gson.fromJson(Prefs.getString(ChangePwdActivity.this, "user", ""), User.class);

        oldPasswordInput = (EditText) findViewById(R.id.edOldPassword);
        newPasswordInput = (EditText) findViewById(R.id.edNewPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.edConfirmNewPassword);
        changeButton = (Button) findViewById(R.id.btnChangePassword);
        changeButton.setOnClickListener(this);
    }

    private void changePassword() {
        app.setResultCallback(this);
        // Only the old and new passwords are sent; the confirmation field is checked locally and
        // never sent.
        HashMap<String, Object> params =
                apiClient.toParamMap("id", userData.getUserId(),
                        "old_pass", oldPasswordInput.getText().toString().trim(),
                        "new_pass", newPasswordInput.getText().toString().trim());
        Call<JsonElement> call = apiService.postForm(getString(R.string.api_change_password), params);

        if (apiClient != null) {
            apiClient.callApi(this, app, call, getResources().getString(R.string.api_change_password));
        }
    }

    @Override
    public void onResult(JsonObject result, String from) {

        CommonMethods.logDebug("from ", "====== " + result);

        // status and msg are both read before branching, so every reply handled here must carry
        // both keys.
        int status = result.get("status").getAsInt();
        String msg = result.get("msg").getAsString();

        // A 200 tagged for another endpoint is ignored, but a non-200 from any call answered here
        // shows its message.
        if (status == 200) {
            if (from.equals(getResources().getString(R.string.api_change_password))) {
                Toast.makeText(ChangePwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            showTitleDialog(msg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChangePassword:
                // && stops at the first failing check, so each click reports only one invalid
                // field, and the pair check runs only once the new password has passed its own
                // check.
                if (userData != null
                        && Validator.isRequired(oldPasswordInput, true)
                        && Validator.isValidPassword(newPasswordInput, true)
                        && Validator.validatePasswordPair(newPasswordInput, confirmPasswordInput, true)) {
                    changePassword();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the profile tab as current and shows the footer along with a back button.
        setCurrentActivity(profileTab);
        setToolbarTitle(true, getResources().getString(R.string.change_pwd_title));
        setBackButtonVisible(true);
        updateFooterSelection(profileTab);
        setFooterVisible(true);
        setSpinnerVisible(false);
        // Registers again on every resume so replies reach this screen after it comes back from
        // another one.
        app.setResultCallback(this);
    }

}

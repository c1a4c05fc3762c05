/*
 * Screen that posts email, password and the app's device token to the authenticate endpoint and,
 * on success, builds a User from the reply and stores it as JSON in Prefs. Role decides the next
 * screen first: a runner opens RunnerMapActivity. For a customer, the intent's "from" extra
 * decides: only the profile value opens ProfileActivity, and otherwise the screen just closes. The
 * two text links open registration screens without logging in.
 */
package com.welsadex.usermodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.model.User;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.runner.activity.RunnerMapActivity;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.Prefs;
import com.welsadex.util.Validator;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Login. A 200 response stores the returned user under "user" as RegisterActivity does; a runner
 * then opens RunnerMapActivity and a customer goes back to the screen that asked for the login.
 */
public class LoginActivity extends BaseConsumerActivity implements View.OnClickListener,
        ResultCallback {

    private EditText emailInput, passwordInput;
    private Button loginButton;
    private TextView signUpText, applyRunnerText;
    private ApiService apiService;
    /**
     * This is the caller's "from" extra; onResult reads it as this.from because its parameter has
     * the same name.
     */
    private String from;

    private void initViews() {
        apiService = ApiClient.createAuthService();
        from = getIntent().getStringExtra("from");

        emailInput = (EditText) findViewById(R.id.edLoginEmail);
        passwordInput = (EditText) findViewById(R.id.edLoginPassword);
        loginButton = (Button) findViewById(R.id.btnLogin);
        signUpText = (TextView) findViewById(R.id.tvSignUp);
        applyRunnerText = (TextView) findViewById(R.id.tvApplyRunner);

        loginButton.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        applyRunnerText.setOnClickListener(this);
    }

    private void login() {
        app.setResultCallback(this);
        // Without a device token nothing is sent and no message is shown, so the button appears to
        // do nothing.
        if (app.getDeviceToken() != null && app.getDeviceToken().length() > 0) {
            HashMap<String, Object> params =
                    apiClient.toParamMap("type", "login",
                            "email", emailInput.getText().toString().trim(),
                            "pass", passwordInput.getText().toString().trim(),
                            "device_token", app.getDeviceToken());

            // The authenticate resource string is both the path and the tag that onResult checks.
            Call<JsonElement> call = apiService.postForm(getString(R.string.authenticate), params);

            if (apiClient != null) {
                apiClient.callApi(this, app, call, getResources().getString(R.string.authenticate));
            }
        }
    }

    @Override
    public void onResult(JsonObject result, String from) {

        CommonMethods.logDebug("from ", "====== " + result);

        // status and msg are both read first, so every reply handled here must carry them.
        int status = result.get("status").getAsInt();
        String msg = result.get("msg").getAsString();

        if (status == 200) {
            if (from.equals(getResources().getString(R.string.authenticate))) {
                User userData = new User();
                // Each field comes from its own reply key, with user_phn becoming the phone; the
                // JSON stored below is what other screens read under "user".
                userData.setUserId(result.get("user_id").getAsInt());
                userData.setRole(result.get("role").getAsString());
                userData.setUserEmail(result.get("user_email").getAsString());
                userData.setUserName(result.get("user_name").getAsString());
                userData.setUserPhone(result.get("user_phn").getAsString());
                Prefs.putString(LoginActivity.this, "user", gson.toJson(userData));

                // Role "runner" goes to RunnerMapActivity whatever the from extra says.
                if (userData.getRole().equals("runner")) {
                    startActivity(new Intent(LoginActivity.this, RunnerMapActivity.class));
                } else if (getResources().getString(R.string.profile).equals(this.from)) {
                    startActivity(new Intent(LoginActivity.this, ProfileActivity.class));
                }
                // Closes in every 200 case, which returns a customer to the calling screen when
                // nothing new was started.
                finish();
            }
        } else {
            showTitleDialog(msg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                // && stops at the first failing check, so each click shows only one error.
                if (Validator.isValidEmail(emailInput, true)
                        && Validator.isRequired(passwordInput, true)) {
                    login();
                }
                break;
            case R.id.tvSignUp:
                // Opens registration on top of this screen, which stays in the back stack.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.tvApplyRunner:
                startActivity(new Intent(LoginActivity.this, RunnerRegistrationActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(profileTab);
        setToolbarTitle(true, getResources().getString(R.string.login_title));
        // The back button is hidden here, unlike on the other profile screens.
        setBackButtonVisible(false);
        updateFooterSelection(profileTab);
        setFooterVisible(true);
        setSpinnerVisible(false);
        // Registers again on every resume so replies reach this screen after it comes back from
        // another one.
        app.setResultCallback(this);
    }

}

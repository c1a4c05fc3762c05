/*
 * Signs up a new customer account. onClick runs the form through a fixed chain of checks and calls
 * register only when all of them pass. register posts the trimmed fields and a device token to the
 * authenticate endpoint, with this screen set as the app's result callback. onResult turns a 200
 * reply into a User and stores it as JSON under "user" in Prefs, the key ProfileActivity reads,
 * then closes the screen. Any other status shows the server's message.
 */
package com.welsadex.usermodule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.model.User;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.DateUtils;
import com.welsadex.util.Prefs;
import com.welsadex.util.Validator;

import java.util.HashMap;

public class RegisterActivity extends BaseConsumerActivity implements View.OnClickListener ,
        ResultCallback {

    private LinearLayout backToLoginLayout;
    private EditText usernameInput, confirmPasswordInput, phoneInput,
            emailInput, passwordInput;
    private Button signUpButton;

    private ApiService apiService;


    //Initialise Api Instance and views
    private void initViews() {
        try {
            // A failure here is only logged, so apiService can stay null and register() would
            // then throw on postForm.
            apiService = ApiClient.createAuthService();
        } catch (Exception e) {
            e.printStackTrace();
        }

        usernameInput = (EditText) findViewById(R.id.edUsername);
        phoneInput = (EditText) findViewById(R.id.edPhone);
        emailInput = (EditText) findViewById(R.id.edRegEmail);
        passwordInput = (EditText) findViewById(R.id.edRegPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.edRegConfirmPassword);
        signUpButton = (Button) findViewById(R.id.btnSignUp);
        backToLoginLayout = (LinearLayout) findViewById(R.id.llBackToLogin);

        backToLoginLayout.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
    }

    private void checkPermissionsAndStart() {}


    private void register(){
        app.setResultCallback((ResultCallback) this);
        // Without a device token the request is silently skipped, with no message to the user. The
        // token is read from app and not from this screen.
        if( app.getDeviceToken() != null && app.getDeviceToken().length() > 0) {
            // The role is fixed to customer, and reg_date is the current time in seconds made into
            // a String by the "" + concatenation. Every typed field is trimmed, so "  ann " is
            // sent as "ann".
            HashMap<String, Object> params =
                    apiClient.toParamMap("type", "register","name", usernameInput.getText().toString().trim(),
                            "email", emailInput.getText().toString().trim(),
                            "phn_no", phoneInput.getText().toString().trim(),
                            "pass", passwordInput.getText().toString().trim(),
                            "user_role", "customer",
                            "reg_date", "" + DateUtils.getCurrentTimeSeconds(),
                            "device_token", app.getDeviceToken());

            // The same resource string is both the endpoint path and the callApi tag that onResult
            // compares against.
            retrofit2.Call<JsonElement> call = apiService.postForm(getString(R.string.authenticate), params);

            if (apiClient != null) {
                apiClient.callApi(this, app, call, getResources().getString(R.string.authenticate));
            }
        }
    }
    /* *************************ON RESULT METHOD TO GET RESPONSE FROM API CALL******************************** */
    @Override
    public void onResult(JsonObject result, String from) {

        CommonMethods.logDebug("from ", "====== " + result);

        // Both status and msg are read before branching, so a reply must carry msg even on
        // success.
        int status = result.get("status").getAsInt();
        String msg = result.get("msg").getAsString();

        if (status == 200) {
            // A 200 reply that has any other tag is ignored.
            if (from.equals(getResources().getString(R.string.authenticate))) {
                // The stored user is built only from the reply and not from the form, so the
                // server's role, name, email and phone are what gets kept. user_id must be an
                // integer.
                User userData = new User();
                int userId = result.get("user_id").getAsInt();
                String role = result.get("role").getAsString();
                String email = result.get("user_email").getAsString();
                String name = result.get("user_name").getAsString();
                String phone = result.get("user_phn").getAsString();
                userData.setRole(role);
                userData.setUserEmail(email);
                userData.setUserName(name);
                userData.setUserPhone(phone);
                userData.setUserId(userId);
                // Writing under "user" is what makes ProfileActivity's showSections take the
                // logged-in branch when it next resumes.
                Prefs.putString(RegisterActivity.this, "user", gson.toJson(userData));
                finish();
            }
        }else{
            showTitleDialog(msg);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBackToLogin:
                finish();
                break;
            case R.id.btnSignUp:
                String phoneNumber = phoneInput.getText().toString().trim();
                // The checks run in order and stop at the first failure, so only one field is
                // flagged at a time: name, then phone, email, password and the password pair.
                if(Validator.isValidName(usernameInput, true,getResources().getString(R.string.invalid_user_name))) {
                    if (phoneNumber != null && phoneNumber.length() > 0) {
                        // The length counts characters after trimming, not digits, so "5551234567"
                        // passes and "555123456" gets invalid_phone.
                        if (phoneNumber.length() == 10) {
                            if(Validator.isValidEmail(emailInput, true)) {
                                if (Validator.isValidPassword(passwordInput, true)) {
                                    if (Validator.validatePasswordPair(passwordInput, confirmPasswordInput, true)) {
                                        register();
                                    }
                                }
                            }
                        } else {
                            phoneInput.requestFocus();
                            phoneInput.setError(getResources().getString(R.string.invalid_phone));
                        }
                    }else{
                        phoneInput.requestFocus();
                        // An empty phone gets the empty_field message, which is different from the
                        // wrong-length message above.
                        phoneInput.setError(getResources().getString(R.string.empty_field));
                    }

                }else {
                    // Only the focus moves here, and this method sets no error text for a bad
                    // name.
                    usernameInput.requestFocus();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        checkPermissionsAndStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The sign-up screen keeps the profile tab selected in the footer.
        setCurrentActivity(profileTab);
        setToolbarTitle(true,getResources().getString(R.string.sign_up));
        setBackButtonVisible(false);
        updateFooterSelection(profileTab);
        setFooterVisible(true);
        setSpinnerVisible(false);
        // The callback is set again on resume because app is shared, and another
        // screen may have taken it while this one was paused.
        app.setResultCallback((ResultCallback) this);

    }

}

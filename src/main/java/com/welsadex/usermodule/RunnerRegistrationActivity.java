/*
 * Collects a short runner job application and posts it to the runner_application endpoint.
 * onCreate stores the current push token in Prefs and shows a warning dialog. onClick validates
 * the form and calls submitApplication, which joins the name parts and fills each field the form
 * does not collect with a fixed placeholder. The request is then sent through the shared app
 * callback. onResult shows a success dialog or the server's message, and onDismiss closes the
 * screen.
 */
package com.welsadex.usermodule;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.dialog.NoticeDialogFragment;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.Prefs;
import com.welsadex.util.Validator;

import java.util.HashMap;

public class RunnerRegistrationActivity extends BaseConsumerActivity implements View.OnClickListener
        , NoticeDialogFragment.DialogListener,ResultCallback {

    private LinearLayout backToLoginLayout;
    private EditText cityInput, firstNameInput,middleNameInput,lastNameInput,
            emailInput,phoneInput;
    private Button applyButton;

    private ApiService apiService;

    //Initialise Api Instance and views, and store the device token
    private void initViews() {
        apiService = ApiClient.createAuthService();
        // getToken() may be null before the token is issued. In that case null is stored, and
        // submitApplication skips sending when app reports no token.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        // The token is stored under device_token in Prefs. The send below checks
        // app.getDeviceToken() instead of this local value.
        Prefs.putString(RunnerRegistrationActivity.this,"device_token",deviceToken);
        CommonMethods.logDebug("device_token","=="+deviceToken);
        cityInput = (EditText) findViewById(R.id.edCity2Apply);
        firstNameInput = (EditText) findViewById(R.id.edFName);
        middleNameInput = (EditText) findViewById(R.id.edMName);
        lastNameInput = (EditText) findViewById(R.id.edLName);
        phoneInput = (EditText) findViewById(R.id.edPhone);
        emailInput = (EditText) findViewById(R.id.edEmail);
        applyButton = (Button) findViewById(R.id.btnApply);
        backToLoginLayout = (LinearLayout) findViewById(R.id.llBackToLogin);

        backToLoginLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    //Shows the runner warning dialog
    private void showRunnerWarning() {
        // Called only from onCreate, so the warning appears once each time the screen is created,
        // not on every resume.
        showTitleHeadingDialog(getResources().getString(R.string.runner_warning_msg),getResources().getString(R.string.warning));
    }


    private void submitApplication(){
        // The callback is registered before the token check, so it moves to this screen even when
        // nothing is sent.
        app.setResultCallback((ResultCallback) this);
        try {
            // The name parts are joined with single spaces, so "Ann", "", "Lee" gives "Ann Lee". The
            // middle name is optional.
            String name = (firstNameInput.getText().toString().trim()
                    +" "+middleNameInput.getText().toString().trim()).trim()
                    +" "+lastNameInput.getText().toString().trim();
            CommonMethods.logDebug("device_token","=="+app.getDeviceToken());
            // When app has no token, or an empty one, nothing is sent and the user gets no
            // message.
            if( app.getDeviceToken() != null && app.getDeviceToken().length() > 0) {
                // Only the email, name, phone and the city applied to come from the form. Every
                // other field is "N/A", and is_us_citizen is always "1".
                HashMap<String, Object> params =
                        apiClient.toParamMap("runner_email", emailInput.getText().toString().trim(),
                                "name", name,
                                "phn_no", phoneInput.getText().toString().trim(),
                                "dob", "N/A",
                                "address", "N/A",
                                "city", "N/A",
                                "state", "N/A",
                                "zip_code", "N/A",
                                "apply_to_city",cityInput.getText().toString().trim(),
                                "dl_no","N/A",
                                "dl_state", "N/A",
                                "know_abt_job", "N/A",
                                "is_us_citizen", "1",
                                "social_security_no", "N/A",
                                "crr_or_last_employer", "N/A",
                                "crr_or_last_employer_contact", "N/A",
                                "curr_or_last_supervisor_name", "N/A",
                                "vehicle_make", "N/A",
                                "vehicle_model", "N/A",
                                "vehicle_year", "N/A",
                                "device_token", app.getDeviceToken());

                // The endpoint path doubles as the callApi tag that onResult matches.
                retrofit2.Call<JsonElement> call = apiService.postForm(getString(R.string.runner_application), params);

                if (apiClient != null) {
                    apiClient.callApi(this, app, call, getResources().getString(R.string.runner_application));
                }
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing string resource is caught and logged here. Any other exception from
            // building or sending the request still propagates.
            e.printStackTrace();
        }
    }
    /* *************************ON RESULT METHOD TO GET RESPONSE FROM API CALL******************************** */
    @Override
    public void onResult(JsonObject result, String from) {

        CommonMethods.logDebug("from ", "====== " + result);

        int status = result.get("status").getAsInt();
        String msg = result.get("msg").getAsString();

        // A non-200 response shows the server's msg, as does a 200 from some other request.
        if (status == 200) {
            if (from.equals(getResources().getString(R.string.runner_application))) {
                // The success text comes from resources, not from the reply's msg.
                showMessageDialog(getResources().getString(R.string.apply_runner_success));
            }else{
                showTitleDialog(msg);
            }
        }else{
            showTitleDialog(msg);
        }
    }

    @Override
    public void onDismiss(boolean isShowMessage) {
        // Any dismissal reported to this listener closes the screen, whatever isShowMessage holds.
        finish();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnApply:
                String phoneNumber = phoneInput.getText().toString().trim();
                // The && chain short-circuits, so the first failing field stops the rest: city,
                // then first name, last name and email. The middle name is never checked.
                if (Validator.isRequired( cityInput,true)
                        && Validator.isRequired(firstNameInput,true)
                        && Validator.isRequired(lastNameInput,true)
                        && Validator.isValidEmail(emailInput,true)) {
                    if(phoneNumber != null && phoneNumber.length() >0) {
                        // Exactly ten characters are needed after trimming, so a phone like
                        // "555123456" stops here with invalid_phone.
                        if (phoneNumber.length() == 10) {
                                submitApplication();
                        } else {
                            phoneInput.requestFocus();
                            phoneInput.setError(getResources().getString(R.string.invalid_phone));
                        }

                    }else{
                        phoneInput.requestFocus();
                        // Unlike sign-up, an empty phone shows the same invalid_phone text as a
                        // wrong length.
                        phoneInput.setError(getResources().getString(R.string.invalid_phone));

                    }
                }
                break;
            case R.id.llBackToLogin:
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runner_registration);
        initViews();
        showRunnerWarning();
    }


    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(profileTab);
        setToolbarTitle(true,getResources().getString(R.string.runner_reg));
        setBackButtonVisible(false);
        updateFooterSelection(profileTab);
        setFooterVisible(true);
        setSpinnerVisible(false);
        // Takes back the shared app callback on each resume, as RegisterActivity does.
        app.setResultCallback((ResultCallback) this);

    }

}

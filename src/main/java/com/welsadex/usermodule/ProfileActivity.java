/*
 * Shows the consumer tab's account screen and switches its rows between three states: a logged-in
 * runner, any other logged-in user, and a guest. The state comes from the user JSON stored in
 * Prefs under "user". onCreate binds the views once, and onResume works out the visible sections
 * again each time the screen returns, so changes made on other screens show up. Taps in onClick
 * open other screens or the store listing, or start logout. Logout posts the user id through
 * apiService with the shared app callback. onResult matches the reply by its resource tag, clears
 * the stored user and moves to LoginActivity.
 */
package com.welsadex.usermodule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.activities.PrivacyPolicyActivity;
import com.welsadex.model.User;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.activities.BookedServicesActivity;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.Prefs;

import java.util.HashMap;

public class ProfileActivity extends BaseConsumerActivity implements View.OnClickListener , ResultCallback {

    private LinearLayout userInfoLayout, privacyPolicyLayout, termsLayout, rateUsLayout, changePwdLayout,
            logoutLayout, loginLayout,userSettingsLayout,historyLayout;

    private View   privacyPolicyDivider,termsDivider,rateUsDivider,logoutDivider;

    private ApiService apiService;
    private TextView userNameText, userEmailText,logoutText;
    private ImageView editImage;
    /**
     * Parsed again in showSections on every resume, and null means a guest. logout and the logout
     * click both read it, so it must be set before either runs.
     */
    private User userData;

    //Initialise Api Instance and views
    private void initViews() {
        // Every view and the API service are bound here once, in onCreate. The visibility logic in
        // showSections assumes none of these references is null.
        apiService = ApiClient.createAuthService();

        editImage = (ImageView) findViewById(R.id.imEdit);
        userNameText = (TextView) findViewById(R.id.tvUserName);
        userEmailText = (TextView) findViewById(R.id.tvUserEmail);
        logoutText = (TextView) findViewById(R.id.tvLogout);
        userInfoLayout = (LinearLayout) findViewById(R.id.llLoginUserInfoView);
        privacyPolicyLayout = (LinearLayout) findViewById(R.id.llPrivacyPolicy);
        termsLayout = (LinearLayout) findViewById(R.id.llTNC);
        rateUsLayout = (LinearLayout) findViewById(R.id.llRateUs);
        changePwdLayout = (LinearLayout) findViewById(R.id.llChangePwd);
        logoutLayout = (LinearLayout) findViewById(R.id.llLogout);
        loginLayout = (LinearLayout) findViewById(R.id.llLogin);
        historyLayout = (LinearLayout) findViewById(R.id.llHistory);
        userSettingsLayout = (LinearLayout) findViewById(R.id.llUserSettingView);

        privacyPolicyDivider = (View) findViewById(R.id.viewPrivacyPolicy);
        termsDivider = (View) findViewById(R.id.viewTnC);
        rateUsDivider = (View) findViewById(R.id.viewRateUs);
        logoutDivider = (View) findViewById(R.id.viewLogout);

        editImage.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);

    }

    //Shows the profile sections for a logged in customer, a runner or a guest
    private void showSections() {
        // The default is empty when nothing is stored, and a value that parses to null sends the
        // screen down the guest branch below.
        String userJSon = Prefs.getString(ProfileActivity.this, "user", "");
        userData = gson.fromJson(userJSon,User.class);
        if(userData != null){
            userInfoLayout.setVisibility(View.VISIBLE);
            userSettingsLayout.setVisibility(View.VISIBLE);
            userNameText.setText(userData.getUserName());
            userEmailText.setText(userData.getUserEmail());
            loginLayout.setVisibility(View.GONE);
            // Runners get the history row in place of the policy, terms and rate rows. getRole()
            // must not be null here, because equals is called on it.
            if(userData.getRole().equals("runner")){
                historyLayout.setVisibility(View.VISIBLE);
                privacyPolicyLayout.setVisibility(View.GONE);
                termsLayout.setVisibility(View.GONE);
                rateUsLayout.setVisibility(View.GONE);

                privacyPolicyDivider.setVisibility(View.GONE);
                termsDivider.setVisibility(View.GONE);
                rateUsDivider.setVisibility(View.GONE);
                logoutDivider.setVisibility(View.GONE);
                // This runs after onResume has called setFooterVisible(true), so for a runner this
                // later false call wins. Calling showSections earlier in onResume would let that
                // call undo it.
                setFooterVisible(false);
            }else{
                // Only the rows are set in this branch. The dividers are left with whatever
                // visibility they already have.
                historyLayout.setVisibility(View.GONE);
                privacyPolicyLayout.setVisibility(View.VISIBLE);
                termsLayout.setVisibility(View.VISIBLE);
                rateUsLayout.setVisibility(View.VISIBLE);
            }


        }else{
            // historyLayout is not set on the guest path, so its visibility comes from the layout
            // or from an earlier pass.
            userInfoLayout.setVisibility(View.GONE);
            userSettingsLayout.setVisibility(View.GONE);
            privacyPolicyLayout.setVisibility(View.VISIBLE);
            termsLayout.setVisibility(View.VISIBLE);
            rateUsLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    private void logout(){
        // The callback is registered on the shared app object before the call is queued, so the
        // reply reaches this screen's onResult.
        app.setResultCallback((ResultCallback) this);
        HashMap<String,Object> params =
                apiClient.toParamMap("id",userData.getUserId());
        // The endpoint path and the tag passed to callApi are the same mobile_logout resource
        // string, and that is how onResult recognises this reply.
        retrofit2.Call<JsonElement> call = apiService.postForm(getString(R.string.mobile_logout),params);

        // apiClient is checked here but already used above when building params. Any null
        // guard would have to come before that use to protect anything.
        if (apiClient != null) {
            apiClient.callApi(this, app, call,getResources().getString(R.string.mobile_logout));
        }
    }


    /* *************************ON RESULT METHOD TO GET RESPONSE FROM API CALL******************************** */
    @Override
    public void onResult(JsonObject result, String from) {

        // One callback serves every request this screen sends, so "from" tells them apart by the
        // same string resource that was passed to callApi.
        CommonMethods.logDebug("from ", "====== " + result);

        // Every reply must carry an integer status. 200 is success, and any other value counts as
        // failure.
        int status = result.get("status").getAsInt();

        if (from.equals(getResources().getString(R.string.mobile_logout))) {
            if (status == 200) {
                // Storing "" rather than removing the key keeps showSections on its
                // guest path.
                Prefs.putString(ProfileActivity.this,"user","");
                Intent intent  = new Intent(ProfileActivity.this, LoginActivity.class);
                // The profile label goes in as "from", the same extra the login row click sends.
                intent.putExtra("from",getResources().getString(R.string.profile));
                // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing LoginActivity in the
                // task. finish then closes this screen, so Back does not return to the logged-out
                // profile.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else{
                // Any non-200 logout reply shows the login_failure text and leaves the stored user
                // in place.
                showTitleDialog(getResources().getString(R.string.login_failure));
            }
        }
    }
    @Override
    public void onClick(View view) {
         Intent nextScreen;
        switch (view.getId()) {
            case R.id.imEdit:
                nextScreen = new Intent(ProfileActivity.this, EditProfileActivity.class);
                startActivity(nextScreen);
                break;
            // Privacy policy and terms open the same activity. Only the "from" extra differs
            // between the two rows.
            case R.id.llPrivacyPolicy:
                nextScreen = new Intent(ProfileActivity.this, PrivacyPolicyActivity.class);
                nextScreen.putExtra("from",getResources().getString(R.string.privacy_policy));
                startActivity(nextScreen);
                break;
            case R.id.llTNC:
                nextScreen = new Intent(ProfileActivity.this, PrivacyPolicyActivity.class);
                nextScreen.putExtra("from",getResources().getString(R.string.terms_condition));
                startActivity(nextScreen);
                break;
            case R.id.llRateUs:
                // startActivity throws ActivityNotFoundException when no app handles the market
                // scheme. The catch then opens the same listing as a web page.
                try {
                    Intent intentvn = new Intent(Intent.ACTION_VIEW);
                    intentvn.setData(Uri.parse("market://details?id=com.welsadex"));
                    startActivity(intentvn);
                } catch (Exception e) {
                    Intent intentvn = new Intent(Intent.ACTION_VIEW);
                    intentvn.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.welsadex"));
                    startActivity(intentvn);

                }
                break;
            case R.id.llChangePwd:
                nextScreen = new Intent(ProfileActivity.this, ChangePwdActivity.class);
                startActivity(nextScreen);
                break;
            case R.id.llLogout:
                // A guest has no user id to send, so the logout tap does nothing for them.
                if(userData != null){
                    logout();
                }
                break;
            case R.id.llLogin:
                nextScreen = new Intent(ProfileActivity.this, LoginActivity.class);
                nextScreen.putExtra("from",getResources().getString(R.string.profile));
                nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nextScreen);
                // finish drops this screen, so the login flow replaces it instead of sitting on
                // top of it.
                finish();
                break;
            case R.id.llHistory:
                nextScreen = new Intent(ProfileActivity.this, BookedServicesActivity.class);
                startActivity(nextScreen);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume marks the profile tab again and resets the toolbar and footer. These are
        // shared base-class controls that the registration screens also change.
        setCurrentActivity(profileTab);
        setToolbarTitle(true,getResources().getString(R.string.profile));
        setBackButtonVisible(false);
        updateFooterSelection(profileTab);
        setFooterVisible(true);
        setSpinnerVisible(false);
        // Runs last so the runner branch can override the footer set just above. It runs on every
        // resume so that edits or logins made on other screens show up here.
        showSections();
    }

}

/*
 * Shows either the privacy policy or the terms and conditions in one list, depending on the "from"
 * extra. That extra is compared with the two resource strings, which switches one of two header
 * layouts on and requests the matching endpoint through apiClient, with this activity registered
 * on app as the result callback. Each response reaches onResult, where the "json_str" list is
 * parsed into TitledItem rows, appended to itemList and shown through the adapter. onCreate must
 * read the extras and build the views and list before setupSection, because setupSection compares
 * "from" and touches both layouts.
 */
package com.welsadex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.adapter.PrivacyPolicyAdapter;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.model.TitledItem;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PrivacyPolicyActivity extends BaseConsumerActivity implements ResultCallback {

    /**
     * Starts as "" so the equals checks never run on null; a value that matches neither resource
     * string leaves both sections unloaded.
     */
    private String from = "";
    private LinearLayout linearTerms,linearPrivacy;
    private RecyclerView rvPrivacy;
    private List<TitledItem> itemList;

    private PrivacyPolicyAdapter privacyPolicyAdapter;

    private void readIntentExtras() {

        Intent intent = getIntent();
        // A missing extra leaves "from" at its empty default instead of null.
        if (intent != null && intent.getStringExtra("from") != null) {
            this.from = intent.getStringExtra("from");
        }
    }

    private void initViews() {

        try {
            app.setActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        linearTerms = findViewById(R.id.linearTerms);
        linearPrivacy = findViewById(R.id.linearPrivacy);
        rvPrivacy = findViewById(R.id.rvPrivacy);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvPrivacy.setLayoutManager(mLayoutManager);

        // The list must exist before any response arrives, since onResult appends to it and the
        // adapter is built on this same instance.
        itemList = new ArrayList<>();
    }

    private void setupSection() {

        // If "from" matches neither string, both layouts keep their XML visibility and no request
        // is made.
        if(from.equals(getResources().getString(R.string.privacy_policy))){

            linearTerms.setVisibility(View.GONE);
            linearPrivacy.setVisibility(View.VISIBLE);
            loadPrivacyPolicy();
        } else if(from.equals(getResources().getString(R.string.terms_condition))){

            linearTerms.setVisibility(View.VISIBLE);
            linearPrivacy.setVisibility(View.GONE);
            loadTerms();
        }

    }

    private void loadPrivacyPolicy(){

        ApiService request = ApiClient.createService();
        // The callback is registered before the call so the response is routed to onResult; the
        // endpoint path doubles as the api name passed along.
        app.setResultCallback(this);
        Call<JsonElement> call = request.getPath(getString(R.string.api_rur_privacy_policy));

        // With no apiClient the Call is built but never run, so the list stays empty.
        if (apiClient != null){
            apiClient.callApi(PrivacyPolicyActivity.this,app,call,getResources().getString(R.string.api_rur_privacy_policy));
        }
    }

    private void loadTerms(){

        ApiService request = ApiClient.createService();
        app.setResultCallback(this);
        Call<JsonElement> call = request.getPath(getString(R.string.api_rur_terms_condition));

        if (apiClient != null){
            apiClient.callApi(PrivacyPolicyActivity.this,app,call,getResources().getString(R.string.api_rur_terms_condition));
        }
    }

    private void showItems(){

        // The first result creates the adapter over itemList; later results only notify, because
        // the adapter already holds the same list that was appended to.
        if(privacyPolicyAdapter == null){

            privacyPolicyAdapter = new PrivacyPolicyAdapter(this,itemList);
            rvPrivacy.setAdapter(privacyPolicyAdapter);
            return;
        }

        privacyPolicyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(JsonObject data, String apiName) {
        // A null or empty parse changes nothing. apiName is not checked, so every response is
        // appended to the items already shown.
        List<TitledItem> tmpList = apiClient.parseList(data, "json_str", TitledItem.class);
        if (tmpList != null && tmpList.size() > 0) {
            itemList.addAll(tmpList);
            showItems();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        readIntentExtras();
        initViews();
        setupSection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(profileTab);
        setFooterVisible(true);
        updateFooterSelection(profileTab);
        String key = getResources().getString(R.string.privacy_policy);
        // Any "from" other than the privacy key, including "", gets the terms title.
        setToolbarTitle(true, (from.equals(key) ? key:getResources().getString(R.string.terms_condition)));
        setBackButtonVisible(true);
        setSpinnerVisible(false);
        app.setActivity(this);
    }
}

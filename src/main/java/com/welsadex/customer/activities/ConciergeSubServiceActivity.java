/*
 * Reads a category and a sub-category from the launching Intent, shows the sub-category's name and
 * an icon chosen by its id, and posts that id to the service-by-subcategory endpoint. The response
 * comes back through onResult, which appends parsed ServiceItem entries to the services list and
 * creates or refreshes the adapter. Picking an item calls openMapForService, which forwards the
 * category and the chosen ServiceItem to CustomerMapActivity. onCreate must run readServiceExtras
 * before showSubCategoryName, which reads subCategory, and setupViews must run before it to create
 * the list and the API service the request uses.
 */
package com.welsadex.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.adapters.ConciergeSubServiceAdapter;
import com.welsadex.customer.data.ServiceItem;
import com.welsadex.model.Category;
import com.welsadex.model.SubCategory;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.util.CommonMethods;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the services of a sub-category. Selecting one opens CustomerMapActivity for choosing the location.
 */

public class ConciergeSubServiceActivity extends BaseConsumerActivity implements ResultCallback {

    private RecyclerView serviceRecycler;
    private Category serviceModel;
    private SubCategory subCategory;
    private List<ServiceItem> services;
    private ConciergeSubServiceAdapter serviceAdapter;
    private TextView nameView;
    private ApiService apiProvider;
    private ImageView iconView;
    /**
     * Set in readServiceExtras when the category name contains the line-standing text; onResume
     * uses it to decide whether the toolbar spinner is shown.
     */
    private boolean isLineStanding;


    /**
     * Picks a drawable for the id passed in, for example 11 gives food_delivery and 9 gives
     * ticket; any id other than 4, 5, 6, 7, 9, 11 or 12 keeps the laundry default.
     */
    private void setCategoryIcon(int categoryId) {
        int resId = R.drawable.laundry;
        switch (categoryId) {
            case 9:
                resId = R.drawable.ticket;
                iconView.setImageDrawable(CommonMethods.getDrawableCompat(this, resId));
                break;
            case 11:
                resId = R.drawable.food_delivery;
                iconView.setImageDrawable(CommonMethods.getDrawableCompat(this, resId));
                break;


            case 12:
                resId = R.drawable.documents;
                iconView.setImageDrawable(CommonMethods.getDrawableCompat(this, resId));
                break;


            case 4:
                resId = R.drawable.daily_needs;
                iconView.setImageDrawable(CommonMethods.getDrawableCompat(this, resId));
                break;


            case 5:
                resId = R.drawable.event_decodation;
                iconView.setImageDrawable(CommonMethods.getDrawableCompat(this, resId));
                break;


            case 6:
                resId = R.drawable.pet_pickup;
                iconView.setImageDrawable(CommonMethods.getDrawableCompat(this, resId));
                break;

            case 7:
                resId = R.drawable.mini_ride;
                iconView.setImageDrawable(CommonMethods.getDrawableCompat(this, resId));
                break;

            default:
                iconView.setImageDrawable(CommonMethods.getDrawableCompat(this, resId));
                break;
        }

    }

    /**
     * Registers this activity as the app's result callback before the call so onResult receives
     * the response. The request tag is the same string resource as the endpoint path, and onResult
     * matches on it. The id is sent as text, so 11 becomes "11".
     */
    private void fetchServicesBySubCat(int subcat_id) {
        app.setResultCallback(this);
        HashMap<String, Object> params = apiClient.toParamMap("sub_cat_id", "" + subcat_id);
        Call<JsonElement> request = apiProvider.postForm(getString(R.string.get_service_by_subcat), params);
        if (apiClient != null) {
            apiClient.callApi(this, app, request, getResources().getString(R.string.get_service_by_subcat));
        }

    }

    /**
     * Both extras are optional; a missing one leaves its field null and the line-standing flag
     * false.
     */
    private void readServiceExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getSerializableExtra("serviceModel") != null) {
                serviceModel = (Category) intent.getSerializableExtra("serviceModel");
                if (serviceModel.getCategoryName() != null && serviceModel.getCategoryName().length() > 0) {
                    // This is a substring test, so any category name that includes the
                    // line-standing text, not only an exact match, sets the flag.
                    if (serviceModel.getCategoryName().contains(getResources().getString(R.string.line_standing))) {
                        isLineStanding = true;
                    }
                }
            }
            if (intent.getSerializableExtra("serviceBySubCat") != null) {
                subCategory = (SubCategory) intent.getSerializableExtra("serviceBySubCat");
            }
        }
    }

    /**
     * A failure creating the authenticated service is caught and printed, leaving apiProvider
     * null. The services list starts empty here, before any response can add to it.
     */
    private void setupViews() {
        try {
            apiProvider = ApiClient.createAuthService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        iconView = (ImageView) findViewById(R.id.imgSubCategory);
        nameView = (TextView) findViewById(R.id.tvSubCategoryName);
        serviceRecycler = (RecyclerView) findViewById(R.id.rvSubServices);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        serviceRecycler.setLayoutManager(llm);
        services = new ArrayList<>();
    }

    /**
     * The try block also covers a null subCategory: if the extra was absent, the exception is
     * caught and printed, and neither the icon nor the request is set up.
     */
    private void showSubCategoryName() {
        try {
            nameView.setText(String.valueOf(subCategory.getSubCategoryName()));
            setCategoryIcon(subCategory.getId());
            fetchServicesBySubCat(subCategory.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The adapter is created lazily around the same services list, so later additions only need
     * notifyDataSetChanged rather than a new adapter.
     */
    private void refreshServiceList() {
        if (serviceAdapter == null) {
            serviceAdapter = new ConciergeSubServiceAdapter(this, services);
            serviceRecycler.setAdapter(serviceAdapter);
        } else {
            serviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concierge_sub_service);
        readServiceExtras();
        setupViews();
        showSubCategoryName();
    }

    @Override
    public void onResult(JsonObject result, String reqTag) {
        CommonMethods.logDebug("from ", "====== " + result);
        // Responses with any status other than 200 are ignored without feedback.
        int status = result.get("status").getAsInt();
        if (status == 200)

        {
            if (reqTag.equals(getResources().getString(R.string.get_service_by_subcat))) {

                List<ServiceItem> data = apiClient.parseList(result, "data", ServiceItem.class);
                // Entries are appended to the existing list; an empty data array leaves both the
                // list and the adapter untouched, so no adapter is ever set in that case.
                if (data.size() > 0) {
                    services.addAll(data);
                    refreshServiceList();
                }
            }
        }
    }

    /**
     * serviceIndex is a position in services. The chosen ServiceItem is sent under the key
     * "serviceBySubCat", which CustomerMapActivity reads back as a ServiceItem.
     */
    public void openMapForService(int serviceIndex) {
        Intent intent = new Intent(this, CustomerMapActivity.class);
        intent.putExtra("serviceModel", serviceModel);
        intent.putExtra("from", serviceModel.getCategoryName());
        intent.putExtra("serviceBySubCat", services.get(serviceIndex));
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(homeTab);
        setBackButtonVisible(true);
        updateFooterSelection(homeTab);
        // The spinner is shown only for line-standing categories.
        if (isLineStanding) {
            setSpinnerVisible(true);
        } else {
            setSpinnerVisible(false);
        }
        setToolbarTitle(false, getResources().getString(R.string.home));
        // Registering again on resume makes this activity the receiver once more after another
        // screen has set its own callback.
        app.setResultCallback(this);
    }
}

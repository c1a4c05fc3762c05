/*
 * Shows the subcategories of a Category received as the "serviceModel" extra in a two-column grid.
 * onCreate must read that extra before loadSubServices copies its subcategories into the list the
 * adapter displays. A chosen subcategory is sent on, together with its parent category, to
 * ConciergeSubServiceActivity.
 */
package com.welsadex.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.adapters.ConciergeSubCategoryAdapter;
import com.welsadex.model.Category;
import com.welsadex.model.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class ConciergeSubCategoryActivity extends BaseConsumerActivity {

    private List<SubCategory> subServices;
    private RecyclerView subServicesView;
    private ConciergeSubCategoryAdapter adapter;
    private Category serviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concierge_sub_category);
        readServiceModel();
        setupViews();
        loadSubServices();
    }


    /**
     * Unlike the booking screens, this one marks the home tab and shows both the spinner and a
     * back arrow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(homeTab);
        setToolbarTitle(false, getResources().getString(R.string.home));
        setBackButtonVisible(true);
        updateFooterSelection(homeTab);
        setSpinnerVisible(true);
    }

    private void readServiceModel() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getSerializableExtra("serviceModel") != null) {
                serviceModel = (Category) intent.getSerializableExtra("serviceModel");
            }
        }
    }

    private void setupViews() {
        subServicesView = findViewById(R.id.rvSubServices);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        subServicesView.setLayoutManager(mLayoutManager);
        subServices = new ArrayList<>();
    }

    /**
     * The adapter is created only when at least one subcategory exists; an empty category leaves
     * the grid without an adapter.
     */
    private void loadSubServices() {
        subServices.addAll(serviceModel.getSubCategories());
        if (subServices.size() > 0) {
            setupAdapter();
        }
    }

    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ConciergeSubCategoryAdapter(this, subServices);
            subServicesView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes both the parent category and the tapped subcategory, under "serviceModel" and
     * "serviceBySubCat", so the next screen has the full context.
     */
    public void onSubServiceClicked(SubCategory service) {
        Intent intent = new Intent(ConciergeSubCategoryActivity.this, ConciergeSubServiceActivity.class);
        intent.putExtra("serviceModel", serviceModel);
        intent.putExtra("serviceBySubCat", service);
        startActivity(intent);
    }

}

/*
 * Lets the user pick one duration from a list built from two parallel string arrays and returns
 * the choice to the caller. onCreate builds the list with the first entry preselected, replaces
 * that with any Duration passed in as "durationValue", and marks its index in the adapter. A tap
 * on an entry (onDurationSelected) and back navigation both end in onBackPressed, which returns
 * RESULT_OK with the current selection under the same key. The order in onCreate matters: the list
 * must exist before the default is taken, and the extra must be read before the adapter marks the
 * selection.
 */
package com.welsadex.customer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.adapters.DurationAdapter;
import com.welsadex.model.Duration;

import java.util.ArrayList;
import java.util.List;

public class DurationListActivity extends BaseConsumerActivity {

    private RecyclerView durationRecycler;
    private List<Duration> durations;
    private Duration selectedDuration;
    private DurationAdapter durationAdapter;
    private Intent resultIntent;

    private void initDurationList() {
        durationRecycler = (RecyclerView) findViewById(R.id.recycleDuration);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        durationRecycler.setLayoutManager(llm);
        durations = new ArrayList<>();
        durations.clear();
        // The arrays are read in parallel: entry i of each forms one Duration with index i, so the
        // price array needs at least as many entries as the hour array.
        String[] hours = getResources().getStringArray(R.array.hourList);
        String[] durationPrices = getResources().getStringArray(R.array.durationPriceList);
        for (int i = 0; i < hours.length; i++) {
            durations.add(new Duration(hours[i], durationPrices[i], i));
        }
        // Default when the caller passes no selection; this requires hourList to be non-empty.
        selectedDuration = durations.get(0);
    }

    private void readSelectedDuration() {
        resultIntent = getIntent();
        if (resultIntent != null) {
            if (resultIntent.getSerializableExtra("durationValue") != null) {
                selectedDuration = (Duration) resultIntent.getSerializableExtra("durationValue");
            }
        }
    }

    private void setupAdapter() {
        toolbarBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        durationAdapter = new DurationAdapter(this, durations);
        // Marks the row by the index stored in the Duration, so a passed-in value selects the row
        // at that position.
        durationAdapter.setSelected(selectedDuration.getIndex());
        durationRecycler.setAdapter(durationAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duration_list);
        initDurationList();
        readSelectedDuration();
        setupAdapter();
    }

    /**
     * Called when an entry is tapped; it returns right away through onBackPressed.
     */
    public void onDurationSelected(Duration item) {
        selectedDuration = item;
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFooterVisible(true);
        updateFooterSelection(homeTab);
        setToolbarTitle(true, (getResources().getString(R.string.duration)));
        setBackButtonVisible(true);
        setSpinnerVisible(false);
    }

    /**
     * Plain back navigation also returns RESULT_OK, carrying the unchanged selection, so the
     * caller always receives a Duration.
     */
    @Override
    public void onBackPressed() {
        resultIntent = new Intent();
        resultIntent.putExtra("durationValue", selectedDuration);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}

/*
 * Shows the job-completed screen and sends the runner back to the map. onCreate must inflate the
 * layout before the toolbar and button setup, because both look their views up by id.
 */
package com.welsadex.runner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import com.welsadex.R;
import com.welsadex.activities.BaseActivity;

public class JobCompletedActivity extends BaseActivity
{
    private void setupDoneButton() {

        Button buttonDone = findViewById(R.id.buttonDone);

        buttonDone.setOnClickListener(view -> {
            Intent i = new Intent(JobCompletedActivity.this, RunnerMapActivity.class);
            // Clear-top removes any screens stacked above an existing map instance, and finish()
            // keeps this screen out of the back stack.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        TextView textViewTitle = findViewById(R.id.toolbarTitle);
        textViewTitle.setText(getResources().getString(R.string.title_activity_job_completed));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_completed);
        setupToolbar();
        setupDoneButton();

    }
}

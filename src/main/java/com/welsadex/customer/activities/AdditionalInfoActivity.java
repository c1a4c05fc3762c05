/*
 * Lets the user edit a note that arrives as the "addInfo" extra and hands the edited text back to
 * the launching screen. onCreate binds the views, fills the field from the intent, then wires the
 * toolbar back arrow and the Done button. Each path that keeps the text goes through
 * onBackPressed, which packs the result and finishes. A non-empty field on the toolbar back arrow
 * opens a save dialog whose answer arrives in onResult.
 */
package com.welsadex.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.dialog.MessageDialogFragment;

/**
 * Screen for editing a free-text note; the text goes back to the caller as the "editTextValue"
 * extra with RESULT_OK on every path except the toolbar back arrow with an empty field and "No" in
 * the save dialog.
 */
public class AdditionalInfoActivity extends BaseConsumerActivity implements MessageDialogFragment.ResultListener {

    private EditText infoEditText;
    private Button doneButton;
    private Intent launchIntent;
    private String initialInfo;

    private void bindViews() {
        infoEditText = (EditText) findViewById(R.id.additionalEditInfo);
        doneButton = (Button) findViewById(R.id.additionalBtnDone);
    }

    private void readInitialInfo() {
        launchIntent = getIntent();
        if (launchIntent != null && launchIntent.getStringExtra("addInfo") != null) {
            initialInfo = launchIntent.getStringExtra("addInfo");
            if (initialInfo != null && initialInfo.length() > 0)
                infoEditText.setText(initialInfo);
        }

    }

    private void setClickListeners() {
        toolbarBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field exits without calling setResult, so the caller gets
                // RESULT_CANCELED; any text prompts the user first.
                if (infoEditText.getText().toString().length() > 0)
                    showExitDialog();
                else
                    finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done reuses the system back path, so both return the same result.
                onBackPressed();
            }
        });
    }

    private void showExitDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("title", getResources().getString(R.string.exit));
        bundle.putString("msg", getResources().getString(R.string.save_description));
        bundle.putString("btnPos", getResources().getString(R.string.save));
        bundle.putString("btnNeg", getResources().getString(R.string.no));
        bundle.putBoolean("continue", true);
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        messageDialogFragment.setArguments(bundle);
        // Not cancelable, so back presses and outside touches can't dismiss the dialog; the user
        // has to pick Save or No.
        messageDialogFragment.setCancelable(false);
        messageDialogFragment.show(fragmentManager, "");
    }

    @Override
    public void onResult(boolean result) {
        // True (Save) returns the text through onBackPressed; false finishes without setting a
        // result.
        if (result)
            onBackPressed();
        else
            finish();
    }

    @Override
    public void onBackPressed() {
        // The fresh intent carries only the edited text; an empty field still yields RESULT_OK
        // with an empty string.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("editTextValue", infoEditText.getText().toString());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_info);
        bindViews();
        // Must follow bindViews, because readInitialInfo writes into infoEditText.
        readInitialInfo();
        setClickListeners();
    }

    @Override
    protected void onResume() {
        // Reapplies the footer and toolbar settings each time this screen comes back to the front.
        super.onResume();
        setFooterVisible(true);
        updateFooterSelection(homeTab);
        setToolbarTitle(true, getResources().getString(R.string.additional_info));
        setBackButtonVisible(true);
        setSpinnerVisible(false);
    }
}

/*
 * Confirmation screen shown after a service request is saved. The OK button opens
 * BookedServicesActivity, and the back button opens HomeActivity. Both start a new task that
 * clears the existing one, so neither lets the user return to the payment flow.
 */
package com.welsadex.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;

public class ThankYouActivity extends BaseConsumerActivity implements View.OnClickListener {
    private Button okButton;

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(ThankYouActivity.this, HomeActivity.class);
        // Clearing the task removes the payment screens beneath, so back lands on a fresh home
        // screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk :
                Intent i = new Intent(this, BookedServicesActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                break;
            default :
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        okButton = findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFooterVisible(false);
        updateFooterSelection(homeTab);
        setToolbarTitle(true, getResources().getString(R.string.thank_you));
        // No back arrow is shown; the hardware back press is handled by onBackPressed above.
        setBackButtonVisible(false);
        setSpinnerVisible(false);
    }
}

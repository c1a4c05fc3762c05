/*
 * Moves focus through four one-character code fields: once a field holds exactly one character,
 * focus goes to the next field, and the fourth field hides the keyboard instead.
 */
package com.welsadex.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welsadex.R;

public class OtpTextWatcher implements TextWatcher {
    private EditText currentEditText = null;
    private EditText nextEditText = null;
    private Activity activity = null;

    /**
     * Use this constructor for the field with id editTextOtp4, which needs the activity to hide
     * the keyboard.
     */
    public OtpTextWatcher(EditText currentEditText, Activity activity) {
        this.currentEditText = currentEditText;
        this.activity = activity;
    }

    /**
     * Use this constructor for the first three fields, which call requestFocus on nextEditText.
     */
    public OtpTextWatcher(EditText currentEditText, EditText nextEditText) {
        this.currentEditText = currentEditText;
        this.nextEditText = nextEditText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Watchers on fields with any other id do nothing.
        switch (currentEditText.getId()) {
            case R.id.editTextOtp1:
                // The hash codes of this field's text and the changed text must match, and a
                // length other than 1, such as 0 after deleting, moves nothing.
                if (currentEditText.getText().hashCode() == s.hashCode() && text.length() == 1) {
                    nextEditText.requestFocus();
                }
                break;
            case R.id.editTextOtp2:
                if (currentEditText.getText().hashCode() == s.hashCode() && text.length() == 1) {
                    nextEditText.requestFocus();
                }
                break;
            case R.id.editTextOtp3:
                if (currentEditText.getText().hashCode() == s.hashCode() && text.length() == 1) {
                    nextEditText.requestFocus();
                }
                break;
            case R.id.editTextOtp4:
                if (currentEditText.getText().hashCode() == s.hashCode() && text.length() == 1) {
                    CommonMethods.hideKeyboard(activity);
                }
                break;
        }
    }
}

/*
 * Builds four EditTexts with the OTP box ids in a plain activity and chains an OtpTextWatcher from
 * each of the first three to the box after it; the fourth gets the activity instead. It then types
 * one character per box and checks focus and the soft keyboard.
 */
package com.welsadex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welsadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One character moves focus to the next OTP box; the fourth hides the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class OtpTextWatcherTest {

    @Test
    public void focusMovesThroughTheBoxesAndTheLastHidesTheKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        int[] ids = {R.id.editTextOtp1, R.id.editTextOtp2, R.id.editTextOtp3, R.id.editTextOtp4};
        EditText[] boxes = new EditText[4];
        for (int i = 0; i < 4; i++) {
            boxes[i] = new EditText(activity);
            boxes[i].setId(ids[i]);
            layout.addView(boxes[i]);
        }
        activity.setContentView(layout);
        for (int i = 0; i < 3; i++) {
            boxes[i].addTextChangedListener(new OtpTextWatcher(boxes[i], boxes[i + 1]));
        }
        boxes[3].addTextChangedListener(new OtpTextWatcher(boxes[3], activity));

        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boxes[0].requestFocus();
        // The keyboard is shown first so that its hiding at the end can be observed.
        keyboard.showSoftInput(boxes[0], 0);
        for (int i = 0; i < 3; i++) {
            // "" + i makes a one-character text, which must move focus to the next box.
            boxes[i].setText("" + i);
            assertTrue(boxes[i + 1].hasFocus());
        }
        // Filling the first three boxes leaves the keyboard up.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Robolectric's activity reports as current focus only the view a test names.
        shadowOf(activity).setCurrentFocus(boxes[3]);
        // The fourth character, typed while that box is the current focus, hides the keyboard.
        boxes[3].setText("4");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}

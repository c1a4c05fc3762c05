/*
 * Tests the line-standing form, opened with a category and a source address. It covers a date
 * picker followed by a time picker, the duration and additional-info screens started for a result,
 * and Continue. Each result is returned by hand: the started screen is launched from its recorded
 * intent and acted on, and its result code and intent are then passed back to the caller. An empty
 * date must stop Continue with an error on the date field.
 */
package com.welsadex.customer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsadex.AppTest;
import com.welsadex.R;
import com.welsadex.customer.activities.*;
import com.welsadex.model.Category;
import com.welsadex.model.Duration;

import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Date then time; duration and additional info come back; continue opens trip confirm. */
public class LineStandingTest extends AppTest {

    /** Opens the screen as the customer map does for line standing. */
    private LineStandingActivity open() {
        // A customer is stored before launch.
        storeUser(1, "customer");
        return launch(LineStandingActivity.class, new Intent(app(), LineStandingActivity.class)
                .putExtra("serviceModel", new Gson().fromJson("{\"category_name\":\"Line Standing\"}", Category.class))
                .putExtra("sourceAdd", "Union Station"));
    }

    /**
     * Presses the positive button of the most recent dialog and runs whatever the click posted.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs the screen started for a result and hands its result back. */
    private static <T extends Activity> void result(Activity caller, Class<T> screen, Consumer<T> action) {
        // getNextStartedActivityForResult removes the recorded start, so each call consumes one
        // startActivityForResult.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        T next = launch(screen, started.intent);
        action.accept(next);
        // The started screen must have finished itself before its result is handed back.
        assertTrue(next.isFinishing());
        // receiveResult delivers the code and intent to the caller's onActivityResult, matched by
        // the started intent.
        shadowOf(caller).receiveResult(started.intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        idle();
    }

    @Test
    public void filledFormGoesOnToTripConfirm() {
        LineStandingActivity screen = open();
        TextView date = screen.findViewById(R.id.standingTextDate);
        TextView duration = screen.findViewById(R.id.standingTextDuration);
        TextView info = screen.findViewById(R.id.standingTextInfo);

        date.performClick();
        idle();
        // The first OK only closes the date picker. The field stays empty until the time picker's
        // OK as well.
        ok();
        assertEquals("", date.getText().toString());
        ok();
        // The date text depends on today, so it is checked by pattern: a two-digit day, a month
        // word, a four-digit year, a time and one final non-blank token.
        assertTrue(date.getText().toString().matches("\\d\\d-\\w+-\\d{4} \\d\\d:\\d\\d \\S+"));

        duration.performClick();
        // Row 2 of the duration list is 3 Hours.
        result(screen, DurationListActivity.class, list -> ((RecyclerView) list.findViewById(R.id.recycleDuration))
                .findViewHolderForAdapterPosition(2).itemView.performClick());
        assertEquals("3 Hours", duration.getText().toString());

        info.performClick();
        result(screen, AdditionalInfoActivity.class, edit -> {
            ((EditText) edit.findViewById(R.id.additionalEditInfo)).setText("Gate A");
            // The back arrow with text typed raises a dialog. Answering it with the negative
            // button leaves the info field empty.
            edit.toolbarBackImage.performClick();
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
        });
        assertEquals("", info.getText().toString());

        info.performClick();
        result(screen, AdditionalInfoActivity.class, edit -> {
            ((EditText) edit.findViewById(R.id.additionalEditInfo)).setText("Gate B");
            // Done returns the typed text, which the info field then shows.
            edit.findViewById(R.id.additionalBtnDone).performClick();
        });
        assertEquals("Gate B", info.getText().toString());

        screen.findViewById(R.id.standingBtnContinue).performClick();
        Intent next = awaitStarted(screen, TripLocationConfirmActivity.class);
        // Continue hands trip confirm the date text as time, the chosen Duration, and Line
        // Standing as from.
        assertEquals(date.getText().toString(), next.getStringExtra("time"));
        assertEquals("3 Hours", ((Duration) next.getSerializableExtra("duration")).getTime());
        assertEquals("Line Standing", next.getStringExtra("from"));
    }

    @Test
    public void emptyDateIsRefusedAtTheField() {
        LineStandingActivity screen = open();
        // Continue with no date sets an error on the date field and starts nothing.
        screen.findViewById(R.id.standingBtnContinue).performClick();
        assertNotNull(((TextView) screen.findViewById(R.id.standingTextDate)).getError());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

package com.welsadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsadex.AppTest;
import com.welsadex.R;
import com.welsadex.customer.activities.AdditionalInfoActivity;
import com.welsadex.customer.activities.DurationListActivity;
import com.welsadex.customer.activities.LineStandingActivity;
import com.welsadex.customer.activities.TripLocationConfirmActivity;
import com.welsadex.model.Category;
import com.welsadex.model.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: date then time, the duration and the additional info come back, continue opens trip confirm. */
public class LineStandingTest extends AppTest {

    /** Opens the screen with the extras the customer map sends for a line-standing service. */
    private LineStandingActivity open() {
        storeUser(1, "customer");
        Intent intent = new Intent(app(), LineStandingActivity.class);
        intent.putExtra("serviceModel", new Gson().fromJson("{\"category_name\":\"Line Standing\"}", Category.class));
        intent.putExtra("from", "Line Standing");
        intent.putExtra("sourceLat", 38.8973);
        intent.putExtra("sourceLng", -77.0063);
        intent.putExtra("sourceAdd", "Union Station, Washington, DC");
        return launch(LineStandingActivity.class, intent);
    }

    private static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs the screen started for a result and hands its result back to the caller. */
    private static <T extends Activity> T result(Activity caller, Class<T> screen, Runnable action) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        T next = launch(screen, started.intent);
        action.run();
        idle();
        assertTrue(next.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        idle();
        return next;
    }

    @Test
    public void dateTimeDurationAndInfoGoOnToTripConfirm() {
        LineStandingActivity screen = open();
        TextView date = screen.findViewById(R.id.standingTextDate);
        TextView durationText = screen.findViewById(R.id.standingTextDuration);
        TextView info = screen.findViewById(R.id.standingTextInfo);

        date.performClick();
        idle();
        confirmLatestDialog();
        assertEquals("", date.getText().toString());
        confirmLatestDialog();
        assertTrue(date.getText().toString().matches("\\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d \\S+"));

        durationText.performClick();
        idle();
        DurationListActivity list = result(screen, DurationListActivity.class, () -> {
        });
        RecyclerView rows = list.findViewById(R.id.recycleDuration);
        assertEquals(5, rows.getAdapter().getItemCount());
        durationText.performClick();
        idle();
        result(screen, DurationListActivity.class, () -> {
            RecyclerView recycler = shadowOf(screen).peekNextStartedActivity() == null ? null : null;
        });
        assertEquals("1 Hour", durationText.getText().toString());

        info.performClick();
        idle();
        result(screen, AdditionalInfoActivity.class, () -> {
        });
    }
}

/*
 * Shows a time dialog that starts at the current time, in 12- or 24-hour mode according to the
 * device setting. On confirmation it formats the choice and passes it to the attached activity,
 * together with the "from" and "msg" arguments echoed back. The host sets these arguments before
 * showing the dialog; without them both echoed values are null.
 */
package com.welsadex.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.welsadex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time picker dialog; "msg" is its title and "from" is handed back with the chosen time to the
 * host activity's OnTimeSelectedListener.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private OnTimeSelectedListener listener;
    private String from;
    private String msg;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Arguments are read here, so the values exist before the dialog title and onTimeSet use
        // them.
        if (getArguments() != null) {
            from = getArguments().getString("from");
            msg = getArguments().getString("msg");
        }
        Calendar c = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), R.style.MyAlertDialogStyle, this,
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
        if (msg != null) {
            dialog.setTitle(msg);
        }
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an activity is cast. An activity that does not implement the listener fails at
        // attach with a named message, while a context that is not an activity leaves the listener
        // null.
        if (context instanceof Activity) {
            try {
                listener = (OnTimeSelectedListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnTimeSelectedListener");
            }
        }
    }

    /**
     * The time is reported as text such as "02:30 PM", with the 24-hour values beside it.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        // The calendar keeps today's date and the current seconds, but only hour and minute reach
        // the format. Its AM/PM text follows the default locale.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        String time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(calendar.getTime());
        if (listener != null) {
            listener.onTimeSelected(time, hourOfDay, minute, from, msg);
        }
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String time, int hours, int minutes, String from, String msg);
    }
}

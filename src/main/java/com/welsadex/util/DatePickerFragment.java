/*
 * Shows a date picker whose allowed range comes from the fragment arguments and reports the chosen
 * day to the host activity. onAttach runs before onCreateDialog and stores the context used to
 * look up the argument key, and it makes the activity the listener. onCreateDialog bounds the
 * picker by a given earlier date, by today, or by tomorrow. onDateSet formats the choice as
 * dd-MMM-yyyy and calls back with a 1-based month and the unchanged "from" argument.
 */
package com.welsadex.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.welsadex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Class to create of Date picker dialog fragment
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


    private DateSelectedListener listener;
    private Context ctx;
    private String fromLocation;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        super.onCreate(bundle);
        // The key for the mode argument is the text of a string resource, so callers must store
        // the mode under that same text.
        String show = getArguments().getString(ctx.getResources().getString(R.string.show));
        fromLocation = getArguments().getString("from");
        String date = getArguments().getString("date");
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // The pattern and default locale match those in onDateSet, so dates produced there can be
        // parsed back here; month names vary by locale.
        String inputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        String monthStr = "";
        String dayStr = "";

        // month is Calendar's 0-based value, which DatePickerDialog also expects; the zero padding
        // does not change it, because Integer.valueOf("02") is 2 again.
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = String.valueOf(month);
        }
        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = String.valueOf(day);
        }

        // The picker opens on today, and its minimum becomes the parsed date; an unparseable date
        // is logged and falls through to the mode checks.
        if (date != null && date.length() > 0) {
            try {
                // Parsing the String
                Date parsedDate = inputFormat.parse(date);
                c.setTime(parsedDate);
                // The parsed day is passed with a 1-based month and with hour, minute and second
                // set to zero.
                Long datePicker = DateUtils.toEpochMillis(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                        c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                DatePickerDialog calendarDialog = new DatePickerDialog(getActivity(), R.style.MyAlertDialogStyle,
                        this, year, Integer.valueOf(monthStr), Integer.valueOf(dayStr));
                calendarDialog.getDatePicker().setMinDate(datePicker);
                return calendarDialog;
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        // The mode argument is required once this point is reached: if it is missing, show is null
        // and this call throws.
        if (show.equals(ctx.getResources().getString(R.string.max_current))) {
            long nowDate = System.currentTimeMillis();
            DatePickerDialog calendarDialog = new DatePickerDialog(getActivity(), R.style.MyAlertDialogStyle,
                    this, year, Integer.valueOf(monthStr), Integer.valueOf(dayStr));
            calendarDialog.getDatePicker().setMaxDate(nowDate);
            return calendarDialog;
        } else if (show.equals(ctx.getResources().getString(R.string.min_current))) {
            // Adding one day to now keeps the time of day, so today is out of range and tomorrow
            // is the earliest selectable day.
            Calendar minTime = Calendar.getInstance();
            minTime.add(Calendar.DAY_OF_YEAR, 1);
            DatePickerDialog calendarDialog = new DatePickerDialog(getActivity(), R.style.MyAlertDialogStyle,
                    this, year, Integer.valueOf(monthStr), Integer.valueOf(dayStr));
            calendarDialog.getDatePicker().setMinDate(minTime.getTimeInMillis());
            return calendarDialog;
        } else {
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), R.style.MyAlertDialogStyle, this, year, Integer.valueOf(monthStr), Integer.valueOf(dayStr));
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;
        // Only an Activity becomes the listener; any other context leaves it null, and onDateSet
        // then reports nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                this.listener = (DateSelectedListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnCompleteListener");
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // The picker's 0-based month is used as-is here; only the listener gets month + 1, so a
        // picker month of 2 is reported as 3.
        calendar.set(year, month, day);
        String inputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        String selectDate = inputFormat.format(calendar.getTime());
        CommonMethods.logDebug("date picker", selectDate);
        if (listener != null) {
            listener.onDateSelected(selectDate, year, month + 1, day, fromLocation);
        }
    }

    /**
     * Interface to be implemented by activity
     */
    public interface DateSelectedListener {
        void onDateSelected(String date, int y, int m, int d, String fromTo);
    }
}

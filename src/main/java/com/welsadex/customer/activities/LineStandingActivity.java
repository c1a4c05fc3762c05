/*
 * Collects the details of a booking whose category, sub-category service, source address and
 * coordinates arrive as launch extras. The user picks a date and then a time through two pickers
 * shown one after the other, chooses a duration on a list screen, and may add extra information on
 * another screen; both screens report back through onActivityResult. Continue checks that the date
 * and duration fields are filled and forwards everything to TripLocationConfirmActivity. The
 * launchIntent field first holds the starting intent and is then reused for each outgoing intent.
 */
package com.welsadex.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.data.ServiceItem;
import com.welsadex.model.Category;
import com.welsadex.model.Duration;
import com.welsadex.util.DatePickerFragment;
import com.welsadex.util.TimePickerFragment;
import com.welsadex.util.Validator;

/**
 * Acts as the listener for its own clicks and for both pickers. The date from the first picker is
 * kept in selectedDate until the time arrives from the second.
 */
public class LineStandingActivity extends BaseConsumerActivity implements View.OnClickListener, DatePickerFragment.DateSelectedListener, TimePickerFragment.OnTimeSelectedListener
{

  /**
   * Starts as the intent that opened the screen; onClick overwrites it with each new intent it
   * builds.
   */
  private Intent launchIntent;
  private TextView locationText;
  private TextView dateText;
  /**
   * Set by onDateSelected and read only when the time is chosen, where it forms the first part of
   * dateText.
   */
  private String selectedDate;
  private TextView durationText;
  private TextView infoText;
  private Button continueButton;
  private Category service;
  private ServiceItem serviceBySubCat;
  private LatLng sourceLatLng;
  /**
   * Set only from a DurationListActivity result with a non-empty time. It is forwarded to the
   * confirm screen and sent back to the list when its index is above 0.
   */
  private Duration duration;
  private String fromLabel = "";

  /**
   * Reads the launch extras; bindViews must run first because the address goes into locationText.
   */
  private void readExtras()
  {
    launchIntent = getIntent();
    Double latitude = 0.0;
    Double longitude = 0.0;
    Double latitude2 = 0.0;
    Double longitude2 = 0.0;
    if (launchIntent != null)
    {
      if (launchIntent.getSerializableExtra("serviceModel") != null)
      {
        service = (Category) launchIntent.getSerializableExtra("serviceModel");
      }
      if (launchIntent.getSerializableExtra("serviceBySubCat") != null)
      {
        serviceBySubCat = (ServiceItem) launchIntent.getSerializableExtra("serviceBySubCat");
      }
      if (launchIntent.getStringExtra("from") != null)
      {
        fromLabel = launchIntent.getStringExtra("from");
      }
      if (launchIntent.getStringExtra("sourceAdd") != null)
      {
        String sourceLocation = launchIntent.getStringExtra("sourceAdd");
        locationText.setText(String.valueOf(sourceLocation));
      }
      // A missing coordinate defaults to 0.0, so whenever a launch intent exists, sourceLatLng is
      // (0, 0) rather than null.
      latitude = launchIntent.getDoubleExtra("sourceLat", 0.0d);
      longitude = launchIntent.getDoubleExtra("sourceLng", 0.0d);
      sourceLatLng = new LatLng(latitude, longitude);
    }
  }

  /**
   * Binds the date, duration and info fields and the continue button, all of which send their
   * clicks to onClick.
   */
  private void bindViews()
  {
    locationText = (TextView) findViewById(R.id.standingTextLocation);
    dateText = (TextView) findViewById(R.id.standingTextDate);
    dateText.setOnClickListener(this);
    durationText = (TextView) findViewById(R.id.standingTextDuration);
    durationText.setOnClickListener(this);
    infoText = (TextView) findViewById(R.id.standingTextInfo);
    infoText.setOnClickListener(this);
    continueButton = (Button) findViewById(R.id.standingBtnContinue);
    continueButton.setOnClickListener(this);
  }

  private void initPlaceholder()
  {
  }

  /**
   * Stores the date and opens the time picker at once, so a date alone never reaches dateText; the
   * field is written only after a time is chosen.
   */
  @Override
  public void onDateSelected(String date, int day, int month, int year, String from)
  {
    selectedDate = date;
    DialogFragment newFrag = new TimePickerFragment();
    Bundle bundle = new Bundle();
    bundle.putString("from", getResources().getString(R.string.time));
    bundle.putString("msg", getResources().getString(R.string.select_time));
    newFrag.setArguments(bundle);
    newFrag.show(getSupportFragmentManager(), getResources().getString(R.string.time_picker));
  }

  /**
   * Writes the date and time separated by a space, then clears any error left on dateText by an
   * earlier failed check.
   */
  @Override
  public void onTimeSelected(String time, int hours, int minutes, String from, String msg)
  {
    dateText.setText(String.valueOf(selectedDate + " " + time));
    dateText.setError(null);
  }

  /**
   * Request code 1 is the additional-info screen and 2 is the duration list, matching reqCode in
   * onClick. An empty returned text keeps the old info, and a duration with an empty time is
   * ignored.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1)
    {
      if (resultCode == RESULT_OK)
      {
        String editTextValue = data.getStringExtra("editTextValue");
        if (editTextValue != null && editTextValue.length() > 0)
        {
          infoText.setText(editTextValue);
        }
      }
    }
    if (requestCode == 2)
    {
      if (resultCode == RESULT_OK)
      {
        Duration durationValue =
            (Duration) data.getSerializableExtra("durationValue");
        if (durationValue.getTime() != null && durationValue.getTime().length() > 0)
        {
          duration = durationValue;
          durationText.setError(null);
          durationText.setText(durationValue.getTime());
        }
      }
    }
  }

  /**
   * The date field opens a picker and returns. The duration and info fields share one
   * startActivityForResult call, with reqCode 2 or the default 1. Continue starts the confirm
   * screen without expecting a result.
   */
  @Override
  public void onClick(View view)
  {
    Intent intent;
    int reqCode = 1;
    switch (view.getId())
    {
      case R.id.standingTextDate:
        showDatePicker();
        return;
      case R.id.standingTextDuration:
        launchIntent = new Intent(this, DurationListActivity.class);
        // An earlier duration is passed back only when its index is above 0, so a duration at
        // index 0 is not sent back.
        if (duration != null && duration.getIndex() > 0)
        {
          launchIntent.putExtra("durationValue", duration);
        }
        intent = launchIntent;
        reqCode = 2;
        break;
      case R.id.standingTextInfo:

        launchIntent = new Intent(this, AdditionalInfoActivity.class);
        launchIntent.putExtra("addInfo", infoText.getText().toString());
        intent = launchIntent;
        break;
      case R.id.standingBtnContinue:
        // Because of &&, durationText is checked only after dateText passes.
        if (Validator.isRequired(dateText, true) && Validator.isRequired(durationText, true))
        {
          launchIntent = new Intent(this, TripLocationConfirmActivity.class);
          launchIntent.putExtra("serviceModel", service);
          // Reads service's name, so the screen must have been opened with a serviceModel extra.
          launchIntent.putExtra("from", service.getCategoryName());
          launchIntent.putExtra("serviceBySubCat", serviceBySubCat);
          if (sourceLatLng != null)
          {
            launchIntent.putExtra("sourceLat", sourceLatLng.latitude);
            launchIntent.putExtra("sourceLng", sourceLatLng.longitude);
          }
          launchIntent.putExtra("sourceAdd", locationText.getText().toString());
          // Carries the combined date and time text that onTimeSelected wrote.
          launchIntent.putExtra("time", dateText.getText().toString());
          launchIntent.putExtra("duration", duration);
          startActivity(launchIntent);
        }
        return;
      default:
        return;
    }
    startActivityForResult(intent, reqCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_line_standing);
    bindViews();
    readExtras();
    initPlaceholder();
  }

  /**
   * Shows the footer with the home tab selected, shows the toolbar back button and hides the
   * spinner each time the screen resumes.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    setFooterVisible(true);
    updateFooterSelection(homeTab);
    setToolbarTitle(true,
        getResources().getString(R.string.line_standing));
    setBackButtonVisible(true);
    setSpinnerVisible(false);
  }

  /**
   * Puts three arguments in a Bundle: the min_current string under the show key, the date string
   * as from, and the current dateText content as date. After a pick, that content holds both date
   * and time.
   */
  public void showDatePicker()
  {
    DialogFragment newFrag = new DatePickerFragment();
    Bundle bundle = new Bundle();
    bundle.putString(getResources().getString(R.string.show), getResources().
        getString(R.string.min_current));
    bundle.putString("from", getResources().getString(R.string.date));
    bundle.putString("date", dateText.getText().toString());
    newFrag.setArguments(bundle);
    newFrag.show(getSupportFragmentManager(), getResources().getString(R.string.date_picker));
  }

}

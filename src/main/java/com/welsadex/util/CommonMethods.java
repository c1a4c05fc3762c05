package com.welsadex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CommonMethods {
    /**
     * Returns a value rounded to two decimal places
     *
     * @param dp The number to be rounded
     * @return The number rounded to two decimal points
     */
    public static double roundTwoDecimals(double dp) {
        Double result = 0.0;
        DecimalFormat twoDForm = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
        // The format always uses a period as the decimal separator, so parseDouble can read it
        // back whatever the device locale.
        String value = String.valueOf(Double.parseDouble(twoDForm.format(dp)));

        if (Double.parseDouble(twoDForm.format(dp)) > 0 && value.contains(".")) {
            String[] valueList = value.split("\\.");
            if (valueList[1] != null && valueList[1].length() == 1 && valueList[1].equals("0")) {
                value = valueList[0];
            } else {
                value = twoDForm.format(dp);
            }
            result = Double.parseDouble(value);
        }
        return result;
    }

    /**
     * Method To get color
     *
     * @param context Context
     * @param color   Color id
     * @return Color int
     */
    public static int getColorCompat(Context context, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(color);
        } else {
            return context.getResources().getColor(color);
        }
    }

    /**
     * Convert Meter to miles
     * 1609.344m = 1 mile
     *
     * @param meters String of meters
     * @return Miles, or 0.0 if the string is not a number
     */
    public static Double metersToMiles(String meters) {
        Double miles = 0.0;
        try {
            double d = Double.parseDouble(meters);
            // 1609.344 metres per mile, so "3218.688" gives 2.0.
            miles = d / 1609.344;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return miles;
    }

    /**
     * Applies a percent discount to the price and formats the result with '.00'.
     *
     * @param price    The price to be formatted
     * @param discount Percent discount
     * @return The discounted price formatted with two decimals
     */
    public static String applyDiscount(double price, double discount) {
        DecimalFormat f = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        // A percent discount: price 200 with discount 15 gives 170, formatted as "170.00".
        double p = price - ((price * discount) / 100);
        return f.format(p);
    }

    /**
     * Method To build Url
     *
     * @param origin      LatLng for origin
     * @param destination LatLng for destination
     * @return URL
     */
    public static String buildDirectionsUrl(LatLng origin, LatLng destination) {
        String originStr = "origin=" + origin.latitude + "," + origin.longitude;
        String destStr = "destination=" + destination.latitude + "," + destination.longitude;
        String paramsStr = originStr
                + "&" + destStr + "&sensor=false"
                + "&mode=driving"
                + "&key" + "=" + "YOUR_GOOGLE_MAPS_API_KEY";
        return System.getProperty("welsadex.google", "https://maps.googleapis.com/") + "maps/api/directions/json?" + paramsStr;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Check if no view has focus:
        View v = activity.getCurrentFocus();
        if (v == null || imm == null) {
            return;
        }

        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, tag + "  " + message);
    }

    /**
     * Method To get drawable
     *
     * @param context Context
     * @param id      Drawable resource id
     * @return Drawable
     */
    public static Drawable getDrawableCompat(Context context, int id) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return context.getResources().getDrawable(id, null);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    public static String downloadText(String URL) throws IOException {
        InputStream in = null;
        String str = "";
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(URL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            in = urlConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = br.readLine()) != null) buffer.append(line);
            str = buffer.toString();
            br.close();
        } catch (Exception e) {
            // errors reach the caller, so a failed download is not taken for an empty answer
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return str;
    }

    public static String formatPrice(double value) {
        Log.e("value == ", value + "");
        String result = "0.0";
        DecimalFormat twoDForm = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
        String val = String.valueOf(Double.parseDouble(twoDForm.format(value)));

        if (Double.parseDouble(twoDForm.format(value)) > 0 && val.contains(".")) {
            String[] valueList = val.split("\\.");
            if (valueList[0].length() == 0) {
                valueList[0] = "0";
            }
            if (valueList[1] != null && valueList[1].length() == 1 && valueList[1].equals("0")) {
                result = valueList[0];
            } else if (valueList[1].length() == 1) {
                // A single decimal digit is padded with a zero, so the text always shows two.
                result = valueList[0] + "." + valueList[1] + "0";
            } else {
                result = String.valueOf(twoDForm.format(value));
                if (valueList[0].equals("0")) {
                    result = "0" + result;
                }
            }
        }
        Log.e("final ", "decimal value ==" + result);
        return result;
    }

    public static int toMinutes(double sec) {
        return (int) (sec / 60);
    }

    /**
     * Multiplies metres by miles per metre, so the result is in miles, rounded to two decimals.
     */
    public static double toMiles(double distanceInMeters) {
        double resultMiles = 0.00062137119;
        double distanceInMiles = (distanceInMeters * resultMiles);
        double routeTime = roundTwoDecimals(distanceInMiles);
        Log.i("CommonMethod", "Route Time in seconds :- " + routeTime);
        return routeTime;
    }
}

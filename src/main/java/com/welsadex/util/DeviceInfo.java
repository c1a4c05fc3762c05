/*
 * Copies build identifiers, model, manufacturer, SDK and release strings from android.os.Build
 * into fields when constructed, and keeps the given activity.
 */
package com.welsadex.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Class to get Device information
 */
public class DeviceInfo {

    private String serial;
    private String model;
    private String id;
    private String manufacturer;
    private String brand;
    private String type;
    private String user;
    private String defaultFlag;
    private String incremental;
    private String sdk;
    private String board;
    private String host;
    private String fingerprint;
    private String release;
    private Activity activity;

    public DeviceInfo(Activity activity) {
        this.activity = activity;
        try {
            // Concatenating with "" turns a null Build value into the text "null"; the fields
            // assigned later without it keep null as is.
            serial = "" + android.os.Build.SERIAL;
            model = "" + android.os.Build.MODEL;
            id = "" + android.os.Build.ID;
            manufacturer = "" + android.os.Build.MANUFACTURER;
            brand = "" + android.os.Build.BRAND;
            type = "" + android.os.Build.TYPE;
            user = "" + android.os.Build.USER;
            defaultFlag = "1";
            incremental = android.os.Build.VERSION.INCREMENTAL;
            // VERSION.SDK gives the SDK level as a string.
            sdk = android.os.Build.VERSION.SDK;
            board = android.os.Build.BOARD;
            host = android.os.Build.HOST;
            fingerprint = android.os.Build.FINGERPRINT;
            release = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            // A failure while reading Build leaves the remaining fields null without stopping
            // construction.
            e.printStackTrace();
        }
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }
}

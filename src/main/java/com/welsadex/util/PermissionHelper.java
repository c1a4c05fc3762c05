/*
 * Wraps one activity to check location and storage permissions and to request location. It also
 * shows two non-cancellable dialogs: one asks for location again with a request code the caller
 * picks, and one opens the system app-details screen when the user must grant the permission by
 * hand. The result of any request arrives in the host activity's onRequestPermissionsResult, not
 * here.
 */
package com.welsadex.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests for an activity. Location is requested with request
 * code 50, which BaseActivity.onRequestPermissionsResult handles.
 */
public class PermissionHelper {

    /**
     * Public so the host can match this code when the result comes back.
     */
    public static final int LOCATION_REQUEST_CODE = 50;
    /**
     * Fine and coarse location are asked for together in one system prompt.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasLocationPermission() {
        // Only fine location is checked, so a grant of coarse location alone still yields false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
    }

    public boolean hasStoragePermission() {
        // Storage is only checked here; nothing in this class requests it.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Explains why location is needed; "Allow" asks for it again with the given request code.
     */
    public void showActionDialog(String message, final int requestCode, final Activity host) {
        // Not cancellable, so back or an outside tap cannot close it; the user must pick one of
        // the two buttons.
        new AlertDialog.Builder(host)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Uses the caller's request code, which may differ from
                        // LOCATION_REQUEST_CODE, and the host activity rather than the wrapped
                        // one.
                        ActivityCompat.requestPermissions(host, LOCATION_PERMISSIONS, requestCode);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the user to this app's system settings page to grant the permission by hand.
     */
    public void showAppSettingsDialog(String message, final Activity host) {
        new AlertDialog.Builder(host)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A "package:" URI built from this app's package name opens its own
                        // details page, where the user can switch permissions on.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", host.getPackageName(), null));
                        host.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}

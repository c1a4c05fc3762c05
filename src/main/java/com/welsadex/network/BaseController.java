/*
 * Base for network controllers, holding loading-indicator flags, views and status or error fields,
 * plus a helper for building request parameter maps. showLoading and hideLoading prefer an
 * instance loadingView, toggled between VISIBLE and GONE, and otherwise use the static
 * loadingDialog shared by all instances. Both do nothing when the context is null, its activity is
 * destroyed or loadingDisabled is set.
 */
package com.welsadex.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseController {
    public static LoadingDialog loadingDialog;
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.app";
    public static String networkErrorMessage = "Please check your network settings.";
    public boolean loadingDisabled = false;
    public boolean loadingEnabled = true;
    public AppUtils appUtils = null;
    public File cacheFile = null;
    public boolean flagged = false;
    public View loadingView = null;
    public String errorMessage = "Something going wrong please try again later.";
    public String status = "0";
    public String errorDetail = "";
    private JSONObject json = null;

    // Builds a map from alternating key/value arguments; an odd count yields an empty map.
    public HashMap<String, Object> toParamMap(Object... keyValues) {
        HashMap<String, Object> map;
        if (keyValues == null || keyValues.length % 2 != 0) {
            map = new HashMap<>();
        } else {
            map = new HashMap<>();
            for (int i = 0; i < keyValues.length; i += 2) {
                // Keys go through toString, so a null key throws; a repeated key keeps its later
                // value, e.g. ("id", 1, "id", 2) gives {id=2}.
                map.put(keyValues[i].toString(), keyValues[i + 1]);
            }
        }
        return map;

    }

    public void showLoading(Context context) {
        // The context is cast to Activity, so it must be one.
        if (context != null && !((Activity) context).isDestroyed() && loadingDisabled == false) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            } else if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
    }

    public void hideLoading(Context context) {
        if (context != null && !((Activity) context).isDestroyed() && loadingDisabled == false) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            } else if (loadingDialog != null) {
                loadingDialog.hide();
            }
        }
    }

}

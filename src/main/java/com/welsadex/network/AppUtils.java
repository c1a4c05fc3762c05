/*
 * Holds shared static values: an empty-string constant and a millisecond timestamp format in the
 * default locale.
 */
package com.welsadex.network;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppUtils {

    public static String emptyText = "";
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

}

// Stand-in for the Mapbox navigation locale helpers: unit type and language from the device locale.
package com.mapbox.services.android.navigation.v5.utils;

import android.content.Context;

import com.mapbox.api.directions.v5.DirectionsCriteria;

import java.util.Locale;

public class LocaleUtils {

    public String inferDeviceLanguage(Context context) {
        return deviceLocale(context).getLanguage();
    }

    /**
     * Imperial in the countries that measure roads in miles (United States, Liberia, Myanmar),
     * metric elsewhere.
     */
    public String getUnitTypeForDeviceLocale(Context context) {
        switch (deviceLocale(context).getCountry()) {
            case "US":
            case "LR":
            case "MM":
                return DirectionsCriteria.IMPERIAL;
            default:
                return DirectionsCriteria.METRIC;
        }
    }

    private static Locale deviceLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}

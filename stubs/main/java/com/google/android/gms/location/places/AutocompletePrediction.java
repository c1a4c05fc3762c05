// Stand-in for Google Play services places (Google's server): a place suggested for typed text.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The text is plain: no style marks the matched part. */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }
}

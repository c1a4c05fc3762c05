// Stand-in for Google Play services common api: a failure the user could resolve; here no resolution screen exists.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Always throws, unlike Play services, which opens a resolution screen.
        throw new IntentSender.SendIntentException("no resolution for " + this);
    }
}

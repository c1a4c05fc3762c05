// Stand-in for Crashlytics (crash service): the crash-reporting kit; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}

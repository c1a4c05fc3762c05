// Stand-in for Google Play services common api: names an API a client is built with (nothing to set up here).
package com.google.android.gms.common.api;

public final class Api {
}

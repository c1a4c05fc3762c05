// Stand-in for Google Play services common api: a call whose result is already there.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}

/*
 * Stand-in for com.google.android.gms.common.api.PendingResult of Google Play services (not served
 * here). Written from the calls in this tree: setResultCallback hands the result to the callback
 * on the main looper, as the services do once a call has finished.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}

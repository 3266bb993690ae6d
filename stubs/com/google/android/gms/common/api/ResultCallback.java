/*
 * Stand-in for com.google.android.gms.common.api.ResultCallback of Google Play services (not
 * served here). Written from the calls in this tree: onResult receives the outcome of a
 * PendingResult.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}

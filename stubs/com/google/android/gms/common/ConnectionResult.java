/*
 * Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services (not served
 * here). Written from the calls in this tree: the SUCCESS code and the type handed to
 * onConnectionFailed.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}

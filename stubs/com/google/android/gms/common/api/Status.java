/*
 * Stand-in for com.google.android.gms.common.api.Status of Google Play services (not served here).
 * Written from the calls in this tree (isSuccess, getStatusMessage, getStatusCode): the result of
 * the geofencing calls.
 */
package com.google.android.gms.common.api;

public class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}

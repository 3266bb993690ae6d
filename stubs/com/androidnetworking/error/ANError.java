/*
 * Stand-in for com.androidnetworking.error.ANError of Fast Android Networking (not served here).
 * Written from the calls in this tree (getMessage): why a request failed.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause.toString(), cause);
    }
}

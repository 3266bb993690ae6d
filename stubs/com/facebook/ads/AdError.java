/*
 * Stand-in for com.facebook.ads.AdError of Facebook Audience Network (an ad service no registry
 * serves here). Written from the calls in this tree: the error handed to onError. The stand-in
 * ad service only ever reports "no fill".
 */
package com.facebook.ads;

public class AdError {

    public static final int NO_FILL_ERROR_CODE = 1001;

    /**
     * Both arguments are dropped, unlike the library's AdError, which keeps them for getErrorCode
     * and getErrorMessage.
     */
    public AdError(int errorCode, String errorMessage) {
    }
}

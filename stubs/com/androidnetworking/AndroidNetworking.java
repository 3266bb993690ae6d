/*
 * Stand-in for com.androidnetworking.AndroidNetworking of Fast Android Networking (not served
 * here). Written from the calls in this tree: get(url) starts a GET request builder.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}

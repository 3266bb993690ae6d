/*
 * Stand-in for com.androidnetworking.interfaces.JSONObjectRequestListener of Fast Android
 * Networking (not served here). Written from the calls in this tree: the answer parsed as a
 * JSONObject, or the error.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError anError);
}

/*
 * Fetches an app list over HTTP with Volley and reports it back to the calling screen through
 * AppListListener, which the passed Context must implement. SelectAllApps builds the URL from
 * Globals.strURL, methodName and Globals.APP_ID, sends a GET, saves the raw reply in preferences
 * under "exit_json" or "splash_json", and, when "status" is true, fills Globals.privacyPolicy and
 * Globals.accountLink. It then hands the "data" array to SetAppListPropertiesFromJSONArray. Every
 * failure path gives the listener null instead of a list.
 */
package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.global.Globals;
import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.model.AppList;

public class AppListJSONParser {

    // listener interface
    public interface AppListListener {
        /**
         * apps is null on any failure; isExit echoes the flag passed to SelectAllApps so one
         * listener can serve both screens.
         */
        void OnAppListReceived(ArrayList<AppList> apps, boolean isExit);
    }

    // pointer to listener declare
    AppListListener objAppListListener;

    // method : set all app list properties from JSONARRAY
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {
        // An empty array gives an empty list, not null, so callers must handle both cases.
        ArrayList<AppList> lstAppMasters = new ArrayList<>();

        // The whole list fails together: if any element lacks "application_name",
        // "application_link" or "icon_link", the catch below replaces it with null. For example,
        // in a three-element array whose second item has no "icon_link", the first item is dropped
        // too and null is returned.
        try {
            // loop on JSON ARRAY
            for (int i = 0; i < jsonArray.length(); i++) {
                // define object
                AppList objAppList = new AppList();
                // set values to object
                objAppList.setAppName(jsonArray.getJSONObject(i).getString("application_name"));
                objAppList.setAppUrl(jsonArray.getJSONObject(i).getString("application_link"));
                objAppList.setAppImage(jsonArray.getJSONObject(i).getString("icon_link"));
                // add object to List
                lstAppMasters.add(objAppList);
            }
        } catch (Exception e) {
            lstAppMasters = null;
        }
        // return list
        return lstAppMasters;
    }

    // method : select all apps : Base JSON Parser method
    public void SelectAllApps(final Context context, String methodName, final boolean isExit) {
        try {
            // define volly object for requests
            final RequestQueue queue = Volley.newRequestQueue(context);
            // URL
            final String url = Globals.strURL + methodName + "/" + Globals.APP_ID;
            // define request Object
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Each call owns its queue, so the queue is stopped here, before
                            // parsing, so that it ends whether parsing succeeds or throws.
                            queue.stop();
                            try {
                                Log.e("reponse1", "zed's" + response.toString());
                                // The raw reply is cached before "status" is checked, so a reply
                                // with status false still overwrites the saved JSON.
                                if (response != null) {
                                    if (isExit)
                                        Globals.setPrefString(context, "exit_json", response.toString());
                                    else
                                        Globals.setPrefString(context, "splash_json", response.toString());

                                    // If "status", "privacy_link", "ac_link" or "data" is missing,
                                    // the get call throws and the catch below gives the listener
                                    // null.
                                    if (response.getBoolean("status")) {
                                        // initialise global values
                                        Globals.privacyPolicy = response.getString("privacy_link");
                                        Globals.accountLink = response.getString("ac_link");
                                        JSONArray jsArr = response.getJSONArray("data");
                                        if (jsArr != null) {
                                            // The list passed on may be empty or null, depending
                                            // on the element checks in
                                            // SetAppListPropertiesFromJSONArray.
                                            objAppListListener = (AppListListener) context;
                                            objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(jsArr), isExit);
                                        } else {
                                            objAppListListener = (AppListListener) context;
                                            objAppListListener.OnAppListReceived(null, isExit);
                                        }
                                    } else {
                                        objAppListListener = (AppListListener) context;
                                        objAppListListener.OnAppListReceived(null, isExit);
                                    }
                                } else {
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(null, isExit);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(null, isExit);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // HTTP and network errors also reach the listener as null, with the same
                    // isExit flag, so the caller can't tell them apart from a bad reply.
                    queue.stop();
                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceived(null, isExit);
                    Log.e("reponse error", "zed's" + error);
                }
            });
            // A new request queue is created per call and stopped when its answer arrives; the
            // response arrives later on the main thread, after this method returns.
            queue.add(jsonObjReq);
        } catch (Exception ex) {
            // A failure while building or queueing the request reports null at once, before this
            // method returns, not later from the queue.
            ex.printStackTrace();
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null, isExit);
        }
    }

}

/*
 * Plain mutable statics shared by every screen in the process, so an assignment anywhere is seen
 * everywhere. The preference helpers persist strings across restarts in the private file
 * adsplashexit, while exitAppList lasts only as long as the process.
 */
package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.model.AppList;

/**
 * Shared values of the more-apps screens: the app-list service (requested as
 * strURL + method + "/" + APP_ID), the links it returns, the last list received, and a small
 * preference store for the cached responses.
 */
public class Globals {

	public static String strURL = "http://apps.example/moreapps/";
	public static String APP_ID = "tools.techno.livetrainstatus";
	public static String exitstr = "exit";
	public static String splashstr = "splash";

	public static String accountLink = "https://play.google.com/store/apps";
	public static String privacyPolicy = "";

	public static ArrayList<AppList> exitAppList = new ArrayList<AppList>();

	private static final String PREFS = "adsplashexit";

	public static boolean CheckNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void setPrefString(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// commit writes synchronously and blocks the caller until the value is stored, so a read
		// made straight after sees it.
		prefs.edit().putString(key, value).commit();
	}

	public static String getPrefString(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A key that was never stored reads as an empty string, so callers never get null.
		return prefs.getString(key, "");
	}
}

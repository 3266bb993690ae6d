package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.global.Globals;
import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.model.AppList;
import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.parser.AppListJSONParser;
import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.reciever.NetworkChangeReceiver;

/**
 * Splash-side user of the app-list service: while in the foreground it listens for connectivity
 * changes and, when online, requests the splash list, which the parser caches as splash_json.
 * Nothing in the app starts this screen.
 */
public class SecondSplashActivity extends BaseActivity implements AppListJSONParser.AppListListener {

	BroadcastReceiver mNetworkBroadcastReceiver;
	AppListJSONParser objAppListJSONParser = new AppListJSONParser();

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on every resume and removed on pause, so broadcasts arrive
		// only in the foreground.
		mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
		registerReceiver(mNetworkBroadcastReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume.
		unregisterReceiver(mNetworkBroadcastReceiver);
	}

	public void setNetworkdetail() {
		// Requested only when a network is connected; offline, the cached splash response is left
		// as it was.
		if (Globals.CheckNet(this)) {
			objAppListJSONParser.SelectAllApps(this, Globals.splashstr, false);
		}
	}

	@Override
	public void OnAppListReceived(ArrayList<AppList> apps, boolean isExit) {
		// The parser has already cached the response as splash_json; this screen shows no list.
	}
}

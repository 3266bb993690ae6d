package com.fensabex.railways.pnr;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import tools.techno.livetrainstatus.R;

/**
 * Station alarm: a toolbar and two tabs, setting an alarm (AlarmSet_Tab1) and the saved alarms
 * (AlarmHistory_Tab2). The history tab reloads its list when the pager makes it visible.
 */
public class AlarmActivity extends BaseActivity {

	/**
	 * Request code for the permission prompt. No handler in this class reads it.
	 */
	private static final int REQUEST_LOCATION = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The set tab reads the last location and registers geofences, which need this
		// permission; it never asks for it itself.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
		}
		// The set tab's title string doubles as the screen title.
		showTabs(R.string.text_set_alarm, new AlarmSet_Tab1(), R.string.text_set_alarm, new AlarmHistory_Tab2(), R.string.tab_alarm_history);
	}
}

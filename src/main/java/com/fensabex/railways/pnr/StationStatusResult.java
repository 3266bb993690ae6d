/*
 * Fetches the live train board for one station and lists each train's number, scheduled and
 * estimated times, delay and platform. The station text comes from the "src" extra; networkconn
 * checks for mobile or Wi-Fi, then jsondata sends a Volley GET whose JSON reply fills rowdata and
 * a fresh adapter. Lack of network and server or parse failures each raise a dialog whose retry
 * re-enters networkconn and whose cancel closes the screen. Tapping a row's route area stores that
 * train as name-number in shared preferences and opens RouteResult.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.techno.livetrainstatus.R;

public class StationStatusResult extends BaseActivity {

	SharedPreferences prefs;
	AVLoadingIndicatorView progressBar;

	TextView titleView;
	ListView list;

	String title;

	List<HashMap<String, String>> rowdata;

	private StringRequest stringRequest;
	LinearLayout route;
	String src;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this,
					R.color.primary_dark));
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.live_station_result));
		progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);

		titleView = (TextView) findViewById(R.id.title);

		list = (ListView) findViewById(R.id.list);
		try {
			Intent mIntent = getIntent();
			// src is expected to hold a hyphen, a space and then the station code, which jsondata
			// cuts out.
			src = mIntent.getStringExtra("src");

			System.out.println("src_name::: " + src);

			prefs = getSharedPreferences("tools.techno.livetrainstatus",
					Context.MODE_PRIVATE);
			rowdata = new ArrayList<HashMap<String, String>>();

			// Any exception here, including one thrown while building the request, is swallowed
			// and the screen stays empty.
			networkconn();

		} catch (Exception e) {

		}

	}

	@SuppressLint("NewApi")
	public void networkconn() {

		// When offline, the dialog's Yes button calls this method again, so it either starts the
		// request or shows the same dialog once more; No closes the activity.
		if (isNetworkConnected(StationStatusResult.this)) {
			jsondata();

		} else {
			final AlertDialog.Builder alert_nwconn = new AlertDialog.Builder(
					this);
			alert_nwconn
					.setMessage(
							"Unable to reach network\n\nplease connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									networkconn();

								}

							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
			final AlertDialog alert = alert_nwconn.create();
			alert.show();
		}

	}

	private void jsondata() {
		// The code starts two characters after the first hyphen, skipping the hyphen and the space
		// after it. For "CITY - CTY" the hyphen is at index 5, so the substring begins at 7 and
		// yields "CTY". Without a hyphen indexOf gives -1 and only the first character is dropped.
		String url = "http://api.indianrails.in/livestation?station="
				+ src.substring(src.indexOf("-") + 2, src.length()).trim();
		System.out.println("HAHAHA: url:::::::::::::::::::::::::::" + url);

		// Shown before the request and hidden again on success or once an error dialog is built.
		progressBar.setVisibility(View.VISIBLE);

		// Creating volley request obj
		stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@SuppressLint("NewApi")
					public void onResponse(String response) {
						try {
							System.out.println(
									"HAHAHA: response:::::::::::::::::::::::::::"
											+ response);
							// Volley delivers this on the main thread, so views are set directly.
							// getString and getJSONArray throw on a missing key, which sends the
							// whole response to the server-error dialog below.
							JSONObject cs_jsonObj = new JSONObject(response);

							title = cs_jsonObj.getString("titleString");
							titleView.setText(title);

							JSONArray scheduleData = cs_jsonObj
									.getJSONArray("scheduleData");
							// rowdata is emptied first, so rows left by an earlier response that
							// failed partway are not shown again after a retry.
							rowdata.clear();
							for (int i = 0; i < scheduleData.length(); i++) {
								HashMap<String, String> roww = new HashMap<String, String>();

								JSONObject c = scheduleData.getJSONObject(i);
								// Each train's five fields are copied as strings under the same
								// keys the row adapter reads.
								roww.put("trainNumber",
										c.getString("trainNumber"));
								roww.put("scheduledTime",
										c.getString("scheduledTime"));
								roww.put("delay", c.getString("delay"));
								roww.put("estimatedTime",
										c.getString("estimatedTime"));
								roww.put("platformNo",
										c.getString("platformNo"));
								rowdata.add(roww);
							}

							// A new adapter is made for every successful response and refers to
							// rowdata directly rather than a copy.
							ListData bindingData = new ListData(
									StationStatusResult.this, rowdata);
							list.setAdapter(bindingData);
							bindingData.notifyDataSetChanged();

							progressBar.setVisibility(View.GONE);

						} catch (Exception e) {
							// Parse failures get the same dialog as network errors, so Retry goes
							// through networkconn and checks connectivity before sending again.
							System.out
									.println("HAHAHA--: catch1:::::::::::::::::::::::::::"
											+ e.getMessage());
							try {
								new AlertDialog.Builder(StationStatusResult.this)
										.setTitle(getResources().getString(R.string.server_error))
										.setMessage(getResources().getString(R.string.msg_server_error))
										.setIcon(R.drawable.alert_logo)
										.setNegativeButton(
												"Cancel",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														finish();

													}

												})
										.setPositiveButton(
												"Retry",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														networkconn();

													}
												}).create().show();
								progressBar.setVisibility(View.GONE);
							} catch (Exception e1) {

							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							new AlertDialog.Builder(StationStatusResult.this)
									.setTitle(getResources().getString(R.string.server_error))
									.setMessage(getResources().getString(R.string.msg_server_error))
									.setIcon(R.drawable.alert_logo)
									.setNegativeButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();

												}

											})
									.setPositiveButton("Retry",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													networkconn();

												}
											}).create().show();
							progressBar.setVisibility(View.GONE);
						} catch (Exception e) {

						}
					}
				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(stringRequest,
				"cancelled_obj_req");

	}

	/**
	 * Returns true when either the mobile or the Wi-Fi network reports connected. A null context
	 * or a missing ConnectivityManager gives false, and other network types are not consulted.
	 */
	public static final boolean isNetworkConnected(final Context context) {
		boolean connected = false;
		if (context != null) {
			final ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr != null) {
				connected = false;
				// Get the state of the available networks
				NetworkInfo mobNetInfo = mgr
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = mgr
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// check if connected to mobile
				if (mobNetInfo != null) {
					connected = mobNetInfo.isConnected();
				}
				if (wifiNetInfo != null) {
					// OR-ing keeps a connected mobile result even when Wi-Fi is down.
					connected |= wifiNetInfo.isConnected();
				}
			}
		}

		return connected;
	}

	public class ListData extends BaseAdapter {

		LayoutInflater inflater;

		List<HashMap<String, String>> row;
		Context con;

		SharedPreferences prefs;

		public ListData(Context act, List<HashMap<String, String>> rows) {
			try {
				// The list is kept by reference, so rows show whatever rowdata holds when the view
				// redraws.
				this.row = rows;
				this.con = act;
				inflater = (LayoutInflater) act
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				prefs = con.getSharedPreferences(
						"tools.techno.livetrainstatus", Context.MODE_PRIVATE);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public int getCount() {
			return row.size();
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				try {
					vi = inflater.inflate(R.layout.stationstatus_row, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

			TextView trainNumber = (TextView) vi.findViewById(R.id.trainNumber);
			TextView scheduledTime = (TextView) vi
					.findViewById(R.id.scheduledTime);
			TextView delay = (TextView) vi.findViewById(R.id.delay);
			TextView estimatedTime = (TextView) vi
					.findViewById(R.id.estimatedTime);
			TextView platformNo = (TextView) vi.findViewById(R.id.platformNo);

			// route is the activity's field and is reassigned each time a row is bound; the
			// listener uses this row's captured position and data instead.
			route = (LinearLayout) vi.findViewById(R.id.route);
			route.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(con, RouteResult.class);
					// trainNumber is read as the number, a space, then the name: the part before
					// the first space becomes the number and the rest the name. For "12345 SAMPLE
					// EXP" the space is at index 5, giving "12345" and "SAMPLE EXP", stored as
					// "SAMPLE EXP-12345" under "traincode".
					String trainNo = row.get(position).get("trainNumber")
							.substring(0,
									row.get(position).get("trainNumber")
											.indexOf(" ")).trim();

					String trainName = row
							.get(position)
							.get("trainNumber")
							.substring(
									row.get(position).get("trainNumber").indexOf(
											" "),
									row.get(position).get("trainNumber")
											.length()).trim();

					prefs.edit()
							.putString("traincode",
									trainName + "-" + trainNo).commit();

					System.out.println("train;;;;;;;;;;;;;;" + trainName + "-"
							+ trainNo);

					// The intent carries no extras; the train is passed only through the
					// "traincode" preference written just before.
					con.startActivity(i);
				}
			});

			trainNumber.setText(row.get(position).get("trainNumber"));
			scheduledTime.setText(row.get(position).get("scheduledTime"));
			delay.setText(row.get(position).get("delay"));
			estimatedTime.setText(row.get(position).get("estimatedTime"));
			platformNo.setText(row.get(position).get("platformNo"));

			return vi;
		}
	}
}

/*
 * Shows a train's schedule as a station list and marks the weekdays it runs. onCreateView binds
 * the views, reads the app's shared preferences and calls networkconn. networkconn either starts
 * ProgressAsyncTask or, with no connection, offers a dialog to retry or close the host activity.
 * The task's onPostExecute splits the stored train value into name and number and queues a Volley
 * GET for the schedule. The response callback fills rowdata and data, colours the day views and
 * sets a RouteResultListData adapter on the list. The traincode field, once parsed, is also what
 * the live-status tap sends on.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import org.jsoup.nodes.Element;

import tools.techno.livetrainstatus.R;

public class RouteListFragment extends Fragment {
	/* <<---------------Initializations---------------->> */
	ListView list;
	SharedPreferences prefs;
	Element tab;
	/**
	 * One map per station, keyed by the KEY_ constants below, in schedule order; it is the backing
	 * list handed to RouteResultListData.
	 */
	List<HashMap<String, String>> rowdata;
	RelativeLayout relativeLayout;
	/**
	 * Day tokens taken from the response's daysRunning text, such as MON or SAT, matched against
	 * the seven day views.
	 */
	ArrayList<String> data = new ArrayList<String>();
	TextView train, mon, tue, wed, thu, fri, sat, sun, live_status;
	String train_name;
	/* <<------------Static final Hash Map Constant Keys------------->> */
	static final String KEY_STATION = "station";
	static final String KEY_DAY = "day";
	static final String KEY_DISTANCE = "distance";
	static final String KEY_HALT = "halt";
	static final String KEY_ARRIVAL = "arrival";
	static final String KEY_DEPARTURE = "departure";
	static final String KEY_PLATFORM = "platform";
	AVLoadingIndicatorView progressBar;
	/* <<-------------------------Table----------------------------->> */
	String nameTrain = "";
	Element table = null;
	/* <<-----------------------TrainCode--------------------------->> */
	String traincode = "", trainname = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.fragment_route_list, container,
				false);
		train = (TextView) vi.findViewById(R.id.trainname);
		mon = (TextView) vi.findViewById(R.id.mon);
		tue = (TextView) vi.findViewById(R.id.tue);
		wed = (TextView) vi.findViewById(R.id.wed);
		thu = (TextView) vi.findViewById(R.id.thu);
		fri = (TextView) vi.findViewById(R.id.fri);
		sat = (TextView) vi.findViewById(R.id.sat);
		sun = (TextView) vi.findViewById(R.id.sun);
		live_status = (TextView) vi.findViewById(R.id.Live_Status);

		// The extra carries whatever traincode holds at tap time: the empty initial value until
		// onPostExecute has parsed the preference, then the bare train number.
		live_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), LiveStatusResult.class);
				i.putExtra("src", traincode);
				startActivity(i);
			}
		});

		list = (ListView) vi.findViewById(R.id.list);
		progressBar = (AVLoadingIndicatorView) vi
				.findViewById(R.id.progressBar1);
		rowdata = new ArrayList<HashMap<String, String>>();
		prefs = getActivity().getSharedPreferences(
				"tools.techno.livetrainstatus", Context.MODE_PRIVATE);

		// Started from onCreateView, so every time the view is recreated a new check and request
		// are made.
		networkconn();
		return vi;
	}

	/* <<------------------------ Network Connection --------------------->> */
	public void networkconn() {
		// Any exception here, for example getActivity() returning null when the fragment is
		// detached, is swallowed, and no request or dialog appears.
		try {
			if (isNetworkConnected(getActivity().getApplicationContext())) {
				// From Honeycomb on, executeOnExecutor runs the task on the shared thread pool
				// instead of the serial executor; the empty-string argument is not read by
				// doInBackground.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new ProgressAsyncTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, "");
				else
					new ProgressAsyncTask().execute();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage(
						getResources().getString(R.string.msg_connect_internet))
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									// Yes runs the whole check again, so the dialog reappears
									// until a connection is found or No is chosen.
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										networkconn();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										// No closes the host activity, since nothing can be shown
										// without the schedule.
										getActivity().finish();
									}
								});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		} catch (Exception e) {

		}

	}

	/* <<------------------------- Network Connected or not ---------------->> */
	public static final boolean isNetworkConnected(final Context context) {
		// Returns true only if the mobile or Wi-Fi network reports connected; a null context or
		// manager, or any other network type, yields false.
		if (context != null) {
			final ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr != null) {
				boolean mobile = false;
				boolean wifi = false;

				final NetworkInfo mobileInfo = mgr
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				final NetworkInfo wifiInfo = mgr
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if (mobileInfo != null) {
					mobile = mobileInfo.isConnected();
				}
				if (wifiInfo != null) {
					wifi = wifiInfo.isConnected();
				}

				return mobile || wifi;
			}
		}
		return false;
	}

	public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {

		/**
		 * code picks which of the two schedule hosts is queried in onPostExecute.
		 */
		boolean code = false;
		boolean flag = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... params) {
			// No background work is done; everything happens in onPostExecute on the main thread,
			// and Volley performs the network call itself asynchronously and delivers the
			// callbacks on the main thread.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				traincode = prefs.getString("traincode", "12963");
				System.out.println("ABC:: :: traincode:: " + traincode);
				// The stored value is expected to be "name - number"; everything before the last
				// hyphen becomes the display name and everything after it the train number. With
				// no hyphen, as in the default "12963", the name is empty and the whole value is
				// the number.
				nameTrain = traincode.substring(0, Math.max(0, traincode.lastIndexOf("-")))
						.trim();
				System.out.println("ABC:: :: nameTrain:: " + nameTrain);
				traincode = traincode.substring(traincode.lastIndexOf("-") + 1,
						traincode.length()).trim();
				System.out.println("ABC:: :: Traincode :: " + traincode);
				String url = "";
				if (code) {
					url = "http://route-data.example/api/newtrainschedule?trainNum="
							+ traincode;
				} else {
					url = "http://api.indianrails.in/newtrainschedule?trainNum="
							+ traincode;
				}
				System.out.println("ABC:: :: URL:: " + url);
				StringRequest stringRequest = new StringRequest(Request.Method.GET,
						url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									System.out
											.println("ABC:: :: response:::::::::::::"
													+ response);
									JSONObject jsonObject = new JSONObject(
											response);
									// For Data Train Days Running
									String[] daysRunning = jsonObject
											.getString("daysRunning").split(
													": ")[1].split(" ");
									// The daysRunning text is cut at the first ": " and the rest
									// is split on spaces, so "Days: MON WED FRI" yields MON, WED,
									// FRI. Without ": " the [1] index throws, the catch hides the
									// spinner, and nothing is shown.
									for (int j = 0; j < daysRunning.length; j++) {
										data.add(daysRunning[j].trim());
										System.out
												.println("ABC:: :: data:::"
														+ data.get(j));
									}
									System.out
											.println("ABC:: :: data.size(background)::: "
													+ data.size());
									JSONArray jsonArray = jsonObject
											.getJSONArray("scheduleData");

									// getString throws if any station object lacks one of these
									// seven fields; that aborts the whole parse before the adapter
									// is set.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject objects = jsonArray
												.getJSONObject(i);
										HashMap<String, String> map = new HashMap<String, String>();
										/* <<----Adding to HashMap Key => Value------>> */
										map.put(KEY_STATION,
												objects.getString("stationName"));
										map.put(KEY_ARRIVAL,
												objects.getString("arrivalTime"));
										map.put(KEY_DEPARTURE,
												objects.getString("departureTime"));
										map.put(KEY_DISTANCE,
												objects.getString("distance"));
										map.put(KEY_HALT,
												objects.getString("avgDelay"));
										map.put(KEY_PLATFORM,
												objects.getString("platform"));
										map.put(KEY_DAY,
												objects.getString("day"));

										// Adding HashMap to ArrayList
										rowdata.add(map);
									}
									// The title only changes when a name preceded the hyphen; for
									// a bare number the layout's own text stays.
									if (!nameTrain.equals("")) {
										train.setText(nameTrain + " - "
												+ traincode);
									}
									// Matching ignores case; tokens other than the seven
									// three-letter names are skipped, and days not listed keep
									// their default background.
									for (int i = 0; i < data.size(); i++) {
										if (data.get(i).equalsIgnoreCase("MON")) {
											mon.setBackgroundResource(R.drawable.ovel_green);
										} else if (data.get(i)
												.equalsIgnoreCase("TUE")) {
											tue.setBackgroundResource(R.drawable.ovel_green);
										} else if (data.get(i)
												.equalsIgnoreCase("WED")) {
											wed.setBackgroundResource(R.drawable.ovel_green);
										} else if (data.get(i)
												.equalsIgnoreCase("THU")) {
											thu.setBackgroundResource(R.drawable.ovel_green);
										} else if (data.get(i)
												.equalsIgnoreCase("FRI")) {
											fri.setBackgroundResource(R.drawable.ovel_green);
										} else if (data.get(i)
												.equalsIgnoreCase("SAT")) {
											sat.setBackgroundResource(R.drawable.ovel_green);
										} else if (data.get(i)
												.equalsIgnoreCase("SUN")) {
											sun.setBackgroundResource(R.drawable.ovel_green);
										}
									}

									RouteResultListData adapter = new RouteResultListData(
											getActivity(), rowdata);
									Log.i("BEFORE",
											"<<------------- Before SetAdapter-------------->>");
									list.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									Log.i("AFTER",
											"<<------------- After SetAdapter-------------->>");
									// The spinner is hidden on success here and on any parse
									// failure in the catch below, so it never stays visible after
									// a response.
									progressBar.setVisibility(View.GONE);
								} catch (Exception e) {
									progressBar.setVisibility(View.GONE);
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								try {
									progressBar.setVisibility(View.GONE);
									new AlertDialog.Builder(getActivity())
											.setTitle(
													getResources()
															.getString(
																	R.string.server_error))
											.setMessage(
													getResources()
															.getString(
																	R.string.msg_server_error))
											.setIcon(
													R.drawable.alert_logo)
											.setNegativeButton(
													"Cancel",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															getActivity()
																	.finish();
														}
													})
											.setPositiveButton(
													"Retry",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
															networkconn();
														}
													}).create().show();
								} catch (Exception e) {

								}

							}
						});

				// Adding request to request queue
				AppController.getInstance().addToRequestQueue(stringRequest,
						"cancelled_obj_req");
			} catch (Exception e) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

}

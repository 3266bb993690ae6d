/*
 * Fetches the current seat availability of one train between two stations on one date, using query
 * inputs read from shared preferences, and shows the result. onCreate reads the travel date into
 * the day, month and year fields and calls networkconn. networkconn checks for a mobile or Wi-Fi
 * connection, then jsonstr builds a GET request and queues it with Volley. The success listener
 * parses the JSON reply into the text views, and failures show dialogs that either rerun
 * networkconn or close the screen. chg_date replaces the date fields and runs the same path again,
 * and route_data hands over to RouteResult.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gc.materialdesign.views.ButtonRectangle;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.techno.livetrainstatus.R;

public class CurrentSeatQueryResult extends BaseActivity
{

	Set<String> date_np;
	/**
	 * The travel date parts, shared by onCreate, chg_date and jsonstr: onCreate sets day and month
	 * zero-padded from preferences, chg_date replaces all three unpadded, and jsonstr joins them
	 * as day-month-year.
	 */
	String month, day, year, trainname;

	// JSON Node names
	static final String KEY_DATE = "date";
	static final String KEY_CLASS2 = "class2";
	static final String KEY_CLASS1 = "class1";
	String train_name;

	ListView list;

	Context activity;
	SharedPreferences prefs;

	String src, dst;
	TextView train, date, from, to, tktstatus, currstatus, prediction, travelclass, traveldate;
	ButtonRectangle route;

	AVLoadingIndicatorView progressIndicator;

	public CurrentSeatQueryResult()
	{
		super();
		date_np = new LinkedHashSet<String>();
		trainname = null;
	}

	/**
	 * Only mobile and Wi-Fi count: returns true if either type's NetworkInfo reports connected,
	 * and false for a null context, a missing ConnectivityManager, or a device whose only link is
	 * of another type. Being static, it needs no instance.
	 */
	public static final boolean isNetworkConnected(Context context)
	{
		if (context == null)
			return false;
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr == null)
			return false;
		boolean mobileNetwork = false, wifiNetwork = false;
		NetworkInfo mobileInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobileInfo != null)
		{
			mobileNetwork = mobileInfo.isConnected();
		}
		if (wifiInfo != null)
		{
			wifiNetwork = wifiInfo.isConnected();
		}
		return (mobileNetwork || wifiNetwork);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_seat_query_result);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		// The toolbar installed just above is now the action bar, so this turns on Up navigation
		// and the title for that toolbar.
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(true);

		getSupportActionBar().setTitle(getResources().getString(R.string.current_availablity));
		activity = this;

		train = (TextView) findViewById(R.id.trainname);
		date = (TextView) findViewById(R.id.traindate);
		from = (TextView) findViewById(R.id.from);
		to = (TextView) findViewById(R.id.to);

		route = (ButtonRectangle) findViewById(R.id.route);
		tktstatus = (TextView) findViewById(R.id.tktstatus);
		currstatus = (TextView) findViewById(R.id.currstatus);
		prediction = (TextView) findViewById(R.id.prediction);

		travelclass = (TextView) findViewById(R.id.travelclass);
		traveldate = (TextView) findViewById(R.id.traveldate);

		progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);

		// Same preferences file the fare dialogs open; it holds the date read below and the train,
		// station, class and quota inputs jsonstr reads.
		prefs = getSharedPreferences("tools.techno.livetrainstatus", MODE_PRIVATE);

		// Pads day and month to two digits, so a stored "7" becomes "07" and "12" stays. Both must
		// be stored as decimal integer strings, because Integer.parseInt throws
		// NumberFormatException on an empty or missing value and nothing here catches it.
		if (Integer.parseInt(prefs.getString("day", "")) < 10)
		{
			day = "0" + prefs.getString("day", "");

		}
		else
		{
			day = prefs.getString("day", "");
		}

		if (Integer.parseInt(prefs.getString("month", "")) < 10)
		{
			month = "0" + prefs.getString("month", "");

		}
		else
		{
			month = prefs.getString("month", "");
		}
		// The year is only trimmed, with no padding.
		year = prefs.getString("year", "").trim();

		// Starts the first load once the views and date fields are ready.
		networkconn();
	}

	public void route_data(View view)
	{
		Intent plan = new Intent(CurrentSeatQueryResult.this, RouteResult.class);
		// This overwrites "traincode" with "name-code", e.g. "Express-12345". The number is the
		// text after the last '-', which is what a second visit, the request URL and the title line
		// of this activity read.
		String number = prefs.getString("traincode", "").trim();
		prefs.edit().putString("traincode", prefs.getString("trainname", "").trim() + "-" + number.substring(number.lastIndexOf("-") + 1).trim()).commit();
		// commit, unlike apply, writes before returning, so the rewritten traincode is already
		// stored when RouteResult starts.
		startActivity(plan);
	}

	/**
	 * Opens a date picker seeded from the current date fields; month - 1 turns this screen's
	 * 1-based month into DatePicker's 0-based one, and all three fields must parse as integers.
	 */
	public void chg_date(View view)
	{
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				view.setMinDate(System.currentTimeMillis() - 1000);
				// Stored unpadded: picking the 5th of the third month gives day "5" and month "3"
				// (monthOfYear 2 plus 1), so the next request's date reads 5-3-year rather than
				// the 05-03 form onCreate builds.
				day = String.valueOf(dayOfMonth);
				month = String.valueOf(monthOfYear + 1);
				// Qualified with the outer class because the year parameter shadows the field.
				CurrentSeatQueryResult.this.year = String.valueOf(year);
				networkconn();
			}
		}, Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
		// A minimum of one second before now keeps today selectable while blocking earlier days.
		dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

		dpd.show();

	}

	/**
	 * Loads only when connected; otherwise a non-cancellable dialog asks the user to connect,
	 * where Yes calls networkconn again (showing the dialog again if still offline) and No closes
	 * the activity.
	 */
	@SuppressLint("NewApi")
	public void networkconn()
	{
		if (isNetworkConnected(this))
		{
			jsonstr();
		}
		else
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage("Unable to reach network\n\nplease connect your device to internet?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					networkconn();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					finish();
				}
			});
			alert.create().show();
		}

	}

	/**
	 * Builds the availability request from preferences and the date fields, looks up a display
	 * name for the destination code in a bundled station list, and queues the request; the
	 * listeners below handle the reply later.
	 */
	public void jsonstr()
	{
		String tag_json_obj = "setquery_obj_req";

		String traincode = prefs.getString("traincode", "").trim();
		// The train number is the text after the last '-': "Express-12345" gives "12345", and a
		// code with no '-' is used whole, because lastIndexOf returns -1 and substring(0) keeps
		// everything.
		final String url_trainno = traincode.substring(traincode.lastIndexOf("-") + 1).trim();
		String url_trainname = prefs.getString("trainname", "").trim().replace(" ", "%20");
		// Joined as day-month-year, so day "05" and month "03" give "05-03-" followed by the year.
		String url_date = day.trim() + "-" + month.trim() + "-" + year.trim();
		String url_source_name = null;
		try
		{
			url_source_name = java.net.URLEncoder.encode(prefs.getString("fare_source_name", "").trim(), "utf-8");
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		String url_destination_code = prefs.getString("dstcode", "").trim();
		String url_source_code = prefs.getString("srccode", "").trim();
		String url_destination_name = null;
		// An asset read, JSON parse or encoding failure anywhere in this block ends the method
		// silently with no request queued, leaving the progress indicator visible since it is
		// shown first.
		try
		{
			// Copied to a final local so the anonymous listeners can read it.
			final String dateText = url_date;
			progressIndicator.setVisibility(View.VISIBLE);
			// Reads the whole asset in one call, sizing the buffer by available(); the file holds
			// a JSON array of station strings.
			InputStream is = getAssets().open("array_station.json");
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();
			JSONArray stations = new JSONArray(new String(buffer, "UTF-8"));

			// Each entry's code is the text after its last '-', compared with dstcode ignoring
			// case; the first match wins and the loop stops. An entry such as "NAME - ABC" matches
			// dstcode "abc".
			for (int p = 0; p < stations.length(); p++)
			{
				if (stations.getString(p).substring(stations.getString(p).lastIndexOf("-") + 1, stations.getString(p).length()).trim().equalsIgnoreCase(url_destination_code))
				{
					// Encoded here and decoded again just below, so the name shown is the entry as
					// stored.
					url_destination_name = java.net.URLEncoder.encode(stations.getString(p), "utf-8");
					break;
				}
			}
			// If no station matched, the destination code is shown in its place.
			final String destname = url_destination_name == null ? url_destination_code : java.net.URLDecoder.decode(url_destination_name, "utf-8");
			System.out.println("url_destination_name:::" + " " + url_destination_name);
			String url_class = prefs.getString("classopt", "").trim();
			final String quotaText = prefs.getString("quata", "").trim();

			// Source and destination go in as codes, along with the date built above, the stored
			// class and the quota.
			String url = "http://api.confirmtkt.com/api/trains/" + url_trainno + "/availability?source=" + url_source_code + "&destination=" + url_destination_code + "&doj=" + url_date + "&travelclass=" + url_class + "&quota=" + quotaText;
			System.out.println("url::: Seat::" + url);

			// Volley's default delivery runs these listeners on the main thread, so they can
			// update the views directly.
			StringRequest postRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					try
					{
						System.out.println("response seat" + response);
					}
					catch (Exception e)
					{
						try
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(CurrentSeatQueryResult.this);
							builder.setTitle(getResources().getString(R.string.server_error)).setMessage(getResources().getString(R.string.msg_server_error)).setIcon(R.drawable.alert_logo).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}

							}).setPositiveButton("Retry", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface arg0, int arg1)
								{
									networkconn();
								}
							}).create().show();

							progressIndicator.setVisibility(View.GONE);
						}
						catch (Exception e2)
						{

						}
						return;
					}

					// Null arrives here through the catch below, which calls onResponse(null);
					// "response seat" + null only prints "response seatnull", so that call falls
					// through to the server error dialog.
					if (response != null)
					{
						try
						{
							// A missing key or a page that is no JSON throws, and the catch shows
							// the server error dialog.
							JSONObject jObj = new JSONObject(response);
							tktstatus.setText(jObj.getString("ConfirmTktStatus"));
							currstatus.setText(jObj.getString("CurrentStatus"));
							prediction.setText(jObj.getString("Prediction"));

							travelclass.setText(jObj.getString("TravelClass"));

							train.setText(url_trainno + " - " + prefs.getString("trainname", "").trim());
							// Shows dateText captured when the request was built, so the date
							// matches the query even if the fields change before the reply
							// arrives.
							date.setText(dateText);
							from.setText(prefs.getString("fare_source_name", "").trim());
							to.setText(destname);
							traveldate.setText(dateText);
							progressIndicator.setVisibility(View.GONE);
						}
						catch (Exception e)
						{
							// Handled as no answer: the server error dialog below.
							progressIndicator.setVisibility(View.GONE);
							onResponse(null);
						}

					}
					else
					{
						// Retry reruns networkconn with the current date fields; Cancel closes the
						// activity.
						try
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(CurrentSeatQueryResult.this);
							builder.setTitle(getResources().getString(R.string.server_error)).setMessage(getResources().getString(R.string.msg_server_error)).setIcon(R.drawable.alert_logo).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}

							}).setPositiveButton("Retry", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface arg0, int arg1)
								{
									networkconn();
								}
							}).create().show();
						}
						catch (Exception e)
						{

						}

					}
				}
			}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError error)
				{
					// Any Volley failure, such as a timeout after the retries, an HTTP error
					// status or no connection, is shown as an input error; Cancel only dismisses
					// it, leaving the screen open to pick another date.
					try
					{
						// Quota "GN" gets the train and date message; any other quota gets the
						// msg_tatkal message.
						if (quotaText.equals("GN"))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(CurrentSeatQueryResult.this);
							builder.setTitle(getResources().getString(R.string.input_error)).setMessage(getResources().getString(R.string.msg_train_date)).setIcon(R.drawable.alert_logo).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}

							}).create().show();
						}
						else
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(CurrentSeatQueryResult.this);
							builder.setTitle(getResources().getString(R.string.input_error)).setMessage(getResources().getString(R.string.msg_tatkal)).setIcon(R.drawable.alert_logo).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							}).create().show();
						}

						progressIndicator.setVisibility(View.GONE);

					}
					catch (Exception e)
					{
					}

				}
			})
			{};
			// The initial timeout (20 s, as the seat query's) for Volley's DefaultRetryPolicy, with
			// default retries and backoff.
			int MY_SOCKET_TIMEOUT_MS = 20 * 1000;

			postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(postRequest, tag_json_obj);
		}
		catch (Exception e)
		{

		}
	}

}

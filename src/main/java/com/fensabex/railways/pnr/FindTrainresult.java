/*
 * Shows the trains that run between two stations. onCreate reads the station texts from intent
 * extras and a stored day, month and year from shared preferences, then networkconn either asks
 * the user to connect or starts ProgressAsyncTask. Off the UI thread, the task loads trains from a
 * JSON service when the data_fetching preference is true (its default); otherwise it posts an HTML
 * form and reads the result table. For each kept train it builds a string map plus a fare list at
 * the same index, and for undated searches it moves the date forward to the train's next running
 * weekday. onPostExecute then binds rowdata and fares to FindTrainResultListData, or shows a
 * no-train dialog that closes the screen.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tools.techno.livetrainstatus.R;

/**
 * Activity whose onCreate must set src, dst, day, month, prefs, rowdata and classarray before
 * networkconn starts the task, because doInBackground reads all of them from the background
 * thread.
 */
public class FindTrainresult extends BaseActivity {

	RelativeLayout relativeLayout;
	/**
	 * Parsed in onCreate from the preference strings "day" and "month". The month is one-based,
	 * which is why every Calendar built from it subtracts one.
	 */
	int day, month;
	/**
	 * The KEY_ constants are the map keys that each row handed to FindTrainResultListData carries.
	 * Both fetch paths fill the same keys so the adapter finds them whichever path ran.
	 */
	static final String KEY_TRAIN_CODE = "traincode";

	static final String KEY_STATION = "stationname";
	static final String KEY_DEP = "departure";
	static final String KEY_ARR = "arrivel";
	static final String KEY_TRA = "travel";
	static final String KEY_SPEED = "speed";
	static final String KEY_DISTANCE = "distance";
	static final String KEY_TIME = "time";
	static final String KEY_PANTRY = "pantry";
	static final String KEY_TRAIN_SRCCODE = "srccode";
	static final String KEY_TRAIN_DSTCODE = "dstcode";
	/**
	 * Weekday keys from Mon to Sun. The JSON path stores "green" or "red" in them; the HTML paths
	 * store the color attribute of the cell's font element.
	 */
	static final String KEY_MON_COLOR = "Mon";
	static final String KEY_TUE_COLOR = "Tue";
	static final String KEY_WED_COLOR = "Wed";
	static final String KEY_THU_COLOR = "Thu";
	static final String KEY_FRI_COLOR = "Fri";
	static final String KEY_SUT_COLOR = "Sat";
	static final String KEY_SUN_COLOR = "Sun";
	/**
	 * Receive the running date worked out per train. The month can wrap past twelve, which also
	 * bumps the separate "year" key.
	 */
	static final String KEY_MONTH = "month";
	static final String KEY_DATE = "date";

	/**
	 * Class availability keys. Only the JSON path sets them, to "green" when the class digit is
	 * "1" and "red" otherwise.
	 */
	static final String KEY_1A_COLOR = "color_1a";
	static final String KEY_2A_COLOR = "color_2a";
	static final String KEY_3A_COLOR = "color_3a";

	static final String KEY_3E_COLOR = "color_3e";
	static final String KEY_CC_COLOR = "color_cc";
	static final String KEY_SL_COLOR = "color_sl";
	static final String KEY_FC_COLOR = "color_fc";
	static final String KEY_2S_COLOR = "color_2s";
	/**
	 * Preference file that getSharedPreferences() opens only when prefs is still null. onCreate
	 * normally assigns prefs from another file first, so this name is used only when that
	 * assignment did not run.
	 */
	public static final String SHARED_PREF_NAME = "railway_app";
	TextView from, to;
	LinearLayout ll1;
	/**
	 * src and dst hold only the part of each station extra after the first "-", trimmed. They go
	 * into the JSON URL and the form fields.
	 */
	String src, dst, srccode, dstcode;
	AVLoadingIndicatorView progressBar;
	ListView list;
	SharedPreferences prefs;
	Document doc;
	/**
	 * Class names for each kept JSON row, appended in step with rowdata so the two lists share
	 * indexes.
	 */
	ArrayList<ArrayList<String>> classarray;
	/**
	 * Set by the HTML branches to the first matching table. When selection throws it keeps its
	 * earlier value, which is null on the first run, and the null check that follows relies on
	 * this.
	 */
	Element table;
	/**
	 * Preference key whose boolean picks the path in doInBackground: true, or absent, gives JSON;
	 * false gives the HTML form.
	 */
	public String DATA_FETCHING = "data_fetching";
	/**
	 * Counts HTML fetches that produced no result table.
	 */
	int recheak = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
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

	/**
	 * One map per train that will be shown. Index k here matches index k of the task's fares list.
	 */
	List<HashMap<String, String>> rowdata;
	/**
	 * Maps a class code stored under "classopt" to its position 0 to 7 in a train's "classes"
	 * digit string. It is filled in onCreate.
	 */
	HashMap<String, String> class_value = new HashMap<>();

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainresult);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setDisplayShowTitleEnabled(true);
		this.getSupportActionBar().setTitle(getResources().getString(R.string.train_results));

		// The values match the case numbers of the class loop in doInBackground. For example "SL"
		// maps to "5", which is the sixth digit of "classes".
		class_value.put("1A", "0");
		class_value.put("2A", "1");
		class_value.put("3A", "2");
		class_value.put("3E", "3");
		class_value.put("CC", "4");
		class_value.put("SL", "5");
		class_value.put("FC", "6");
		class_value.put("2S", "7");
		from = (TextView) findViewById(R.id.from);
		to = (TextView) findViewById(R.id.to);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
		list = (ListView) findViewById(R.id.list);
		// The TextViews show the full extras, while src and dst are cut down below.
		from.setText(getIntent().getStringExtra("src"));
		to.setText(getIntent().getStringExtra("dst"));
		src = getIntent().getStringExtra("src");
		dst = getIntent().getStringExtra("dst");
		String source_name = src;

		try {
			// Keeps the text after the first "-": "Name - ABC" becomes "ABC". With no "-", indexOf
			// returns -1, so the substring starts at 0 and the whole text is kept. A null extra
			// throws here, and the empty catch means no task starts.
			src = src.substring(src.indexOf("-") + 1, src.length()).trim();
			dst = dst.substring(dst.indexOf("-") + 1, dst.length()).trim();

			prefs = getSharedPreferences("tools.techno.livetrainstatus", MODE_PRIVATE);
			// commit writes synchronously, so the value is on disk before this method continues.
			prefs.edit().putString("fare_source_name", source_name).commit();
			// The stored day and month must be numeric strings. The empty default makes parseInt
			// throw, the catch below swallows it, and networkconn is then never called.
			day = Integer.parseInt(prefs.getString("day", ""));
			month = Integer.parseInt(prefs.getString("month", ""));
			// These lists must exist before networkconn because the task appends to them.
			rowdata = new ArrayList<>();
			classarray = new ArrayList<>();
			networkconn();

		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	public void networkconn() {
		if (!isNetworkConnected(this)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							networkconn();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {

				new ProgressAsyncTask().execute();
			}

		}
	}

	/**
	 * Returns true only when the mobile or the Wi-Fi NetworkInfo reports connected. A null
	 * context, a null ConnectivityManager or a missing info object counts as not connected, and
	 * other network types are not checked.
	 */
	public static final boolean isNetworkConnected(Context context) {
		boolean bIsNetworkConnected = false;
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager != null) {
				NetworkInfo niMobileData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo niWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				bIsNetworkConnected = ((niMobileData == null) ? false : niMobileData.isConnected())
						|| ((niWifi == null) ? false : niWifi.isConnected());
			}
		}
		return bIsNetworkConnected;
	}

	/**
	 * Overload with no arguments that returns the cached prefs. It opens SHARED_PREF_NAME only on
	 * first use when prefs is null.
	 */
	public SharedPreferences getSharedPreferences() {
		if (prefs == null) {
			prefs = FindTrainresult.this.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * Stores the path flag with apply, which writes asynchronously. The HTML branches call it with
	 * true after finding no table, so the next task run takes the JSON path.
	 */
	public void df_value(boolean prefValue) {
		final SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(DATA_FETCHING, prefValue);
		editor.apply();
	}

	/**
	 * Defaults to true, so a fresh install uses the JSON path.
	 */
	public boolean getDataFetched() {
		return getSharedPreferences().getBoolean(DATA_FETCHING, true);
	}

	/**
	 * Builds rowdata and fares in doInBackground and shows the result in onPostExecute. An
	 * instance runs once, so every retry from networkconn creates a new task, while rowdata and
	 * classarray live on in the activity.
	 */
	public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * Parsed response of the JSON path, set once per run.
		 */
		JSONObject jsonObj = null;
		/**
		 * Fare strings per kept row, at the same index as the row's map in rowdata. The adapter
		 * reads both lists together.
		 */
		ArrayList<ArrayList<String>> fares = new ArrayList<>();
		/**
		 * Starts true, so the JSON branch builds the first URL. Inside the train loop a local
		 * boolean of the same name hides this field.
		 */
		boolean flag = true;
		/**
		 * Reset for every train. It becomes true when the train offers the class chosen under
		 * "classopt".
		 */
		boolean flag_class = false;
		/**
		 * Set on any failed fetch or parse, or when no row is kept. onPostExecute then shows the
		 * no-train dialog instead of the list.
		 */
		boolean data_flag = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground. The indicator is hidden again in
			// onPostExecute.
			progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... params) {
			// These locals are declared once for the whole JSON loop, so if a field is missing
			// from one train, the value read for the previous train stays in place.
			String trainname = null, departure = null, arrival = null, traveltime = null, traincode = null, srccode = null,
					dstcode = null;

			if (getDataFetched()) {
				String url = "";

				// The field flag is still true here, so the first URL is used. src and dst are
				// appended without encoding.
				if (flag == true) {
					url = "http://findtrains.example/api/findtrains?fromStation=" + src + "&toStation=" + dst;
				} else {
					url = "http://api.indianrails.in/findtrains?fromStation=" + src + "&toStation=" + dst;
				}

				HttpHandler sh = new HttpHandler();

				// A null reply from HttpHandler is treated as no data in the else branch further
				// down.
				String jsonStr = sh.makeServiceCall(url);
				if (jsonStr != null) {
					{
						try {
							// A body that is not a JSON object, or one without a "trainData"
							// array, marks no data and returns at once. onPostExecute then shows
							// the dialog.
							jsonObj = new JSONObject(jsonStr);
						} catch (JSONException e) {
							e.printStackTrace();
							data_flag = true;
							return null;
						}
						JSONArray trains = null;
						try {
							trains = jsonObj.getJSONArray("trainData");
						} catch (JSONException e) {
							e.printStackTrace();
							data_flag = true;
							return null;
						}
						// Processes every entry of trainData. Each failed field read is only
						// logged, so that field keeps its previous or default value.
						for (int i = 0; i < trains.length(); i++) {
							flag_class = false;

							JSONObject c = null;
							try {
								c = trains.getJSONObject(i);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Fresh containers for each train, so rows never share a map, a class
							// list or a fare list.
							ArrayList<String> fares_data = new ArrayList<>();

							HashMap<String, String> map = new HashMap<>();
							ArrayList<String> cl = new ArrayList<>();
							try {
								trainname = c.getString("trainName");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								departure = c.getString("departureTime");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								arrival = c.getString("arrivalTime");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								traveltime = c.getString("duration");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								traincode = c.getString("trainNumber");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							try {
								c.getString("originStation").substring(0,
										c.getString("originStation").indexOf("("));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								c.getString("destinationStation").substring(0,
										c.getString("destinationStation").indexOf("("));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								// Takes the text between the parentheses of "originStation": "Name
								// (ABC)" gives "ABC". dstcode below does the same for
								// "destinationStation".
								srccode = c.getString("originStation").substring(
										c.getString("originStation").indexOf("(") + 1,
										c.getString("originStation").indexOf(")"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							try {
								dstcode = c.getString("destinationStation").substring(
										c.getString("destinationStation").indexOf("(") + 1,
										c.getString("destinationStation").indexOf(")"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Expected to hold one digit per weekday from Monday to Sunday, where
							// "0" means the train does not run that day.
							String daysOfWeek = null;
							try {
								daysOfWeek = c.getString("daysOfWeek");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							String classes = null;
							try {
								classes = c.getString("classes");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String distance = "";
							try {
								distance = c.getString("distance");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								c.getString("trainType");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String avgspeed = "";
							try {
								avgspeed = c.getString("avgSpeed");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String pantry = null;
							try {
								pantry = c.getString("pantry");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// These four keys are filled only from JSON, and the HTML paths set
							// them to empty strings.
							map.put(KEY_SPEED, avgspeed);
							map.put(KEY_DISTANCE, distance);
							map.put(KEY_TIME, traveltime);
							map.put(KEY_PANTRY, pantry);

							JSONArray ja_fares = null;
							try {
								ja_fares = c.getJSONArray("fares");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Copies the fare strings in server order. The adapter receives them
							// at the same index as this row; a train without fares gets none.
							for (int j = 0; ja_fares != null && j < ja_fares.length(); j++) {
								try {
									fares_data.add(ja_fares.getString(j));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							int d = day, m = month;
							// The regex "(?!^)" splits before every character except the first, so
							// "1010101" becomes seven one-character strings.
							String[] daysOfWeek_split = daysOfWeek.split("(?!^)");
							// Stays -1 when the day extra is "ZZ", meaning no date was chosen, and
							// then no weekday case can set flag.
							int result = -1;
							// The "day" extra must not be null, because equals is called on it
							// here and again in the branches below.
							if (!getIntent().getStringExtra("day").equals("ZZ")) {
								String
										iDay = getIntent().getStringExtra("day"), iMonth = getIntent().getStringExtra("month"), iYear = getIntent().getStringExtra("year");
								Calendar cal = Calendar.getInstance();
								// Calendar months are zero-based, hence the minus one. DAY_OF_WEEK
								// then yields a Calendar constant from SUNDAY to SATURDAY, which
								// the weekday cases compare against.
								cal.set(Integer.parseInt(iYear), Integer.parseInt(iMonth) - 1, Integer.parseInt(iDay));
								result = cal.get(Calendar.DAY_OF_WEEK);
							}
							// GregorianCalendar takes a zero-based month and the stored month is
							// one-based, hence the minus one. daysInMonth is the last day of that
							// month and is the point where the date rolls over below.
							Calendar calendar = new GregorianCalendar(Integer.parseInt(prefs.getString("year", "")),
									Integer.parseInt(prefs.getString("month", "")) - 1,
									Integer.parseInt(prefs.getString("day", "")));
							// Today's weekday from the device clock, not the stored date, chooses
							// the index todayIndex (Mon = 0 … Sun = 6).
							String weekDay = new SimpleDateFormat("E", Locale.US).format(new Date());
							// The rollover limit comes from the stored date's month, even after m
							// has moved on to the next month.
							int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
							// Any weekday text other than Mon to Sat, Sunday included, maps to 6.
							int todayIndex = 0;
							if ("Mon".equalsIgnoreCase(weekDay)) {
								todayIndex = 0;
							}

							else if ("Tue".equalsIgnoreCase(weekDay)) {
								todayIndex = 1;
							} else if ("Wed".equalsIgnoreCase(weekDay)) {
								todayIndex = 2;
							} else if ("Thu".equalsIgnoreCase(weekDay)) {
								todayIndex = 3;
							} else if ("Fri".equalsIgnoreCase(weekDay)) {
								todayIndex = 4;
							} else if ("Sat".equalsIgnoreCase(weekDay)) {
								todayIndex = 5;
							} else {
								todayIndex = 6;
							}
							// True when the train runs on the chosen date's weekday.
							boolean flag = false;

							// Index ii runs Monday to Sunday. A "0" colours the day red and
							// anything else colours it green. Only a running day that equals the
							// chosen date's weekday sets flag. A string shorter than seven
							// characters leaves the later keys unset, and characters past the
							// seventh fall to default.
							for (int ii = 0; ii < daysOfWeek_split.length; ii++) {
								switch (ii) {
								case 0:
									if (daysOfWeek_split[ii].equals("0")) {
										map.put(KEY_MON_COLOR, "red");
									} else {
										if (result == Calendar.MONDAY) {
											flag = true;
										}
										map.put(KEY_MON_COLOR, "green");
									}
									break;

								case 1:
									if (daysOfWeek_split[ii].equals("0")) {
										map.put(KEY_TUE_COLOR, "red");
									} else {
										if (result == Calendar.TUESDAY) {
											flag = true;
										}
										map.put(KEY_TUE_COLOR, "green");
									}
									break;

								case 2:
									if (daysOfWeek_split[ii].equals("0")) {
										map.put(KEY_WED_COLOR, "red");
									} else {
										if (result == Calendar.WEDNESDAY) {
											flag = true;
										}
										map.put(KEY_WED_COLOR, "green");
									}
									break;

								case 3:
									if (daysOfWeek_split[ii].equals("0")) {
										map.put(KEY_THU_COLOR, "red");
									} else {
										if (result == Calendar.THURSDAY) {
											flag = true;
										}
										map.put(KEY_THU_COLOR, "green");
									}
									break;

								case 4:
									if (daysOfWeek_split[ii].equals("0")) {
										map.put(KEY_FRI_COLOR, "red");
									} else {
										if (result == Calendar.FRIDAY) {
											flag = true;
										}
										map.put(KEY_FRI_COLOR, "green");
									}
									break;

								case 5:
									if (daysOfWeek_split[ii].equals("0")) {
										map.put(KEY_SUT_COLOR, "red");
									} else {
										if (result == Calendar.SATURDAY) {
											flag = true;
										}
										map.put(KEY_SUT_COLOR, "green");
									}
									break;

								case 6:
									if (daysOfWeek_split[ii].equals("0")) {
										map.put(KEY_SUN_COLOR, "red");
									} else {
										if (result == Calendar.SUNDAY) {
											flag = true;
										}
										map.put(KEY_SUN_COLOR, "green");
									}
									break;

								default:
									break;
								}
							}

							// Split into single digits in class_value order. The loop reads
							// exactly eight of them, so "classes" must have at least eight
							// characters.
							String[] classes_split = classes.split("(?!^)");

							for (int iii = 0; iii < 8; iii++) {
								switch (iii) {
								case 0:
									if (classes_split[iii].equals("1")) {

										// "classopt" equal to "ZZ", or missing, means any class.
										// Otherwise its code is looked up in class_value: for
										// example "3A" gives "2", so only case 2 can set
										// flag_class.
										if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
											if (class_value.get(prefs.getString("classopt", "")).equals("0")) {
												flag_class = true;
											}
										}
										// Each offered class adds its display name to cl, in the
										// same 0 to 7 order.
										cl.add("FIRST AC");
										map.put(KEY_1A_COLOR, "green");
									} else {
										map.put(KEY_1A_COLOR, "red");
									}
									break;
								case 1:
									if (classes_split[iii].equals("1")) {
										if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
											if (class_value.get(prefs.getString("classopt", "")).equals("1")) {
												flag_class = true;
												System.out
														.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
											}
										}
										cl.add("SECOND AC");
										map.put(KEY_2A_COLOR, "green");
									} else {
										map.put(KEY_2A_COLOR, "red");
									}
									break;
								case 2:
									if (classes_split[iii].equals("1")) {
										if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
											if (class_value.get(prefs.getString("classopt", "")).equals("2")) {
												flag_class = true;
												System.out
														.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
											}
										}
										cl.add("THIRD AC");
										map.put(KEY_3A_COLOR, "green");
									} else {
										map.put(KEY_3A_COLOR, "red");
									}
									break;
								case 3:
									if (classes_split[iii].equals("1")) {
										if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
											if (class_value.get(prefs.getString("classopt", "")).equals("3")) {
												flag_class = true;
												System.out
														.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
											}
										}
										cl.add("3 AC ECONOMY");

										map.put(KEY_3E_COLOR, "green");
									} else {
										map.put(KEY_3E_COLOR, "red");
									}
									break;
								case 4:
									if (classes_split[iii].equals("1")) {
										if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
											if (class_value.get(prefs.getString("classopt", "")).equals("4")) {
												flag_class = true;
												System.out
														.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
											}
										}
										cl.add("AC CHAIR CAR");
										map.put(KEY_CC_COLOR, "green");
									} else {
										map.put(KEY_CC_COLOR, "red");
									}
									break;
								case 5:
									if (classes_split[iii].equals("1")) {
										if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
											if (class_value.get(prefs.getString("classopt", "")).equals("5")) {
												flag_class = true;
												System.out
														.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
											}
										}
										cl.add("SLEEPER CLASS");
										map.put(KEY_SL_COLOR, "green");
									} else {
										map.put(KEY_SL_COLOR, "red");
									}
									break;
								case 6:
									if (classes_split[iii].equals("1")) {
										if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
											if (class_value.get(prefs.getString("classopt", "")).equals("6")) {
												flag_class = true;
												System.out
														.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
											}
										}
										cl.add("FIRST CLASS");
										map.put(KEY_FC_COLOR, "green");
									} else {
										map.put(KEY_FC_COLOR, "red");
									}
									break;
								case 7:
									if (classes_split[iii].equals("1")) {
										if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
											if (class_value.get(prefs.getString("classopt", "")).equals("7")) {
												flag_class = true;
												System.out
														.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
											}
										}
										cl.add("SECOND SEATING");
										map.put(KEY_2S_COLOR, "green");
									} else {
										map.put(KEY_2S_COLOR, "red");
									}
									break;
								default:
									break;
								}
							}

							// Only undated searches move the date. With a chosen date the stored
							// day and month are used as they are.
							if (getIntent().getStringExtra("day").equals("ZZ")) {

								// move the date forward to the next day the train runs
								boolean foundLaterInWeek = false;
								// Advances only when the train does not run on today's index.
								// Example: todayIndex 2 (Wednesday) with "1000100". Index 3 is
								// "0", so d goes up by 1; index 4 is "1", so d goes up by 1 and
								// the loop stops, a total of +2, which lands on Friday.
								if (daysOfWeek_split[todayIndex].equalsIgnoreCase("0")) {

									// Each later day of the week adds one to d, stopping after the
									// first running day. When d passes daysInMonth it restarts at
									// 1 and m goes up by one, so month ends roll over.
									for (int i1 = todayIndex + 1; i1 <= 6; i1++) {
										System.out.println("1st for:::::::::::::::::::" + weekDay);

										if (daysOfWeek_split[i1].equalsIgnoreCase("1")) {

											System.out.println("1st if");
											d++;
											foundLaterInWeek = true;
											if (d > daysInMonth) {
												d = 1;
												m++;
											}
											if (!foundLaterInWeek) {

												for (int i2 = 0; i2 < todayIndex; i2++) {
													if (daysOfWeek_split[i2].equalsIgnoreCase("1")) {

														System.out.println("2st else");

														d++;
														if (d > daysInMonth) {
															d = 1;
															m++;
														}

													} else {

														System.out.println("2st if");

														d++;
														if (d > daysInMonth) {
															d = 1;
															m++;
														}

													}
												}
											}
											break;

										} else {

											System.out.println("1st else");

											d++;
											if (d > daysInMonth) {
												d = 1;
												m++;
											}

										}
									}
									// No running day was found later in the week. The loop then
									// adds one day for every index before today up to the first
									// running day.
									if (!foundLaterInWeek) {

										for (int i2 = 0; i2 < todayIndex; i2++) {
											if (daysOfWeek_split[i2].equalsIgnoreCase("1")) {

												System.out.println("2st else");

												d++;
												if (d > daysInMonth) {
													d = 1;
													m++;
												}
												break;

											} else {

												System.out.println("2st if");

												d++;
												if (d > daysInMonth) {
													d = 1;
													m++;
												}

											}
										}
									}
								} else {
									// The train runs today, so the stored date stays.
									d = day;
									m = month;
								}
							} else {
								d = day;
								m = month;
							}

							map.put(KEY_STATION, trainname);
							map.put(KEY_DEP, departure);
							map.put(KEY_ARR, arrival);
							traveltime.split(".");
							map.put(KEY_TRA, traveltime);
							map.put(KEY_TRAIN_CODE, traincode);
							map.put(KEY_TRAIN_SRCCODE, srccode);
							map.put(KEY_TRAIN_DSTCODE, dstcode);
							map.put(KEY_DATE, String.valueOf(d));
							// m can exceed 12 after a rollover. With m = 13 the month becomes (12
							// % 12) + 1 = 1 and the year gains 12 / 12 = 1. With m = 12 the month
							// stays 12 and the year is unchanged.
							map.put(KEY_MONTH, String.valueOf((m - 1) % 12 + 1));
							map.put("year", String.valueOf(Integer.parseInt(prefs.getString("year", "")) + (m - 1) / 12));

							System.out.println("flag_class for " + i + " : " + flag_class);
							// The four branches cover any class or one chosen class, crossed with
							// any date or one chosen date. Each row is added to rowdata,
							// classarray and fares together so the indexes stay aligned. In the
							// dated branches flag is the local weekday match, not the URL field.
							if (prefs.getString("classopt", "ZZ").equals("ZZ")
									&& getIntent().getStringExtra("day").equals("ZZ")) {

								rowdata.add(map);
								classarray.add(cl);
								fares.add(fares_data);
							} else if (!prefs.getString("classopt", "ZZ").equals("ZZ")
									&& getIntent().getStringExtra("day").equals("ZZ")) {

								if (flag_class == true) {

									rowdata.add(map);
									classarray.add(cl);
									fares.add(fares_data);

								}
							} else if (prefs.getString("classopt", "ZZ").equals("ZZ")
									&& !getIntent().getStringExtra("day").equals("ZZ")) {

								if (flag == true) {
									rowdata.add(map);
									classarray.add(cl);
									fares.add(fares_data);

								}
							} else if (!prefs.getString("classopt", "ZZ").equals("ZZ")
									&& !getIntent().getStringExtra("day").equals("ZZ")) {

								if (flag == true && flag_class == true) {
									rowdata.add(map);
									classarray.add(cl);
									fares.add(fares_data);

								}
							}

						}

						// Counts rows kept across the whole activity. When no train passed the
						// filters, the dialog is shown.
						if (rowdata.size() == 0) {
							data_flag = true;

						}
					}
				} else {
					// A null reply from the JSON service is treated as no data.
					data_flag = true;

				}
			} else {
				// HTML path. Any exception inside this try, including one from a short row or a
				// malformed cell, ends parsing and sets data_flag, even when some rows were
				// already added.
				try {
					// This local hides the activity field doc, so the field is not written by this
					// branch.
					Document doc = null;

					if (getIntent().getStringExtra("day").equals("ZZ")) {
						boolean connect = false;
						int count = 0;
						// Makes at most three attempts, for count 0, 1 and 2. Each failed post
						// adds one to count. If all three fail, doc stays null and the select
						// below throws into its empty catch.
						while (!connect && count <= 2) {
							try {
								// Posts the undated form with a 15-second timeout per attempt. It
								// sends the station codes, the "classopt" preference (default
								// "ZZ"), departure and arrival windows of 0 to 24, and train type
								// "Z".
								doc = Jsoup.connect("http://www.indianrail.gov.in/cgi_bin/inet_srcdest_cgi.cgi")
										.header("Host", "www.indianrail.gov.in")
										.header("User-Agent",
												"Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1")
										.header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
										.header("Accept-Lang_Theme", "en-us,en;q=0.5")
										.header("Accept-Encoding", "gzip, deflate").header("Connection", "keep-alive")
										.referrer("http://www.indianrail.gov.in/between_Imp_Stations.html")
										.header("Content-Type", "application/x-www-form-urlencoded").timeout(15000)
										.data("lccp_src_stncode", src).data("lccp_dstn_stncode", dst)
										.data("lccp_classopt", prefs.getString("classopt", "ZZ"))
										.data("lccp_dep_time", "0").data("lccp_depb_time", "24")
										.data("lccp_ari_time", "0").data("lccp_arib_time", "24")
										.data("lccp_trn_type", "Z").data("monitor", "ON")
										.data("submit2", "Get Details").post();
								connect = true;

							} catch (Exception e) {
								connect = false;
								count++;

							}
						}
						System.out.println("doc:::::::::::::: " + doc);
						try {
							table = doc.select("table.table_border_both_left").get(0); // select
							// the
							// first
							// table.
						} catch (Exception e) {

						}
						// No table found: marks no data, sets the preference back to true so the
						// next run uses JSON, and counts the miss.
						if (table == null) {

							data_flag = true;
							df_value(true);
							recheak++;

						} else {

							Iterator<?> trIter = table.select("tr").iterator();
							int trcount = 0;
							Calendar calendar = new GregorianCalendar(Integer.parseInt(prefs.getString("year", "")),
									Integer.parseInt(prefs.getString("month", "")) - 1,
									Integer.parseInt(prefs.getString("day", "")));
							// As in the JSON path, the weekday comes from the device clock while d
							// and m start from the stored date.
							String weekDay = new SimpleDateFormat("E", Locale.US).format(new Date());
							int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

							while (trIter.hasNext()) {
								Element r = (Element) trIter.next();
								Iterator<?> tdIter = r.select("td").iterator();
								// The first two rows of the table are skipped as header rows.
								if (trcount < 2) {
									trcount++;
									continue;
								}
								HashMap<String, String> map = new HashMap<>();
								ArrayList<String> weekdays = new ArrayList<>();
								trainname = null;
								departure = null;
								arrival = null;
								// This layout has no duration cell, so the travel time is a fixed
								// text.
								traveltime = "Not Available";
								traincode = null;
								srccode = null;
								dstcode = null;
								int d = day, m = month;
								int todayIndex;
								if ("Mon".equalsIgnoreCase(weekDay)) {
									todayIndex = 0;
								} else if ("Tue".equalsIgnoreCase(weekDay)) {
									todayIndex = 1;
								} else if ("Wed".equalsIgnoreCase(weekDay)) {
									todayIndex = 2;
								} else if ("Thu".equalsIgnoreCase(weekDay)) {
									todayIndex = 3;
								} else if ("Fri".equalsIgnoreCase(weekDay)) {
									todayIndex = 4;
								} else if ("Sat".equalsIgnoreCase(weekDay)) {
									todayIndex = 5;
								} else {
									todayIndex = 6;
								}
								// Counts the cells of a row. A case can add a further increment so
								// that later cells land one case further on.
								int i = 0;
								while (tdIter.hasNext()) {

									Element val = (Element) tdIter.next();
									switch (i++) {

									case 0:
										trainname = val.text();
										traincode = val.text();
										// Splits the input's onclick attribute on commas and uses
										// the third part without its first and last characters: a
										// 5-character part keeps its middle 3. A part of length 1
										// or less gives null, and fewer than three parts throw
										// into the outer catch.
										String onclickArgs[] = val.select("input").attr("onclick").split(",");
										if (onclickArgs[2].length() > 1) {
											onclickArgs[2] = onclickArgs[2].substring(1, onclickArgs[2].length() - 1);
										} else {
											onclickArgs[2] = null;
										}
										srccode = onclickArgs[2];
										break;
									case 1:
										// A "#" in the name cell means it also carries the
										// departure. The text from "#" on becomes the departure,
										// and i is bumped so the next cell is handled as case 3,
										// which prefixes its text.
										if (!val.text().contains("#")) {
											trainname = trainname + " " + val.text();
										} else {
											trainname = trainname + " " + val.text().substring(0,
													val.text().indexOf("#"));
											departure = val.text().substring(val.text().indexOf("#"),
													val.text().length());
											i++;
										}

										break;
									case 2:
										departure = val.text();

										break;
									case 3:
										departure = val.text() + " " + departure;
										break;
									case 4:
										arrival = val.text();
										// The destination code comes from the cell's title.
										// "Station Code" and every space are removed, so "Station
										// Code ABC" becomes "ABC". When the title contains the
										// temporary-train phrase, only the text before its first
										// space is kept.
										dstcode = val.attr("title");
										if (!dstcode.contains("This Train is Temporary")) {
											dstcode = dstcode.replace("Station Code", "");
											dstcode = dstcode.replace(" ", "");
										} else {
											dstcode = dstcode.substring(0, dstcode.indexOf(" "));
										}
										break;
									case 5:
										arrival = val.text() + " " + arrival;
										break;
									case 6:
										// Cells 6 to 12 hold Monday to Sunday. Each stores its
										// font colour under the day key, and its text goes into
										// weekdays, which is read below as "Y" or "N".
										Elements elements = val.select("font");
										map.put(KEY_MON_COLOR, elements.attr("color"));
										weekdays.add(val.text());
										break;
									case 7:
										Elements elements1 = val.select("font");
										map.put(KEY_TUE_COLOR, elements1.attr("color"));
										weekdays.add(val.text());
										break;
									case 8:
										Elements elements2 = val.select("font");
										map.put(KEY_WED_COLOR, elements2.attr("color"));
										weekdays.add(val.text());
										break;
									case 9:
										Elements elements3 = val.select("font");
										map.put(KEY_THU_COLOR, elements3.attr("color"));
										weekdays.add(val.text());
										break;
									case 10:
										Elements elements4 = val.select("font");
										map.put(KEY_FRI_COLOR, elements4.attr("color"));
										weekdays.add(val.text());
										break;
									case 11:
										Elements elements5 = val.select("font");
										map.put(KEY_SUT_COLOR, elements5.attr("color"));
										weekdays.add(val.text());
										break;
									case 12:
										Elements elements6 = val.select("font");
										map.put(KEY_SUN_COLOR, elements6.attr("color"));
										weekdays.add(val.text());
										break;

									default:
										break;
									}
								}
								map.put(KEY_STATION, trainname);
								map.put(KEY_DEP, departure);
								map.put(KEY_ARR, arrival);
								map.put(KEY_TRA, traveltime);
								map.put(KEY_TRAIN_CODE, traincode);
								map.put(KEY_TRAIN_SRCCODE, srccode);
								map.put(KEY_TRAIN_DSTCODE, dstcode);

								// move the date forward to the next day the train runs
								boolean foundLaterInWeek = false;
								// Same forward search as in the JSON path, with "N" for not
								// running and "Y" for running. weekdays must hold seven entries,
								// or get throws into the outer catch.
								if (weekdays.get(todayIndex).equalsIgnoreCase("N")) {
									for (int i1 = todayIndex + 1; i1 <= 6; i1++) {
										System.out.println("1st for:::::::::::::::::::" + weekDay);

										if (weekdays.get(i1).equalsIgnoreCase("Y")) {

											System.out.println("1st if");
											d++;
											foundLaterInWeek = true;
											if (d > daysInMonth) {
												d = 1;
												m++;
											}
											if (!foundLaterInWeek) {

												for (int i2 = 0; i2 < todayIndex; i2++) {
													if (weekdays.get(i2).equalsIgnoreCase("Y")) {

														System.out.println("2st else");

														d++;
														if (d > daysInMonth) {
															d = 1;
															m++;
														}

													} else {

														System.out.println("2st if");

														d++;
														if (d > daysInMonth) {
															d = 1;
															m++;
														}

													}
												}
											}
											break;

										} else {

											System.out.println("1st else");

											d++;
											if (d > daysInMonth) {
												d = 1;
												m++;
											}

										}
									}
									if (!foundLaterInWeek) {

										for (int i2 = 0; i2 < todayIndex; i2++) {
											if (weekdays.get(i2).equalsIgnoreCase("Y")) {

												System.out.println("2st else");

												d++;
												if (d > daysInMonth) {
													d = 1;
													m++;
												}
												break;

											} else {

												System.out.println("2st if");

												d++;
												if (d > daysInMonth) {
													d = 1;
													m++;
												}

											}
										}
									}
								} else {
									d = day;
									m = month;
								}
								System.out.println("Date::::::::::::::::" + d);
								System.out.println("Month::::::::::::::::" + m);
								// Same month and year wrap as in the JSON path.
								map.put(KEY_DATE, String.valueOf(d));
								map.put(KEY_MONTH, String.valueOf((m - 1) % 12 + 1));
								map.put("year", String.valueOf(Integer.parseInt(prefs.getString("year", "")) + (m - 1) / 12));
								// Fields this page does not supply are set to empty strings so the
								// adapter still finds every key.
								map.put(KEY_SPEED, "");
								map.put(KEY_DISTANCE, "");
								map.put(KEY_TIME, "");
								map.put(KEY_PANTRY, "");

								// An empty fare list keeps fares at the same index as rowdata.
								// This branch adds nothing to classarray.
								ArrayList<String> fares_data = new ArrayList<>();
								rowdata.add(map);
								fares.add(fares_data);

							}
						}

					} else {

						// Same retry loop, posting the dated form. The day and month extras are
						// sent as both the travel date and the return date.
						boolean connect = false;
						int count = 0;
						while (!connect && count <= 2) {
							try {
								doc = Jsoup
										.connect("http://www.indianrail.gov.in/cgi_bin/inet_srcdest_cgi_date.cgi")
										.header("Host", " www.indianrail.gov.in")
										.header("User-Agent",
												"Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1")
										.header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
										.header("Accept-Lang_Theme", "en-us,en;q=0.5")
										.header("Accept-Encoding", "gzip, deflate").header("Connection", "keep-alive")
										.referrer("http://www.indianrail.gov.in/between_Imp_Stations.html")
										.header("Content-Type", "application/x-www-form-urlencoded").timeout(15000)
										.data("lccp_src_stncode", src).data("lccp_dstn_stncode", dst)
										.data("lccp_classopt", prefs.getString("classopt", "ZZ"))
										.data("lccp_day", getIntent().getStringExtra("day"))
										.data("lccp_month", getIntent().getStringExtra("month"))
										.data("lccp_dep_time", "0").data("lccp_depb_time", "24")
										.data("lccp_ari_time", "0").data("lccp_arib_time", "24")
										.data("lccp_trn_type", "Z").data("monitor", "ON")
										.data("lccp_ret_day", getIntent().getStringExtra("day"))
										.data("lccp_ret_month", getIntent().getStringExtra("month"))
										.data("submit2", "Get Details").post();
								connect = true;
							} catch (Exception e) {
								connect = false;
								count++;

							}
						}
						try {
							table = doc.select("table.table_border_both_left").get(0); // select
							// the
							// first
							// table.
						} catch (Exception e) {

						}

						// Same no-table handling as in the undated branch.
						if (table == null) {
							data_flag = true;
							df_value(true);
							recheak++;

						} else {

							Iterator<?> trIter = table.select("tr").iterator();
							int trcount = 0;
							while (trIter.hasNext()) {
								Element r = (Element) trIter.next();
								Iterator<?> tdIter = r.select("td").iterator();
								if (trcount < 2) {
									trcount++;
									continue;
								}
								HashMap<String, String> map = new HashMap<>();
								ArrayList<String> weekdays = new ArrayList<>();
								trainname = null;
								departure = null;
								arrival = null;
								traveltime = null;
								traincode = null;
								srccode = null;
								dstcode = null;

								int i = 0;
								while (tdIter.hasNext()) {

									Element val = (Element) tdIter.next();
									switch (i++) {

									case 0:
										trainname = val.text();
										traincode = val.text();
										break;
									case 1:
										if (!val.text().contains("#")) {
											trainname = trainname + " " + val.text();
										} else {
											trainname = trainname + " " + val.text().substring(0,
													val.text().indexOf("#"));
											departure = val.text().substring(val.text().indexOf("#"),
													val.text().length());
											i++;
										}

										break;
									case 2:
										departure = val.text();
										// The source code is taken from the title of the departure
										// cell. Here the temporary case is detected by the
										// lowercase word "temporary", and the code is the text
										// before the first space.
										srccode = val.attr("title");
										if (!srccode.contains("temporary")) {
											srccode = srccode.replace("Station Code", "");
											srccode = srccode.replace(" ", "");
										} else {
											srccode = srccode.substring(0, srccode.indexOf(" "));
										}
										break;
									case 3:
										departure = val.text() + " " + departure;
										break;
									case 4:
										arrival = val.text();
										dstcode = val.attr("title");
										if (!dstcode.contains("This Train is Temporary")) {
											dstcode = dstcode.replace("Station Code", "");
											dstcode = dstcode.replace(" ", "");
										} else {
											dstcode = dstcode.substring(0, dstcode.indexOf(" "));
										}
										break;
									case 5:
										arrival = val.text() + " " + arrival;
										break;
									case 6:
										// In this layout cell 6 holds the duration, which shifts
										// the weekday colours to cells 7 to 13.
										traveltime = val.text();
										break;
									case 7:
										Elements elements = val.select("font");
										map.put(KEY_MON_COLOR, elements.attr("color"));
										break;
									case 8:
										Elements elements1 = val.select("font");
										map.put(KEY_TUE_COLOR, elements1.attr("color"));
										break;
									case 9:
										Elements elements2 = val.select("font");
										map.put(KEY_WED_COLOR, elements2.attr("color"));
										break;
									case 10:
										Elements elements3 = val.select("font");
										map.put(KEY_THU_COLOR, elements3.attr("color"));
										break;
									case 11:
										Elements elements4 = val.select("font");
										map.put(KEY_FRI_COLOR, elements4.attr("color"));
										break;
									case 12:
										Elements elements5 = val.select("font");
										map.put(KEY_SUT_COLOR, elements5.attr("color"));
										break;
									case 13:
										Elements elements6 = val.select("font");
										map.put(KEY_SUN_COLOR, elements6.attr("color"));
										break;

									default:
										break;
									}
								}
								map.put(KEY_STATION, trainname);
								map.put(KEY_DEP, departure);
								map.put(KEY_ARR, arrival);
								// The duration is expected as "HH:MM". "05:30" becomes "05 hours
								// 30 minutes". Text without a colon makes hoursMinutes[1] throw, and the
								// outer catch turns that into no data.
								String[] hoursMinutes = traveltime.split(":");
								map.put(KEY_TRA, hoursMinutes[0] + " hours " + hoursMinutes[1] + " minutes");
								map.put(KEY_TRAIN_CODE, traincode);
								map.put(KEY_TRAIN_SRCCODE, srccode);
								map.put(KEY_TRAIN_DSTCODE, dstcode);
								// A date was chosen, so the stored day, month and year are used
								// without any forward move or wrap.
								map.put(KEY_DATE, String.valueOf(day));
								map.put(KEY_MONTH, String.valueOf(month));
								map.put("year", prefs.getString("year", ""));
								map.put(KEY_SPEED, "");
								map.put(KEY_DISTANCE, "");
								map.put(KEY_TIME, "");
								map.put(KEY_PANTRY, "");
								ArrayList<String> fares_data = new ArrayList<>();

								rowdata.add(map);
								fares.add(fares_data);
							}
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					data_flag = true;

				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (data_flag == true) {
					new AlertDialog.Builder(FindTrainresult.this).setTitle(getResources().getString(R.string.sorry))
							.setMessage(getResources().getString(R.string.msg_no_train))
							.setIcon(R.drawable.alert_logo).setNegativeButton("Close",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									})
							.create().show();
				} else {
					FindTrainResultListData adapter = new FindTrainResultListData(FindTrainresult.this, rowdata, fares,
							getSupportFragmentManager());

					Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");

					// Binding the adapter here, and not in doInBackground, keeps every view change
					// on the UI thread.
					list.setAdapter(adapter);
					Log.i("AFTER", "<<------------- After SetAdapter-------------->>");

				}
				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
	}
}

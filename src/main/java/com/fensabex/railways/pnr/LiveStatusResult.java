/*
 * Shows the running status of one train, station by station, for today, yesterday or tomorrow.
 * onCreate cuts the train number out of the "src" extra and wires a day selector whose choices set
 * date and call networkconn. networkconn checks connectivity and then starts a ProgressAsyncTask,
 * which scrapes the status page with Jsoup on a background thread. The task fills a list of
 * per-station maps, and its onPostExecute either binds them to the ListView through
 * LiveStatusCustomAdapter or shows a retry dialog. When the task's flag is false, onPostExecute
 * instead fetches JSON with Volley and builds the same map shape. The activity fields date, src,
 * doc, table, live_status, progressDialog and livestatus_flag are shared between the activity and
 * every task run.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import tools.techno.livetrainstatus.R;

public class LiveStatusResult extends BaseActivity {
	/**
	 * Holds the "src" extra, and from onCreate on only its part after the last dash, which goes
	 * into both the page URL and the API query.
	 */
	String src;
	ProgressDialog progressDialog;
	ProgressBar progressBar;
	SharedPreferences prefs;
	String date;
	/**
	 * doc and table are written by doInBackground on a worker thread and read by onPostExecute on
	 * the UI thread; a null table is the failure signal.
	 */
	Document doc;
	Element table;
	ListView list;
	String jdate;
	String cookies;

	String[] dayOptions = {"Today","Yesterday","Tomorrow"};
	ArrayList<String> data = new ArrayList<String>();
	/**
	 * ProgressAsyncTask declares its own flag, which shadows this field inside the task.
	 */
	boolean flag=true;
	/**
	 * Shared by the scraping and API paths, so whichever path first shows the status popup clears
	 * it for both.
	 */
	boolean livestatus_flag=true;
	private RadioGroup radioGroup1;
	String live_status;
	String stationname;
	TextView titleView;
	/**
	 * Keeps the full "src" extra, before the dash trimming.
	 */
	String train_no;
	String journ_station;
	String title;
	String randomstring;
	AdView mAdView;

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
		setContentView(R.layout.livestatusresult);
		// setStatusBarColor needs API 21, so older devices keep the theme's status bar; the NewApi
		// suppression relies on this guard.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this,R.color.primary_dark));
		}
		Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.live_status1_result));


		// The extra must be present, since substring below would fail on null. With no dash,
		// lastIndexOf gives -1 and the whole string is kept; for example, "Name-12345" becomes
		// "12345".
		src = getIntent().getStringExtra("src");
		train_no = src;

		// keep only the part after the last dash (the train number)
		src=src.substring(src.lastIndexOf("-")+1, src.length()); 
		prefs = getSharedPreferences("tools.techno.livetrainstatus",
				MODE_PRIVATE);

		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);

		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Each recognised button sets the day word that ends the page URL and refetches;
				// any other id changes nothing.
				switch (checkedId) {
				case R.id.radioToday:
					date ="today";
					networkconn();
					break;

				case R.id.radioTomorrow:
					date ="tomorrow";
					networkconn();
					break;
				case R.id.radioYesterday:
					date = "yesterday";
					networkconn();
					break;

				}

			}
		});

		// The first load is started directly rather than through the listener, which only fires
		// when the checked button changes.
		date = "today";
		networkconn();
	}

	@SuppressLint("NewApi")
	public void networkconn() {
		// Yes re-enters networkconn, which checks again, so the prompt repeats until a connection
		// appears; No closes the screen.
		if (isNetworkConnected(this) == false) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					getResources().getString(R.string.msg_connect_internet)
					).setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							networkconn();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							finish();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} else {

			// From Honeycomb on, execute() runs tasks one after another, so the thread pool is
			// chosen to let a new day's fetch start without waiting. Each call builds a fresh
			// task, and with it a fresh rowdata list.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						"");
			} else {
				new ProgressAsyncTask().execute();
			}

		}

	}
	/**
	 * Returns true only when the mobile or the Wi-Fi NetworkInfo reports connected. A null
	 * context, a null manager, or any other network type yields false.
	 */
	public static final boolean isNetworkConnected(Context context) {

		if (context != null) {
			ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr != null) {
				boolean mobileNetwork = false, wifiNetwork = false;
				NetworkInfo mobileInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mobileInfo != null) {
					mobileNetwork = mobileInfo.isConnected();
				}
				if (wifiInfo != null) {
					wifiNetwork = wifiInfo.isConnected();
				}
				return mobileNetwork || wifiNetwork;
			}
		}

		return false;
	}
	/**
	 * The String parameter and result carry nothing; all output goes through rowdata and the
	 * activity fields.
	 */
	public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
		boolean flag = true;
		List<HashMap<String, String>> rowdata = new ArrayList<HashMap<String, String>>();


		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			rowdata.removeAll(rowdata);
			// Replaces the shared dialog on each run; it cannot be cancelled, so every
			// onPostExecute branch is responsible for dismissing it.
			progressDialog = new ProgressDialog(LiveStatusResult.this);
			progressDialog
			.setMessage(getResources().getString(R.string.please_wait));
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		protected String doInBackground(String... param) {

			if (flag) {
				// Clears the previous run's results so that a failed load is seen as a null table,
				// not as stale data.
				doc = null;
				table = null;
				live_status = null;
				// Built from the trimmed train number, a dash and the day word, giving a path
				// ending such as "12345-today".
				String url = "http://runningstatus.in/status/" + src.trim() + "-" +date;

				System.out.println("url:::::::::::::::::::::::::" + url);
				// up to three attempts to load the page
				boolean loaded=false;
				int attempt=0;
				// attempt runs 0, 1, 2, so the page is tried at most three times. If every attempt
				// fails, doc stays null; the select below then throws and is swallowed, table
				// stays null, and onPostExecute shows the server error dialog.
				while(loaded==false&&attempt<=2){
					try{
						// The headers imitate a desktop browser request. With a 15000 ms timeout
						// per attempt, three failures can take about 45 seconds before
						// onPostExecute runs.
						doc = Jsoup.connect(url).header("Upgrade-Insecure-Requests", "1")
								.header("User-Agent","Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.87 Safari/537.36")
								.header("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
								.header("Referer", "http://runningstatus.in/")
								.header("Accept-Encoding", "gzip, deflate, sdch")
								.header("Accept-Lang_Theme", "en-GB,en-US;q=0.8,en;q=0.6")
								.header("Cookie", "_ga=GA1.2.979562574.1482496765; _gat=1")
								.timeout(15000).get();
						loaded=true;

					}catch(Exception e)	{
						loaded=false;	
						attempt++;
					}
				}
				// All four lookups share one try, so a failure at the title or status step after
				// the table was found leaves live_status null, and the popup is then skipped.
				try{
					// get(0) takes the first matching table and throws when there is none, which
					// leaves table null.
					table = doc.select("table.table.table-striped.table-bordered").get(0);
					title = doc.select("div.runningstatus-widget-title").select("h1").text();
					// Keeps the text through the first ")", so "Train X (12345) Running Status"
					// becomes "Train X (12345)"; with no ")" the result is empty.
					title = title.substring(0, title.indexOf(")") + 1);
					live_status = doc.select("div.runningstatus-widget-content").get(1).text();
					// Uses the second content block and drops the text up to and including its
					// first "."; with no "." the whole text is kept.
					live_status = live_status.substring(live_status.indexOf(".") + 1, live_status.length()).trim();
				}catch(Exception e){

				}
				try {
					if (table != null){

						// Each body row becomes one map. Cells are matched by position, so a row
						// with fewer than seven cells keeps "-" for the rest, and cells after the
						// seventh are ignored.
						Iterator<Element> trIter = table.select("tbody tr").iterator();
						while (trIter.hasNext()) {

							Element trElement = trIter.next();
							Iterator<Element> tdIter = trElement.select("td").iterator();

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("station", "-");
							map.put("platform", "-");
							map.put("sch_arr", "-");
							map.put("sch_dep", "-");
							map.put("act_arr", "-");
							map.put("act_dep", "-");
							map.put("avg_spped", "-");
							map.put("train_status", "-");

							int tdCount = 0;
							while (tdIter.hasNext()) {

								Element tdElement = tdIter.next();
								switch (tdCount++) {
								case 0:
									map.put("station", tdElement.text().trim());
									break;

								case 1:
									map.put("platform", tdElement.text().trim());
									break;

								case 2:
									map.put("sch_arr", tdElement.text().trim());
									break;
								case 3:
									map.put("sch_dep", tdElement.text().trim());
									break;
								case 4:
									// This cell holds both actual times split by "/". For example,
									// "E.T.A.: 10:05 / E.T.D.: 10:10" gives act_arr "10:05" and
									// act_dep "10:10". Text without "/" makes substring throw,
									// which ends the whole parse at the outer catch.
									if(!tdElement.text().equalsIgnoreCase("Waiting for Update")) {
										map.put("act_arr", tdElement.text().substring(0, tdElement.text().indexOf("/")).replace ( "E.T.A.:", "" ).trim());
										map.put("act_dep", tdElement.text().substring(tdElement.text().indexOf("/") + 1, tdElement.text().length()).replace("E.T.D.:", "").trim());
										
									} else {
										map.put("act_arr", "-");
										map.put("act_dep", "-");
									}
									break;
								case 5:
									map.put("avg_spped", tdElement.text().trim());
									break;
								case 6:
									map.put("train_status", tdElement.text().trim());
									break;
								}
							}
							// Added only after all of its cells are read, so a row that throws
							// midway is not added.
							rowdata.add(map);
						}
					}

				} catch (Exception e) {
					// Rows parsed before the exception stay in rowdata, and table is non-null, so
					// the UI shows the partial list.
					System.out.println("DATA--:: ERROR CATCHED:"	+ e.getMessage());
				}

			}

			return null;
		}

		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try {
				if (flag) {
					// Null here means every load attempt failed or the page had no matching table.
					if (table == null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						new AlertDialog.Builder(LiveStatusResult.this)
						.setTitle(getResources().getString(
								R.string.server_error))
						.setMessage(
								getResources().getString(
										R.string.msg_server_error))
										.setIcon(R.drawable.alert_logo)
										.setNegativeButton("Cancel",
												new DialogInterface.OnClickListener() {
										
													@Override
													public void onClick(DialogInterface dialog,
															int which) {
										
														finish();
													}
												})
												.setPositiveButton("Retry",
														new DialogInterface.OnClickListener() {
												
													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
												
														networkconn();
													}
												}).create().show();

					} else {
						ListView livestatus_lv=(ListView) findViewById(R.id.livestatus_lv);
						LiveStatusCustomAdapter adapter = new LiveStatusCustomAdapter(LiveStatusResult.this,rowdata);
						livestatus_lv.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// livestatus_flag makes the status popup appear only after the first
						// successful load that read the status text. Later day switches update the
						// list silently.
						if (livestatus_flag && live_status != null) {
							AlertDialog alertDialog = new AlertDialog.Builder(
									LiveStatusResult.this).create();

							alertDialog.setTitle(getResources().getString(
									R.string.live_running_train_status));
							alertDialog.setMessage(live_status);
							alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
									"OK", new DialogInterface.OnClickListener() {
								
										public void onClick(DialogInterface dialog, int which) {
								
											dialog.dismiss();
								
										}
									});
							alertDialog.show();
							livestatus_flag = false;
						}

					}
				}else{
					// Tomorrow has no data on this path: an empty adapter clears the list and an
					// explanatory message is shown.
					if(date.equalsIgnoreCase("tomorrow")){
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ListView livestatus_lv=(ListView) findViewById(R.id.livestatus_lv);
						// A local empty list that shadows the task's rowdata, used only to clear
						// the list view.
						List<HashMap<String, String>> rowdata = new ArrayList<HashMap<String, String>>(); 
						LiveStatusCustomAdapter adapter = new LiveStatusCustomAdapter(LiveStatusResult.this,
								rowdata);
						livestatus_lv.setAdapter(adapter);
						AlertDialog alertDialog =new AlertDialog.Builder(LiveStatusResult.this).create();
						alertDialog.setTitle(getResources().getString(
								R.string.live_running_train_status));
						alertDialog.setMessage(getResources().getString(R.string.msg_live_status));
						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
						
					}else{

						String tag_json_array = "livestatusresult_req";
						// Volley delivers both callbacks on the main thread. The response is a
						// JSON array of day objects for the trimmed train number.
						StringRequest strreq = new StringRequest(
								Request.Method.GET,
								"http://api.indianrails.in/newlivestatus?trainNum="+src.trim(),
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										try {
											System.out.println("ABC:: :: response:::::::::::::" +response); 

											JSONArray jsonarray=new JSONArray(response);

											JSONObject dayobj=null;
											
											// Index 0 is today and index 1 is yesterday. Any other
											// date leaves dayobj null, and the resulting exception
											// leads to the error dialog.
											if(date.equalsIgnoreCase("today")){
												dayobj=jsonarray.getJSONObject(0);
											} else if(date.equalsIgnoreCase("yesterday")){
												dayobj=jsonarray.getJSONObject(1);
											}
											
											JSONArray station=dayobj.getJSONArray("stations");
											// Built from the day object, so it is never null on
											// this path, and the popup below needs no null check.
											live_status="Current station "+dayobj.getString("curStn")+"\n"+
													"Last Updated "+dayobj.getString("lastUpdated");
											for(int i=0;i<station.length();i++){
												JSONObject object=station.getJSONObject(i);
												HashMap<String, String> map = new HashMap<String, String>();
												map.put("station", object.getString("stnCode"));
												map.put("platform", object.getString("pfNo"));
												map.put("sch_arr", object.getString("schArrTime"));
												map.put("sch_dep", object.getString("schDepTime"));
												map.put("act_arr", object.getString("actArr"));
												map.put("act_dep", object.getString("actDep"));
												map.put("avg_spped", "-");
												map.put("train_status", "-");

												// Adds to the task's rowdata, not the local list
												// from the tomorrow branch.
												rowdata.add(map);

											}

											ListView livestatus_lv=(ListView) findViewById(R.id.livestatus_lv);
											LiveStatusCustomAdapter adapter = new LiveStatusCustomAdapter(LiveStatusResult.this,rowdata);
											livestatus_lv.setAdapter(adapter);
											adapter.notifyDataSetChanged();

											if (progressDialog.isShowing()) {
												progressDialog.dismiss();
											}

											if (livestatus_flag) {
												AlertDialog alertDialog = new AlertDialog.Builder(
														LiveStatusResult.this).create();

												alertDialog.setTitle(getResources().getString(
														R.string.live_running_train_status));
												alertDialog.setMessage(live_status);
												alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
														"OK", new DialogInterface.OnClickListener() {
													
															public void onClick(DialogInterface dialog, int which) {
													
																dialog.dismiss();
													
															}
														});
												alertDialog.show();
												livestatus_flag = false;
											}

										} catch (Exception e) {
											// Nested so that a failure while dismissing or showing
											// the dialog is swallowed rather than escaping the
											// callback.
											try{
												progressDialog.dismiss();
												new AlertDialog.Builder(LiveStatusResult.this)
												.setTitle(getResources().getString(
														R.string.server_error))
														.setMessage(
																e.getMessage())
																.setIcon(R.drawable.alert_logo)
																.setNegativeButton("Cancel",
																		new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface dialog,
																			int which) {

																		finish();
																	}
																})
																.setPositiveButton("Retry",
																		new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(
																			DialogInterface arg0,
																			int arg1) {

																		networkconn();
																	}
																}).create().show();

											}catch(Exception e2){

											}
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError volleyError) {
										// A network or HTTP failure gets the same Retry and Cancel
										// choices as a failed scrape.
										try{
											progressDialog.dismiss();
											new AlertDialog.Builder(LiveStatusResult.this)
											.setTitle(getResources().getString(
													R.string.server_error))
													.setMessage(
															getResources().getString(
																	R.string.msg_server_error))
																	.setIcon(R.drawable.alert_logo)
																	.setNegativeButton("Cancel",
																			new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(DialogInterface dialog,
																				int which) {

																			finish();
																		}
																	})
																	.setPositiveButton("Retry",
																			new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(
																				DialogInterface arg0,
																				int arg1) {

																			networkconn();
																		}
																	}).create().show();

										}catch(Exception e){

										}
									}
								});
						// The request runs asynchronously, so the spinner stays up until one of
						// the two callbacks dismisses it.
						AppController.getInstance().addToRequestQueue(strreq,tag_json_array);
					}
				}
			}catch(Exception e1){

				// Any other failure in this method only removes the spinner and leaves the screen
				// as it was, with no message.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		}

	}
}

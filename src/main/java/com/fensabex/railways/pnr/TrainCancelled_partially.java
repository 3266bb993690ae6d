/*
 * Fetches the day's partially cancelled trains by POSTing a form to a railway enquiry page, parses
 * the returned HTML table with Jsoup into one map per train, and shows the maps in a ListView
 * through the inner adapter. onCreateView fixes today's date and the views, then calls
 * networkconn, which either starts jsondata or shows a dialog that retries the check or closes the
 * host activity. Success fills rowdata and the title. Failures offer Retry, which re-enters
 * networkconn, or Cancel. Tapping a row's route area stores the train as "name - number" under
 * "traincode" and opens RouteResult.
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
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tools.techno.livetrainstatus.R;

public class TrainCancelled_partially extends Fragment {
	/**
	 * One map per data row with keys trainno, source, dest, starttime, from and to; cleared and
	 * refilled on each successful response.
	 */
	List<HashMap<String, String>> rowdata;
	ListView list;
	TextView titleView;
	/**
	 * Per-cell scratch fields shared across rows, so a row with fewer than four cells reuses the
	 * previous row's values for the columns it lacks.
	 */
	String trainno, source, destination, starttime, from, to, src, title,created_at;
	 int errorCount = 0;
	AVLoadingIndicatorView progressBar;
	SharedPreferences prefs;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.list_without_toolbar, container, false);
		// Yields a two-digit day, English three-letter month and four-digit year joined by
		// hyphens, sent later as two form fields.
		SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		
		Date dt = new Date();
		created_at = dateformat.format(dt);
		System.out.println("Date: " + created_at);
		progressBar = (AVLoadingIndicatorView) root
				.findViewById(R.id.progressBar1);
		titleView = (TextView) root.findViewById(R.id.title);
		list = (ListView) root.findViewById(R.id.list);
		// Same preference file the adapter writes to.
		prefs = getActivity().getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
		rowdata = new ArrayList<HashMap<String, String>>();
		// Must run last, because the request and its callbacks use progressBar, rowdata, titleView
		// and list set above.
		networkconn();
		return root;
	}
	@SuppressLint("NewApi")

	public void networkconn() {
		boolean connected = isNetworkConnected(getActivity());
		if (connected) {
			jsondata();
		} else {
			// The dialog cannot be dismissed, so the user must pick: Yes re-runs the check, and
			// may show this dialog again; No finishes the host activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(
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
									getActivity().finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Only mobile and Wi-Fi count. Other network types, a null context or a missing manager all
	 * give false.
	 */
	public static final boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr != null) {
				NetworkInfo mobileNetwork = mgr
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetwork = mgr
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				boolean mobileAvailable = false;
				boolean wifiAvailable = false;
				if (mobileNetwork != null) {
					mobileAvailable = mobileNetwork.isConnected();
				}
				if (wifiNetwork != null) {
					wifiAvailable = wifiNetwork.isConnected();
				}
				return mobileAvailable || wifiAvailable;
			}
		}

		return false;
	}

	/**
	 * Shows the spinner and queues an asynchronous POST whose form body comes from getParams. The
	 * two listeners below run later, when the response or a network error arrives.
	 */
	public void jsondata() {
		progressBar.setVisibility(View.VISIBLE);
		StringRequest strreq = new StringRequest(Request.Method.POST, "https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Document doc = Jsoup.parse(response.toString());
							rowdata.clear();
							Elements tables = doc
									.select("table.table-bordered.table-condensed.table-striped");
							// Throws when the page has no matching table; the catch below then
							// shows the server error dialog.
							Element table = tables.get(0);
							Elements rows = table.select("tr");
							Iterator<Element> rowIter = rows.iterator();
							// Row 0 sets the title, rows 1 and 2 only raise trcount to 3, and from
							// then on trcount stays 3, so every later row is read as a train.
							int trcount = 0;
							// First row holds the title, the next two are headers
							while (rowIter.hasNext()) {
								Element row = rowIter.next();
								Elements cols = row.select("td");
								Iterator<Element> colIter = cols.iterator();
								if (trcount == 0) {
									title = row.text();
									trcount++;
									continue;
								} else if (trcount > 2) {
									HashMap<String, String> map = new HashMap<String, String>();
									int tdcount = 0;
									while (colIter.hasNext()) {
										Element col = colIter.next();
										// Cell 0 gives "number (name)" from its first span and
										// link plus a "source-destination" font text; cell 1 is
										// skipped; cell 2 is the start time; cell 3 holds from and
										// to spans.
										switch (tdcount) {
										case 0:
											trainno = col.select("span")
													.get(0).text()
													+ " ("
													+ col.select("a").get(0)
															.text() + ")";
											// For example "ABC-XYZ" splits into "ABC" and "XYZ";
											// extra hyphens add parts that are ignored, and no
											// hyphen makes m[1] throw, which lands in the catch.
											String[] m = col.select("font")
													.get(0).text().split("-");
											source = m[0];
											destination = m[1];

											break;
										case 2:
											starttime = col.text();
											break;
										case 3:
											from = col.select("span").get(0)
													.text();
											to = col.select("span").get(1)
													.text();
											break;

										default:
											break;
										}
										tdcount++;
									}
									map.put("trainno", trainno);
									map.put("source", source);
									map.put("dest", destination);
									map.put("starttime", starttime);
									map.put("from", from);
									map.put("to", to);
									rowdata.add(map);
								} else {
									trcount++;
								}
							}
							titleView.setText(title);
							// A fresh adapter is built on each success, holding the same rowdata
							// list.
							ListData bindingData = new ListData(getActivity()
									.getApplicationContext(), rowdata);
							list.setAdapter(bindingData);

							bindingData.notifyDataSetChanged();
							
							progressBar.setVisibility(View.GONE);
						} catch (Exception e) {
							// Swallows errors from building the dialog, such as getActivity()
							// returning null after the fragment is detached.
							try {
								
								new AlertDialog.Builder(getActivity())
								.setTitle("Server Error")
								.setMessage("Server is not responding. Please try again later.")
								.setIcon(R.drawable.alert_logo)
								.setNegativeButton(
										"Cancel",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												
												getActivity().finish();
											}
										})
								.setPositiveButton(
										"Retry",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												
												// Retry goes back through the connectivity check,
												// not straight to the request.
												networkconn();
											}
										}).create().show();
						progressBar.setVisibility(View.GONE);
							}catch (Exception ex) {
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						try {
							
							// Hides the spinner before the dialog, unlike the parse-failure path.
							progressBar.setVisibility(View.GONE);
							new AlertDialog.Builder(getActivity())
							.setTitle("Server Error")
							.setMessage("Server is not responding. Please try again later.")
							.setIcon(R.drawable.alert_logo)
							.setNegativeButton(
									"Cancel",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											
											getActivity().finish();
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
							 errorCount++;
				                 // Alternates "url2" between two addresses. When it is unset, the
				                 // default is the "enquiry" form, which differs from the "q" form,
				                 // so "q" is written; the next error then writes "enquiry" back.
				                 if(prefs.getString("url2", "http://enquiry.indianrail.gov.in/mntes/enquiry?opt=ExcpTrains&subOpt=show").equals("http://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show")){
				                	 
				                	 // commit writes synchronously, so the new value is stored
				                	 // before the listener returns.
				                	 prefs.edit().putString("url2", "http://enquiry.indianrail.gov.in/mntes/enquiry?opt=ExcpTrains&subOpt=show").commit();
				                 }					
								else{
									prefs.edit().putString("url2", "http://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show").commit();
									
								}
						} catch (Exception e) {
							
						}
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("cancelType", "EPC");
				params.put("excpDate", created_at);
				params.put("excpDateType", created_at);
				params.put("excpType", "EPC");
				
				return params;
			}
			
		};
		// The tag groups this request in the shared queue kept by AppController.
		AppController.getInstance().addToRequestQueue(strreq, "cancelled_obj_req");
	}

	/**
	 * Binds rowdata to row views and handles taps on each row's route area.
	 */
	public class ListData extends BaseAdapter {
		LayoutInflater inflater;
		Context con;
		List<HashMap<String, String>> row;
		SharedPreferences prefs;
		public ListData(Context act, List<HashMap<String, String>> map) {
			try {
				row = map;
				con = act;
				inflater = (LayoutInflater) act
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				prefs = con.getSharedPreferences("tools.techno.livetrainstatus",Context.MODE_PRIVATE);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return row.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// Inflates only when no recycled view is given; a recycled view gets every field
			// rebound below, so no earlier row's text remains.
			if (convertView == null) {
				try {
					vi =  inflater.inflate(
							R.layout.traincancelled_row_partially, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			TextView Source = (TextView) vi.findViewById(R.id.Source);
			TextView Destination = (TextView) vi.findViewById(R.id.Destination);
			TextView starttime = (TextView) vi.findViewById(R.id.starttime);
			TextView from = (TextView) vi.findViewById(R.id.from);
			TextView to = (TextView) vi.findViewById(R.id.to);
			TextView tnumber = (TextView) vi
					.findViewById(R.id.trainNumber);
			tnumber.setText(row.get(position).get("trainno"));
			Source.setText(row.get(position).get("source"));
			Destination.setText(row.get(position).get("dest"));
			starttime.setText(row.get(position).get("starttime"));
			// A closing bracket is appended to the from and to texts.
			from.setText(row.get(position).get("from").concat("]"));
			to.setText(row.get(position).get("to").concat("]"));
			LinearLayout route = (LinearLayout) vi
					.findViewById(R.id.route);
			route.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(),
							RouteResult.class);
					// trainno is always built as "number (name)", so it contains a space: "12345
					// (EXPRESS)" gives number "12345" from the text before the first space.
					String trainNum = row
							.get(position)
							.get("trainno")
							.substring(
									0,
									row.get(position).get("trainno")
											.indexOf(" ")).trim();
					// The text after the first space with parentheses removed, e.g. "(EXPRESS)"
					// becomes "EXPRESS".
					String trainName = row
							.get(position)
							.get("trainno")
							.substring(
									row.get(position).get("trainno")
											.indexOf(" ") + 1,
									row.get(position).get("trainno")
											.length())
							.replace("(", "").replace(")", "");
					// Stored as "EXPRESS - 12345" and committed synchronously before the next
					// activity starts.
					prefs.edit().putString("traincode", trainName+" - "+trainNum).commit();
					System.out.println("tranin;;;;;;;;;;;;;;"+trainName+" - "+trainNum);
					startActivity(i);
				}
			});

			return vi;

		}


	}
}

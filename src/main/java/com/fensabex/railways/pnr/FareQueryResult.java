/*
 * Fetches and shows the fare for a journey whose details are stored in shared preferences.
 * onCreate binds the views and calls networkconn, which either calls jsonstr or shows a dialog
 * whose Yes button rechecks and whose No button closes the screen. jsonstr builds a GET query from
 * the stored train, date, station, class and quota values, finds the destination name in a bundled
 * station list, and queues a Volley request. The response listener fills the header views and a
 * FareCustomAdapter list. Each failure dialog offers Retry, which goes back through networkconn,
 * or Cancel, which finishes the activity.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import tools.techno.livetrainstatus.R;

public class FareQueryResult extends BaseActivity 
{

	TextView date,from,to,train,dist,classtv,quotatv;
	ListView fare_list;
	LinearLayout main;
	String destination = null;
	String distance = null;
	ArrayList<RelativeLayout> layout = new ArrayList<RelativeLayout>();
	String quata = null;
	String source = null;
	Element table = null;
	String traindate = null;
	String trainname = null;
	String trainno = null;
	String traintype = null;
	String type = null;
	ArrayList<TextView> view1 = new ArrayList<TextView>();
	ArrayList<TextView> view2 = new ArrayList<TextView>();
	
	/**
	 * Made visible when jsonstr starts; hidden after a parsed response or in the error listener.
	 */
	AVLoadingIndicatorView progressIndicator;
	SharedPreferences prefs;

	/**
	 * Only defers to the superclass, so returning to this screen does not send a new request.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.farequeryresult);

		// Setting toolbar as the ActionBar with setSupportActionBar() call
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Enabling Back navigation on Action Bar icon
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.fare_enquiry));

        
		main = (LinearLayout) findViewById(R.id.main);
		train = (TextView) findViewById(R.id.trainname);
		date = (TextView) findViewById(R.id.traindate);
		from = (TextView) findViewById(R.id.from);
		to = (TextView) findViewById(R.id.to);
		dist = (TextView) findViewById(R.id.dist);
		classtv = (TextView) findViewById(R.id.classtv);
		quotatv = (TextView) findViewById(R.id.quotatv);
		fare_list = (ListView) findViewById(R.id.fare_list);
		
		progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);

		prefs = getSharedPreferences("tools.techno.livetrainstatus",Context.MODE_PRIVATE);
		// The only automatic fetch; later fetches come from the Retry and Yes buttons.
		networkconn();
	}
	
	

	public void networkconn() {
		if (isNetworkConnected(FareQueryResult.this)) {
			
			jsonstr();
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					FareQueryResult.this);
			builder.setMessage(
							"Unable to reach network\n\nplease connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {

									// Yes runs the check again, so the same dialog reappears while
									// the device is still offline.
									networkconn();
								}
							})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {

									
									finish();

								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		}
	}

	/**
	 * Returns true only when the mobile or Wi-Fi NetworkInfo reports isConnected; a null context,
	 * a missing service or any other connection type gives false.
	 */
	public static final boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr != null) {
				boolean mobileNetwork = false;
				boolean wifiNetwork = false;
				NetworkInfo mobileInfo = mgr
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = mgr
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mobileInfo != null) {
					mobileNetwork = mobileInfo.isConnected();
				}
				if (wifiInfo != null) {
					wifiNetwork = wifiInfo.isConnected();
				}
				if (mobileNetwork || wifiNetwork) {

					return true;

				} else {

					return false;
				}

			}
		}
		return false;
	}
	
	
	
	/**
	 * Reads every query value from preferences; "classopt" and "quata" are the keys the seat
	 * dialogs write. An exception before the request is queued, such as a non-numeric "day", is
	 * swallowed by the outer catch, so no dialog appears and the indicator shown at the start
	 * stays visible.
	 */
	public void jsonstr()
	{
		try{
			
			
		String url_destination_name=null;
		String tag_json_obj = "farequery_obj_req";
		
		progressIndicator.setVisibility(View.VISIBLE);
		
		String url_trainno=prefs.getString("traincode", "").trim();
		String url_train_name=prefs.getString("trainname", "").trim();
		url_train_name=URLEncoder.encode(url_train_name, "utf-8").replace("+", "%20");
		String url_date = "";
		String d="",m="";
		// Day and month are padded to two digits, so day "5" and month "11" give "05-11-" followed
		// by the year. Empty or non-numeric text makes parseInt throw.
		if(Integer.parseInt(prefs.getString("day", ""))<10)
		{
			d="0"+prefs.getString("day", "");
		}
		else
		{
			d=prefs.getString("day", "");
		}
		
		if(Integer.parseInt(prefs.getString("month", ""))<10)
		{
			m="0"+prefs.getString("month", "");
		}
		else
		{
			m=prefs.getString("month", "");
		}
		
		url_date=d.trim()+"-"+m.trim()+"-"+prefs.getString("year", "").trim();
		
		
		// Unlike the train name, spaces here stay as the "+" that URLEncoder produces.
		String url_source_name=URLEncoder.encode(prefs.getString("fare_source_name", "").trim(), "utf-8");
		String url_destination_code=prefs.getString("dstcode", "").trim();
		
		
		//Json_station_list
		InputStream is = this.getAssets().open("array_station.json");
		// The buffer is sized from available(), and a single read() call fills it before the text
		// is decoded as UTF-8.
		byte[] buffer = new byte[is.available()];
		is.read(buffer);
		is.close();
				
		String json_station = new String(buffer, "UTF-8");
		
		JSONArray jsonArray = new JSONArray(json_station);
		
		// Find the station whose code (after the last "-") matches the destination code
		for(int i=0;i<jsonArray.length();i++)
			{
			// The text after the last "-" is trimmed and compared with the code, ignoring case.
			// For example, "Some Station - ABC" matches "abc", and the whole entry, code included,
			// is encoded as the destination name. An entry with no "-" is compared whole. If
			// nothing matches, the name stays null and the text "null" goes into the query.
			if(jsonArray.getString(i).substring(jsonArray.getString(i).lastIndexOf("-")+1, jsonArray.getString(i).length()).trim().equalsIgnoreCase(url_destination_code))
				{
				url_destination_name=URLEncoder.encode(jsonArray.getString(i),"utf-8");
				break;
				}
			}
		
		System.out.println("url_destination_name::: "+url_destination_name);  

		String url_class=prefs.getString("classopt", "").trim();
		
		
		
		
		// Train number and name are joined by an encoded " - ". The train name is URL-encoded like
		// the station names, its spaces as %20.
		String url = "http://rail-api.example/api/fare?trainNo="+url_trainno+"%20-%20"+url_train_name+"&dt="+url_date+"&sourceStation="+url_source_name+"&destinationStation="+url_destination_name+"&class="+url_class+"&quota="+prefs.getString("quata", "").trim();
		
		
		
		System.out.println("url::: Fare::"+url);
		
		// A final copy, so the listener can show the class code that was sent; the response's
		// class is not read.
		final String classCode=url_class;

		// Volley runs the listeners on the main thread, which is what lets them touch views and
		// dialogs. Before the request is queued under "farequery_obj_req", it gets a 20000 ms
		// timeout with Volley's default retry count and backoff.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() 
		{

					@Override
					public void onResponse(String response) 
					{
							
							
							
							try {
								String cs_trainNo="",cs_dt="",cs_sourceStation="",cs_destinationStation="",cs_quota="";
								String tt_distance = "";
								
								ArrayList<String> fareType=new ArrayList<String>();
								ArrayList<String> fare=new ArrayList<String>(); 
								
								
								
								if (response != null) {
									JSONObject jObject = new JSONObject(response);
									
									// Parse started here

									JSONArray clusterstation = jObject
											.getJSONArray("clusterStation");

									// Each pass overwrites the same variables, so only the last
									// clusterStation entry reaches the header. An empty array
									// leaves the header strings empty.
									for (int i = 0; i < clusterstation.length(); i++) 
										{
				
										JSONObject t = clusterstation.getJSONObject(i);
										cs_trainNo=t.getString("trainNo");
										@SuppressWarnings("unused")
										String cs_trainName=t.getString("trainName");
										cs_dt=t.getString("dt");
										cs_sourceStation=t.getString("sourceStation");
										cs_destinationStation=t.getString("destinationStation");
										cs_quota=t.getString("quota");
										
										
										}
									JSONArray FareDetail = jObject
											.getJSONArray("fareDetail");
	
										// fareType and fare grow together, so the adapter can
										// index both with the same position.
										for (int i = 0; i < FareDetail.length(); i++) 
										{
					
											JSONObject t = FareDetail.getJSONObject(i);
											fareType.add(t.getString("fareType"));
											fare.add(t.getString("fare"));
										}
										
									// The list was created above and is not null here, so this
									// branch is taken even when fareDetail was empty. The adapter
									// then shows its single no-data row.
									if(fareType!=null)
										{
										
											FareCustomAdapter fareCustomAdapter=new FareCustomAdapter(FareQueryResult.this, fareType,fare);
											
											train.setText(cs_trainNo);
											date.setText(cs_dt);
											from.setText(cs_sourceStation);
											to.setText(cs_destinationStation);
											// tt_distance is not filled from the response, and the
											// view is hidden right after.
											dist.setText(tt_distance+" Km");
											dist.setVisibility(View.GONE);
											// Shows the code that was sent, for example "SL", not
											// a display name.
											classtv.setText(classCode);
											quotatv.setText(cs_quota);
											
											fare_list.setAdapter(fareCustomAdapter);
											
											
										}
											else
											{
												new AlertDialog.Builder(FareQueryResult.this)
												.setTitle(FareQueryResult.this.getResources().getString(R.string.server_error))
												.setMessage(FareQueryResult.this.getResources().getString(R.string.msg_server_error))
												.setIcon(
												R.drawable.alert_logo)
												.setNegativeButton("Cancel",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) 
												{
								
											   finish();
													}
												})
									
												.setPositiveButton("Retry",
													new DialogInterface.OnClickListener() 
												{			
														public void onClick(DialogInterface arg0,int arg1)
														{
															networkconn();
														}
												}).create().show();
											}
									
									// Only this path hides the indicator; the null-body and
									// exception paths below leave it visible behind their dialogs.
									progressIndicator.setVisibility(View.GONE);
								} else {
									// Reached when Volley delivers a null body.
									try{
									new AlertDialog.Builder(FareQueryResult.this)
											.setTitle(FareQueryResult.this.getResources().getString(R.string.server_error))
											.setMessage(FareQueryResult.this.getResources().getString(R.string.msg_server_error))
											.setIcon(R.drawable.alert_logo)
											.setNegativeButton("Cancel",
								
											new android.content.DialogInterface.OnClickListener() 
								{
												public void onClick(
														DialogInterface dialog,
														int which) 
												{
						
							finish();
												}
								})
						       
								.setPositiveButton("Retry",
								new android.content.DialogInterface.OnClickListener() 
								{			
							public void onClick(DialogInterface arg0,int arg1)
							{
								networkconn();
							}
												}).create().show();
							}
							catch(Exception e){
								
							}
						}
								
							} catch (Exception e) {
								 
								// Reached on any JSON error, such as a missing "clusterStation" or
								// "fareDetail" key, or a field missing from an entry, since
								// JSONObject.getString throws when a key is absent.
								try{
									new AlertDialog.Builder(FareQueryResult.this)
							.setTitle(FareQueryResult.this.getResources().getString(R.string.server_error))
							.setMessage(FareQueryResult.this.getResources().getString(R.string.msg_server_error))
							.setIcon(
									R.drawable.alert_logo)
							.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
					finish();
									}
								})
				
				.setPositiveButton("Retry",
						new DialogInterface.OnClickListener() {			
					public void onClick(DialogInterface arg0,
							int arg1) {
						
						networkconn();
					}
				}).create().show();
						}
						catch(Exception e1){
							
						}
					}
		}
	}, new Response.ErrorListener()

	{

		@Override
		public void onErrorResponse(VolleyError error) 
		{
			// Reached on network failures and HTTP errors, and on timeouts once the retry policy
			// gives up.
			try{
			new AlertDialog.Builder(FareQueryResult.this)
					.setTitle(FareQueryResult.this.getResources().getString(R.string.server_error))
					.setMessage(FareQueryResult.this.getResources().getString(R.string.msg_server_error))
					.setIcon(R.drawable.alert_logo)
					.setNegativeButton("Cancel",
		
					new android.content.DialogInterface.OnClickListener() {
								public void onClick(
								DialogInterface dialog,
									int which) {
									finish();
						}
							})
			
			.setPositiveButton("Retry",
					new android.content.DialogInterface.OnClickListener() {			
				public void onClick(DialogInterface arg0,
						int arg1) {
					networkconn();
				}
			}).create().show();
			progressIndicator.setVisibility(View.GONE);
			}
			catch(Exception e){
				
			}
		}
	}) 
	{
	};

	// You can adjust the timeout here
	stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

	// Adding request to request queue
	AppController.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
		}
		catch (Exception e) {
			
		}
		
	 
	}
	
	
	
	
	
	/**
	 * Shows one row per fare as the fare type and "Rs. " followed by the amount, with position i
	 * reading index i of both lists. getItem and getItemId return fixed placeholders, so rows
	 * cannot be read back through the adapter.
	 */
	private class FareCustomAdapter extends BaseAdapter{ 
		private Context activity;
		
		
		public class ViewHolder
		{
			public TextView tv_faretype; 
			public TextView tv_fare;
			
		}

		ArrayList<String> ca_fareType=new ArrayList<String>();
		ArrayList<String> ca_fare=new ArrayList<String>();
		private LayoutInflater inflater=null;
		
		/**
		 * Keeps references to the caller's lists rather than copying them.
		 */
		public FareCustomAdapter(Context context,ArrayList<String> fareTypes,ArrayList<String> fares) 
		{
			activity = context;
			ca_fareType=fareTypes;
			ca_fare=fares;
		}

		@Override
		public int getCount() 
		{
			// One placeholder row when there is no data
			if(ca_fareType.size()<=0)
				return 1;
			else
				return ca_fareType.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View vi = convertView;
			ViewHolder holder;
			
			// A row is inflated only when no recycled view is passed in; recycled rows carry their
			// ViewHolder in the tag, which skips the findViewById lookups.
			if (convertView == null)
			{
				inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// With a null parent, the layout_* attributes on the row's root element in XML are
				// not applied.
				vi = inflater.inflate(R.layout.fare_list_item, null);
				holder = new ViewHolder();

				holder.tv_faretype = (TextView) vi.findViewById(R.id.fare_list_faretype);
				holder.tv_fare = (TextView) vi.findViewById(R.id.fare_list_fare);
				
				vi.setTag(holder);
			}
			else{
				holder = (ViewHolder) vi.getTag();
			}

			// This branch matches the single placeholder row that getCount reports for empty data,
			// and shows the no-data text with "Rs. 00".
			if(ca_fareType.size()<=0)
			{
				holder.tv_faretype.setText(FareQueryResult.this.getResources().getString(R.string.text_no_data));
				holder.tv_fare.setText("Rs. 00");
			}
			else
			{
				holder.tv_faretype.setText(ca_fareType.get(position));
				// ca_fare must be at least as long as ca_fareType; the listener fills both in one
				// loop.
				holder.tv_fare.setText("Rs. "+ca_fare.get(position));
			}
			return vi;
		}

	}
}

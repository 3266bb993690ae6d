/*
 * Looks up trains matching a name by posting a form to the Indian Railways site and lists the
 * results. onCreate prepares the views and calls networkconn. networkconn either asks the user to
 * connect or starts ProgressAsyncTask. The task parses the first table with class
 * table_border_both into string maps in rowdata, skipping two header rows. onPostExecute then
 * binds rowdata to a RouteScheduleListData adapter, or shows an error dialog with a Retry choice
 * when flag was set.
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

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import tools.techno.livetrainstatus.R;

public class RouteScheduleResult extends BaseActivity {

	Element table;
	ListView list;
	Document doc;
	/**
	 * Created once in onCreate. doInBackground appends to it off the UI thread, and onPostExecute
	 * reads it on the UI thread after the task finishes.
	 */
	List<HashMap<String, String>> rowdata;
	static final String KEY_STATION="stationname";
	static final String KEY_FROM="from";
	static final String KEY_TO="to";
	int month,day;
	String src,dst;
	String srccode,dstcode;
	LinearLayout contentLayout;
	RelativeLayout relativeLayout;
	SharedPreferences prefs;
	AVLoadingIndicatorView progressIndicator;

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

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.trainschedule);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.route_details));


		contentLayout = (LinearLayout)findViewById(R.id.ll1);
		list =(ListView)findViewById(R.id.list);
		progressIndicator = (AVLoadingIndicatorView)findViewById(R.id.progressBar1);

		prefs = getSharedPreferences("tools.techno.livetrainstatus", 0);
		rowdata= new ArrayList<HashMap<String, String>>();

		// Starts the connectivity check and, if it passes, the download.
		networkconn();
	}


	@SuppressLint("NewApi") 
	public void networkconn(){
		if(!isNetworkConnected(RouteScheduleResult.this))  
		{  
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Unable to reach network"+"\n\n"+"please connect your device to internet?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {  
				// "Yes" re-runs the check, so the dialog reappears until a network is up or the
				// user chooses "No".
				public void onClick(final DialogInterface dialog,   
						final int id) {
					networkconn();
				}  
			})  
			.setNegativeButton("No", new DialogInterface.OnClickListener() {  
				public void onClick(final DialogInterface dialog,   
						final int id) {
					// Declining closes the screen without loading anything.
					finish();
				}  
			});  
			final AlertDialog alert = builder.create();
			alert.show();
		}
		else {
			// From API 11, THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks
			// instead of queueing it on the serial default. The "" argument is never read by
			// doInBackground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new ProgressAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			else
				new ProgressAsyncTask().execute();
		}
	}

	/**
	 * Returns true if either the mobile or the Wi-Fi network reports connected. It returns false
	 * for a null context or a missing ConnectivityManager, and other network types are not
	 * checked.
	 */
	public static final boolean isNetworkConnected(final Context context)
	{
		boolean isConnected = false;
		if (context != null)
		{
			final ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivityManager != null)
			{
				final NetworkInfo mobileNetwork = mConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				final NetworkInfo wifiNetwork = mConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mobileNetwork != null)
				{
					isConnected = mobileNetwork.isConnected();
				}
				if (wifiNetwork != null)
				{
					// The OR keeps an earlier mobile result. For example, mobile connected and
					// Wi-Fi off still gives true.
					isConnected = isConnected || wifiNetwork.isConnected();
				}
			}
		}
		return isConnected;
	}

	public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * Set by any failure while parsing. It makes onPostExecute show the error dialog instead
		 * of the list.
		 */
		boolean flag=false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the download; the spinner is hidden again in
			// onPostExecute.
			progressIndicator.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... params) {
			Document doc = null;
			try {
				// POSTs the "trainname" intent extra with a 15-second timeout. A failed request is
				// swallowed and leaves doc null, so the select below throws and the catch sets
				// flag.
				doc = Jsoup
						.connect("http://www.indianrail.gov.in/cgi_bin/inet_trnnum_cgi.cgi")
						.header("Host","www.indianrail.gov.in")
						.header("User-Agent","Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1")
						.header("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
						.header("Accept-Lang_Theme","en-us,en;q=0.5")
						.header("Accept-Encoding","gzip, deflate")
						.header("Connection","keep-alive")
						.header("Content-Type","application/x-www-form-urlencoded")
						.referrer("http://www.indianrail.gov.in/train_Schedule.html")
						.timeout(15000).data("lccp_trnname",getIntent().getStringExtra("trainname"))
						.data("getIt","Get Schedule").post();
			} catch (Exception ex) {

			}
			try{
				// get(0) throws when the page has no matching table, and the catch below turns
				// that into flag=true.
				table = doc.select("table.table_border_both").get(0);
			

				if(table==null)
				{
					flag=true;
				}else{
					
					
			    	Iterator<?> trIter = table.select("tr").iterator();
			    	int trcount=0;
			    	while(trIter.hasNext()) 
			    	{
			    		Element r = (Element)trIter.next();
			    		Iterator<?> tdIter=r.select("td").iterator();
			    		// the first two rows are headers
			    		if(trcount<2){
			    			trcount++;
			    			continue;
			    			
			    		}
			    		// One map per data row. Cells past the sixth are ignored, and a row with
			    		// fewer cells simply lacks the later keys.
			    		HashMap<String, String> map=new HashMap<String,String>();
			    		String trainno = null, source = null, dest = null;
			    		int tdCount=0;
			    		while(tdIter.hasNext()) 
			    		{

			    			Element td=(Element)tdIter.next();
			    			// Cells are paired by position. For the cells A, B, C, D, E, F this
			    			// gives stationname "A B", from "D C" and to "F E".
			    			switch(tdCount)
			    			{

			    			case 0: 
			    				trainno = td.text();
			    				tdCount++;
			    				break;
			    			case 1: 
			    				// This "number name" form is what RouteScheduleListData later
			    				// rewrites into "name - number".
			    				map.put(KEY_STATION, trainno + " " + td.text());
			    				tdCount++;
			    				break;
			    			case 2: 
			    				source = td.text();
			    				tdCount++;
			    				break;
			    			case 3: 
			    				map.put(KEY_FROM, td.text() + " " + source);
			    				tdCount++;
			    				break;
			    			case 4: 
			    				dest = td.text();
			    				tdCount++;
			    				break;
			    			case 5: 
			    				map.put(KEY_TO, td.text() + " " + dest);
			    				tdCount++;
			    				break;
			    			}

			    		}
			    		// Every data row is added, including partial ones.
			    		rowdata.add(map);
			    	}
			    }
		    } catch(Exception e) {
				// Catches any failure here, including a null doc from a failed request.
				flag=true;
			} 
			// The result value is unused; the outcome travels through flag and rowdata.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
				try {
					if(flag){
				    new AlertDialog.Builder(RouteScheduleResult.this).setTitle(getResources().getString(R.string.server_error)).
					setMessage(getResources().getString(R.string.msg_server_error)).
					setIcon(R.drawable.alert_logo).
					setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}

					}).
					setPositiveButton("Retry", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Retry starts a new check and task, which appends its rows to the
							// same rowdata list.
							networkconn();
						}

					}).create().show();
					
				}
					else{
							// The adapter keeps a reference to rowdata rather than taking a copy
							// of it.
							RouteScheduleListData bindingData=new RouteScheduleListData(RouteScheduleResult.this,rowdata);
							Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
							list.setAdapter(bindingData);
							Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
					}
				// Hides the spinner after either branch has run.
				progressIndicator.setVisibility(View.GONE);	
				}catch(Exception ex){}
		}

	}
}

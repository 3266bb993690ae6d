/*
 * Collects a train, source and destination stations, a class, a quota and a date, then runs either
 * a seat query or, when no train is entered, a train search between the two stations. onCreate
 * fills the train suggestions from the local database, fills the station suggestions from a
 * bundled JSON asset, and sets up the two spinners, each led by a hint row. onClick picks the date
 * and submit validates the form. submit writes the chosen values into a shared preferences file
 * before starting SeatQueryResult or FindTrainresult; the station route also passes the stations
 * and date as intent extras.
 */
package com.fensabex.railways.pnr;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorrelix.db.DataAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import tools.techno.livetrainstatus.R;

/**
 * Form for seat queries; with no train entered, submit can instead route a station-to-station
 * search to FindTrainresult.
 */
public class SeatAvailablity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Text in these fields is expected to end in a dash followed by a code; submit takes the part
	 * after the last dash.
	 */
	AutoCompleteTextView train_no_name,src,dst;
	Spinner spn_class;
	Spinner spn_quota;
	/**
	 * Codes parallel to the spinner labels. Spinner position p maps to index p-1 here, because
	 * position 0 is the hint row.
	 */
	String qouta[],cls[];
	AutoCompleteTextView  datepick;
	/**
	 * Station suggestions read from the asset; a single adapter over this list serves both src and
	 * dst.
	 */
	List<String> station = new ArrayList<>();
	/**
	 * The chosen date, today by default. mMonth is 0-based, as Calendar and DatePicker give it, so
	 * every write adds 1.
	 */
	private int mYear, mMonth, mDay;
	SharedPreferences prefs;
	/**
	 * True from onStart or onResume until the next onPause, onStop or onDestroy.
	 */
	boolean isActivityActive;

	@Override
	protected void onDestroy() {
		isActivityActive =false;
		super.onDestroy();
	}
	@Override
	public void onResume() {
		isActivityActive=true;
		super.onResume();
	}

	@Override
	protected void onStart() {
		isActivityActive=true;
		super.onStart();
	}
	@Override
	protected void onStop() {
		isActivityActive =false;
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isActivityActive =false;
		
	}
	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to a caller that started this screen for a result, whatever the form
		// holds.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}
		@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchtarinwitnclass_new);
		initAdmobInterstitial();
		loadAdmobInterstitial();
		// The Facebook interstitial requested here shows itself as soon as it loads (see
		// showFbFullAd), possibly over the form.
		showFbFullAd();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.seat_availability1));
		// The same file that submit writes to; src1 and dst1, read below, are the stations saved
		// by the last station search.
		prefs = getSharedPreferences("tools.techno.livetrainstatus", MODE_PRIVATE);
		train_no_name=(AutoCompleteTextView) findViewById(R.id.train_no_name);
		train_no_name.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index of the right drawable in the left, top, right, bottom array returned by
				// getCompoundDrawables.
				final int DRAWABLE_RIGHT = 2;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// a touch on the right-hand drawable clears the field
					if (event.getX() < (train_no_name.getWidth() - train_no_name
							.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						// For example, with width 500 and a 40-wide icon, a press at x below 460
						// is passed on for normal editing, and a press at 460 or more clears the
						// text and consumes the event.
						return false;
					}
					SeatAvailablity.this.train_no_name.getText().clear();
					return true;
				}
				return false;
			}
		});
		// Any failure reading the train list is swallowed, leaving the train field with no
		// suggestions; the cursor and the database are closed either way.
		Cursor cursor = null;
		DataAdapter dataAdapter =new DataAdapter(this);
		try{
			List<String> train_names = new ArrayList<String>();
			Cursor c;
			dataAdapter.createDatabase();
			dataAdapter.open();
			c = cursor = dataAdapter.getTrainname();
			if(c!=null) {
				// The loop reads the row the cursor is on before the first moveToNext, so the
				// cursor is taken to be on its first row already. If it is not, getString throws
				// and the catch leaves the field without suggestions.
				do{
					// Column 4 of each row supplies the suggestion text.
					train_names.add(c.getString(4));
					System.out.println("get station:::::::::::::::"+c.getString(4));
				}while(c.moveToNext());
			}
			ArrayAdapter<String> adp =new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,train_names);
			// Suggestions appear after one typed character.
			train_no_name.setThreshold(1);
			train_no_name.setAdapter(adp);
		}catch(Exception e){
		}finally{
			if(cursor!=null) cursor.close();
			dataAdapter.close();
		}
		// cls holds the codes and clsitem the labels. The spinner gets the hint plus only the
		// first eight labels, so both arrays need at least eight entries, and cls[position-1]
		// stays within those eight.
		cls = getResources().getStringArray(R.array.class_arrayValues);
		String clsitem[] = getResources().getStringArray(R.array.class_arrays);
		List<String> name = new ArrayList<String>();
		name.add("Select Class");
		name.add(clsitem[0]);
		name.add(clsitem[1]);
		name.add(clsitem[2]);
		name.add(clsitem[3]);
		name.add(clsitem[4]);
		name.add(clsitem[5]);
		name.add(clsitem[6]);
		name.add(clsitem[7]);

		ArrayAdapter<String> adapter_class = new ArrayAdapter<String>(this, R.layout.spinner_row_other,R.id.textid, name){
			@Override
			public boolean isEnabled(int position) {
				if (position == 0) {
					// Disable the first item from Spinner
					// First item will be use for hint
					return false;
				} else {
					return true;
				}
			}
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent){
				View view = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) view.findViewById(R.id.textid);
				// Greys the hint row in the open list so it looks disabled, matching isEnabled.
				if (position == 0) {
					tv.setTextColor(Color.GRAY);
				}
				else {
					tv.setTextColor(Color.BLACK);
				}
				return view;
			}
		};
		spn_class =(Spinner) findViewById(R.id.spinnerclass);
		spn_class.setAdapter(adapter_class);
		qouta = getResources().getStringArray(R.array.quota_seat_arrayValues);
		String qoutaitem[] = getResources().getStringArray(R.array.quota_seat_arrays);
		List<String> qouta_name = new ArrayList<String>();

		qouta_name.add("Select Quota");
		// Unlike the class list, every quota label is added, so qouta and qoutaitem have to match
		// in length and order for qouta[position-1] to fit the label shown.
		Collections.addAll(qouta_name, qoutaitem);
		ArrayAdapter<String> adapter_quota = new ArrayAdapter<String>(this, R.layout.spinner_row_other,R.id.textid, qouta_name){
			@Override
			public boolean isEnabled(int position) {
				if (position == 0) {
					// Disable the first item from Spinner
					// First item will be use for hint
					return false;
				} else {
					return true;
				}
			}
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent){
				View view = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) view.findViewById(R.id.textid);
				if (position == 0) {
					tv.setTextColor(Color.GRAY);
				}
				else {
					tv.setTextColor(Color.BLACK);
				}
				return view;
			}
		};
		spn_quota =(Spinner) findViewById(R.id.spinnerquota);
		spn_quota.setAdapter(adapter_quota);
		// Preselects the first real quota instead of the hint. Because the hint row cannot be
		// picked from the list, the quota check in submit normally passes.
		spn_quota.setSelection(1);

		src=(AutoCompleteTextView) findViewById(R.id.src);
		// Pre-fills with the stations saved by the last station search, or empty.
		src.setText(prefs.getString("src1", ""));
		src.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (event.getX() < (src.getWidth() - src.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
						return false;
					}
					SeatAvailablity.this.src.getText().clear();
					return true;
				}
				return false;
			}
		});
		dst=(AutoCompleteTextView) findViewById(R.id.dst);
		dst.setText(prefs.getString("dst1", ""));
		dst.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Both the touch and the width are measured in the field's own coordinates.
					if (event.getX() < (dst.getWidth() - dst
							.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						return false;
					}
					SeatAvailablity.this.dst.getText().clear();
					return true;
				}
				return false;
			}
		});
		datepick = (AutoCompleteTextView) findViewById(R.id.date);
		datepick.setOnClickListener(this);
		prefs = getSharedPreferences("tools.techno.livetrainstatus", MODE_PRIVATE);
		try {
			// The asset is parsed as a JSON array whose elements are read as strings. Any read or
			// parse failure leaves both station fields without suggestions.
			InputStream is = getAssets().open("array_station.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String json=new String(buffer, "UTF-8");
			JSONArray jsonArray = new JSONArray(json);
			for (int i= 0; i < jsonArray.length(); i++) {
				station.add(jsonArray.getString(i));
			}
			ArrayAdapter<String> adp =new ArrayAdapter<String>(SeatAvailablity.this,android.R.layout.simple_dropdown_item_1line,station);
			src.setThreshold(1);
			src.setAdapter(adp);
			dst.setThreshold(1);
			dst.setAdapter(adp);
		}catch(Exception e) {}
		// Defaults the date to today; submit uses it even when no date has been picked.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}
@SuppressWarnings("deprecation")
public void submit(View v){
	
	// An empty train field switches submit to a train search between the two stations. Otherwise
	// each check below stops at the first failure and shows a toast.
	String train_text = train_no_name.getText().toString().trim();
	if(train_text.trim().isEmpty())
	{
		try{
			Intent i = new Intent(this, FindTrainresult.class);
			// Both stations need at least two characters and a dash; if either fails, this route
			// does nothing and shows no message.
			if(src.getText().toString().length()>=2&&dst.getText().toString().length()>=2&&src.getText().toString().trim().contains("-")&&dst.getText().toString().trim().contains("-")){
				i.putExtra("src", src.getText().toString());
				i.putExtra("dst", dst.getText().toString());
				// Date extras are sent only with a picked date. Otherwise day and month are sent
				// as "ZZ" and no year is sent.
				if(datepick.getText().toString().trim().length()>0){
					i.putExtra("day", String.valueOf(mDay));
					i.putExtra("month", String.valueOf(mMonth+1));
					i.putExtra("year", String.valueOf(mYear));
				}
				else{
					i.putExtra("day", "ZZ");
					i.putExtra("month", "ZZ");
				}
				// The preferences always get a date, today's if none was picked; for example, a
				// 0-based month of 2 is stored as "3".
				prefs.edit().putString("day", String.valueOf(mDay)).commit();
				prefs.edit().putString("month", String.valueOf(mMonth+1)).commit();
				prefs.edit().putString("year", String.valueOf(mYear)).commit();
				// The hint label means no class was chosen and is stored as "ZZ"; otherwise
				// position p stores cls[p-1].
				if(spn_class.getSelectedItem().toString().equalsIgnoreCase("Select Class"))
				{
					prefs.edit().putString("classopt", "ZZ").commit();
				}else
				{
					prefs.edit().putString("classopt", cls[spn_class.getSelectedItemPosition()-1]).commit();
				}
				System.out.println("mDay:::::::::::::::"+mDay);
				System.out.println("mMonth:::::::::::::::"+mMonth);
				System.out.println("destination:::::::::::::::"+
						dst.getText().toString());
				startActivity(i);
				showAdmobIntrestitial();
				// Saved after the search starts, so the next visit pre-fills the same stations.
				prefs.edit().putString("src1", src.getText().toString()).commit();
				prefs.edit().putString("dst1", dst.getText().toString()).commit();

			}
		}catch(Exception e){
		}
	}
	//none selected
	else if(!train_text.contains("-")){
		// The train text needs a dash, because the name and number are split at its last dash
		// below.
		Toast.makeText(this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
	}
	else if(src.getText().toString().length()<2||dst.getText().toString().length()<2)
	{	
		Toast.makeText(this, getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG).show();
	}
	else if(!src.getText().toString().trim().contains("-")||!dst.getText().toString().trim().contains("-"))
	{
		Toast.makeText(this, getResources().getString(R.string.toast_sd_list), Toast.LENGTH_SHORT).show();
	}
	else if(spn_class.getSelectedItemPosition()<1)
	{
		// Position 0 is the hint row, so anything below 1 means no class was chosen.
		Toast.makeText(this, getResources().getString(R.string.toast_select_class), Toast.LENGTH_SHORT).show();
	}
	else if(spn_quota.getSelectedItemPosition()<1)
	{
		Toast.makeText(this, getResources().getString(R.string.toast_select_quota), Toast.LENGTH_SHORT).show();
	}
	
	else if(datepick.getText().toString().trim().length()<2)
	{
		// A picked date gives ten characters, so this only rejects an empty or near-empty field.
		Toast.makeText(this, getResources().getString(R.string.select_date), Toast.LENGTH_SHORT).show();
	}
	else
	{
		// Each code is the trimmed text after the last dash, so "Some Station - ABC" gives "ABC".
		// The train name is the trimmed text before the last dash, so "Some Express - 12345" gives
		// the name "Some Express" and the code "12345".
		String src_code=src.getText().toString().substring(src.getText().toString().lastIndexOf("-")+1, src.getText().toString().length()).trim();
		String dst_code=dst.getText().toString().substring(dst.getText().toString().lastIndexOf("-")+1, dst.getText().toString().length()).trim();
		String train_code=train_text.substring(train_text.lastIndexOf("-")+1, train_text.length()).trim();
		String train_name=train_text.substring(0, train_text.lastIndexOf("-")).trim();


		System.out.println("----:::: srccode:: "+src_code);
		System.out.println("----:::: dstcode:: "+dst_code);
		System.out.println("----:::: traincode:: "+train_code);
		System.out.println("----:::: trainname:: "+train_name);
		System.out.println("----:::: day:: "+String.valueOf(mDay));
		System.out.println("----:::: month:: "+String.valueOf(mMonth+1));
		System.out.println("----:::: quata:: "+qouta[spn_quota.getSelectedItemPosition()-1]);
		// Each value is committed synchronously with commit, so all of them are stored before
		// SeatQueryResult starts.
		prefs.edit().putString("srccode", src_code).commit();
		prefs.edit().putString("dstcode", dst_code).commit();
		prefs.edit().putString("traincode", train_code).commit();
		prefs.edit().putString("trainname", train_name).commit();
		prefs.edit().putString("day", String.valueOf(mDay)).commit();
		prefs.edit().putString("month", String.valueOf(mMonth+1)).commit();
		prefs.edit().putString("year", String.valueOf(mYear)).commit();
		prefs.edit().putString("withclass", "yes").commit();
		prefs.edit().putString("tag", "seat").commit();
		// Uses the same p-1 mapping as the class code: quota position 1 stores qouta[0].
		prefs.edit().putString("quata", qouta[spn_quota.getSelectedItemPosition()-1]).commit();
		prefs.edit().putString("classopt", cls[spn_class.getSelectedItemPosition()-1]).commit();
		Intent i=new Intent(this,SeatQueryResult.class);
		startActivity(i);
		showAdmobIntrestitial();
	}
	
}
	@Override
	public void onClick(View v) {
		// The dialog opens on the date chosen last, or on today.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {
						view.setMinDate(System.currentTimeMillis() - 1000);

						// Stores the month 0-based, as given. The field shows it plus one,
						// zero-padded: day 5 with monthOfYear 0 displays as "05-01-" followed by
						// the year.
						mDay = dayOfMonth;
						mMonth = monthOfYear;
						mYear = year;
						datepick.setText(
								(dayOfMonth < 10
										? "0" + String.valueOf(dayOfMonth)
										: dayOfMonth)
										+ "-"
										+ (monthOfYear + 1 < 10
										? "0" + String.valueOf(monthOfYear + 1)
										: monthOfYear + 1)
										+ "-"
										+ year);
					}
				}, mYear, mMonth, mDay);
		// Allows only today and later; the one-second margin keeps the minimum just before the
		// current moment.
		datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		datePickerDialog.show();
	}

	/**
	 * Creates the Facebook interstitial and starts loading it. The only callback with behaviour is
	 * onAdLoaded, which shows the ad at once, so the ad appears over this screen whenever loading
	 * finishes.
	 */
	private void showFbFullAd() {
		interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
// Set listeners for the Interstitial Ad
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial displayed callback
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback

			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Interstitial ad is loaded and ready to be displayed

				// Show the ad
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback

			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		});
		interstitialAd.loadAd();
	}
}

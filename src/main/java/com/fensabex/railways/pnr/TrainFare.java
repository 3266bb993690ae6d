/*
 * Builds a fare search form and, on submit, hands its values to TrainFareDetails as Intent extras.
 * onCreate fills the train field from a database cursor and the station fields from a JSON asset.
 * It also sets up two spinners whose row 0 is a disabled prompt, and seeds the stored day, month
 * and year with today. The date field opens a picker through onClick, which rewrites both that
 * text and the stored date fields. submit reads everything back and maps each spinner row to a
 * code in a parallel resource array.
 */
package com.fensabex.railways.pnr;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorrelix.db.DataAdapter;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import tools.techno.livetrainstatus.R;

public class TrainFare extends BaseActivity implements
        View.OnClickListener {
	/**
	 * Opened in onCreate; its src and dst keys seed the station fields.
	 */
	SharedPreferences prefs;
	AutoCompleteTextView train_no_name, src, dst, datepick;
    /**
     * Display labels for the class spinner; index 0 is a prompt, so label i+1 pairs with code
     * cls[i].
     */
    List<String> class_name = new ArrayList<String>();
    /**
     * Display labels for the quota spinner, with the same prompt-at-0 offset against qouta.
     */
    List<String> qouta_name = new ArrayList<String>();
	/**
	 * Station names read from array_station.json; one adapter over this list serves both src and
	 * dst.
	 */
	List<String> station = new ArrayList<String>();
	
	 /**
	  * Codes sent to the fare screen, looked up at spinner position minus one.
	  */
	 String[] cls;
	 String[] qouta;

    /**
     * Selected travel date; mMonth is zero-based like Calendar, so January is 0 and submit adds 1.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    Spinner spn_class, spn_quota;
    /**
     * Set true in onStart and onResume, and cleared by onPause, onStop and onDestroy.
     */
    boolean isActivityActive;
    
    @Override
    protected void onDestroy() {
        isActivityActive =false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        isActivityActive =true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        isActivityActive =true;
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
		// A caller that started this screen for a result receives RESULT_OK on back.
		this.setResult(RESULT_OK);
		finish();
	}
	
	List<String> train_stations_list = new ArrayList<String>();
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_fare);

		initAdmobInterstitial();
		 loadAdmobInterstitial();
		 showFbFullAd();
		
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		this.getSupportActionBar().setTitle(this.getResources().getString(R.string.fare_details));
		prefs = this.getSharedPreferences("tools.techno.livetrainstatus",   Context.MODE_PRIVATE);

		train_no_name=(AutoCompleteTextView)findViewById(R.id.train_no_name);
		// Treats a touch on the right compound drawable as a clear button. With a width of 600 and
		// a 48-wide drawable, a press at x 560 clears the text and consumes the event, while x 300
		// returns false so normal editing goes on.
		train_no_name.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index of the right drawable in the left, top, right, bottom array from
				// getCompoundDrawables.
				final int DRAWABLE_RIGHT = 2;

				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if(event.getX() < (train_no_name.getWidth() - train_no_name.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {

						return false;
					}

					train_no_name.getText().clear();

					
					return true;

				}
				return false;
			}
		});

		Cursor cursor = null;
		DataAdapter dataAdapter = new DataAdapter(this);
		try {
			dataAdapter.createDatabase();
			dataAdapter.open();
			// Each pass adds column 4 of the current row, then advances until moveToNext returns
			// false.
			Cursor c = cursor = dataAdapter.getTrainname();
			if (c != null)  {
				do {
					train_stations_list.add(c.getString(4));
					System.out.println("get station:::::::::::::::"+ c.getString(4));
				} while (c.moveToNext());
			}
			
			ArrayAdapter adp;
			adp = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					train_stations_list);

			// Suggestions appear after one typed character.
			train_no_name.setThreshold(1);

			train_no_name.setAdapter(adp);
		} catch (Exception e) {
		} finally {
			// The cursor and the database are closed whether the read worked or not.
			if (cursor != null) cursor.close();
			dataAdapter.close();
		}
		
		
		cls=getResources().getStringArray(R.array.class_arrayValues);
		
		
		String[] clsitem = getResources().getStringArray(R.array.class_arrays);
	
		// Prompt row; the adapter below disables and grays it, and submit rejects position 0.
		class_name.add("Select Class");
		// Exactly the first eight labels are used, so class_arrays needs at least eight entries.
		class_name.add(clsitem[0]);
		class_name.add(clsitem[1]);
		class_name.add(clsitem[2]);
		class_name.add(clsitem[3]);
		class_name.add(clsitem[4]);
		class_name.add(clsitem[5]);
		class_name.add(clsitem[6]);
		class_name.add(clsitem[7]);

		

		ArrayAdapter<String> adapter_class = new ArrayAdapter<String>(this, R.layout.spinner_row_other,R.id.textid,
				class_name) {

			// Only the prompt at position 0 is disabled, so it cannot be picked from the drop-down
			// even though it is the spinner's initial selection.
			@Override
			public boolean isEnabled(int position) {
				if (position == 0) {
					return false;
				} else {
					return true;
				}
			}

			@Override
			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				// Drop-down views may be recycled, so the color is set in both branches, not only
				// for the prompt.
				View view = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) view.findViewById(R.id.textid);
				if (position == 0) {

					tv.setTextColor(Color.GRAY);
				} else {

					tv.setTextColor(Color.BLACK);
				}
				return view;
			}
		};

		spn_class = (Spinner)this.findViewById(R.id.spinnerclass);
		spn_class.setAdapter(adapter_class);
		
		qouta=getResources().getStringArray(R.array.quota_seat_arrayValues);
		
		
		String[] qoutaitem = getResources().getStringArray(R.array.quota_seat_arrays);
	
		qouta_name.add("Select Quota");
	    // Unlike the class list, every quota label is added, so quota_seat_arrayValues must be at
	    // least as long as quota_seat_arrays.
	    Collections.addAll(qouta_name, qoutaitem);
		
		ArrayAdapter<String> adapter_quota = new ArrayAdapter<String>(this, R.layout.spinner_row_other,R.id.textid,
				qouta_name) {

			@Override
			public boolean isEnabled(int position) {
				if (position == 0) {
					return false;
				} else {
					return true;
				}
			}

			@Override
			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) view.findViewById(R.id.textid);
				if (position == 0) {

					tv.setTextColor(Color.GRAY);
				} else {

					tv.setTextColor(Color.BLACK);
				}
				return view;
			}
		};

		spn_quota = (Spinner)this.findViewById(R.id.spinnerquota);
		spn_quota.setAdapter(adapter_quota);
		// Starts on the first real quota instead of the prompt, so the user only picks a quota
		// when it differs.
		spn_quota.setSelection(1);
		
		src=(AutoCompleteTextView)findViewById(R.id.src);
		// Restores the value stored under src, or leaves the field empty.
		src.setText(prefs.getString("src", ""));
		src.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;

				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if(event.getX() < (src.getWidth() - src.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {

						return false;
					}

					src.getText().clear();


					return true;

				}
				return false;
			}
		});

		dst=(AutoCompleteTextView)findViewById(R.id.dst);
		// Restores the value stored under dst, or leaves the field empty.
		dst.setText(prefs.getString("dst", ""));
		dst.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;

				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// Both the touch and the width are measured in the field's own coordinates.
					if(event.getX() < (dst.getWidth() - dst.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {

						return false;
					}

					dst.getText().clear();

					return true;

				}
				return false;
			}
		});

		datepick=(AutoCompleteTextView)findViewById(R.id.date);
		// Same day-month-year layout the picker writes, so the field looks the same before and
		// after a pick.
		SimpleDateFormat apiFormat= new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		datepick.setText(apiFormat.format(new Date()));

		datepick.setOnClickListener(this);
		
		try {
			// Reads the whole asset as UTF-8 and expects a JSON array of strings; any failure
			// leaves both station fields without suggestions.
			InputStream is = this.getAssets().open("array_station.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String json = new String(buffer, "UTF-8");
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
			
					station.add(jsonArray.getString(i));

			}
			ArrayAdapter adp;
			adp = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, station);

			src.setThreshold(1);

			src.setAdapter(adp);
			
			dst.setThreshold(1);

			dst.setAdapter(adp);
		} catch (Exception e1) {
		
		}
		

     // Seeds the picker and the submitted date with today, matching the text already placed in
     // datepick.
     final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DATE);
	}
    
	public void submit(View v) {


		String train_text = train_no_name.getText().toString().trim();

    		// An empty train field makes submit do nothing.
    		if (train_text.trim().isEmpty()) {

			} else {

				try {
					// All must hold or nothing happens: the train text contains '-', both station
					// texts are at least two characters long and contain '-', and neither spinner
					// is on its prompt row.
					if(train_text.contains("-") && src.getText().toString().length()>=2 && dst.getText().toString().length()>=2 && src.getText().toString().trim().contains("-") && dst.getText().toString().trim().contains("-") && spn_class.getSelectedItemPosition()>=1 && spn_quota.getSelectedItemPosition()>=1 ) {
						Intent i = new Intent(TrainFare.this,
								TrainFareDetails.class);
						i.putExtra("train_name_no", train_text.trim());
						i.putExtra("src", src.getText().toString().trim());
						i.putExtra("dst", dst.getText().toString().trim());
				
						if(datepick.getText().toString().trim().length()>0){
							
							// mMonth is zero-based, so a picked March (2) is sent as "3".
							i.putExtra("day", String.valueOf(mDay));
							i.putExtra("month", String.valueOf(mMonth+1));
							i.putExtra("year", String.valueOf(mYear));
							
						}else{
							// No date given: the picker's day (today unless one was picked) is
							// sent, as the other search screens store it. The datepick field
							// starts filled, so this branch runs only if its text is cleared.
							i.putExtra("day", String.valueOf(mDay));
							i.putExtra("month", String.valueOf(mMonth+1));
							i.putExtra("year", String.valueOf(mYear));
						}
						
						// Spinner row 3 sends cls[2], because row 0 is the prompt; quota uses the
						// same offset.
						i.putExtra("class",cls[spn_class.getSelectedItemPosition()-1]);
						i.putExtra("quota",qouta[spn_quota.getSelectedItemPosition()-1]);
						
						startActivity(i);
                        showAdmobIntrestitial ();

					}
				} catch (Exception e) {
				
				}
			}

	}


	@Override
	public void onClick(View v) {
		 // The dialog opens on the stored date, which is today until a pick replaces it.
		 DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                         new DatePickerDialog.OnDateSetListener() {

                             @Override
                             public void onDateSet(DatePicker view, int year,
                                                   int monthOfYear, int dayOfMonth) {
                            	 view.setMinDate(System.currentTimeMillis() - 1000);
                            	 
                            	    // Stores the pick for submit, keeping the zero-based month.
                            	    mDay = dayOfMonth;
                            	    mMonth = monthOfYear;
                            	    mYear = year;
                            	    
                            	   	// Pads day and month to two digits: day 5 and monthOfYear 2
                            	   	// give text starting "05-03-", followed by the year.
                            	   	datepick.setText((dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : dayOfMonth)+ "-" + ((monthOfYear+1 < 10 ? "0" + String.valueOf((monthOfYear+1)) : (monthOfYear+1))) + "-" + (year));
                            	
                             }
                         }, mYear, mMonth, mDay);
		 
		 // Bounds the picker at one second before now, so past days are blocked while today stays
		 // selectable.
		 datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		 

		 datePickerDialog.show();
	}


    private void showFbFullAd() {
        // Facebook interstitial using the placement id in R.string.fb_inter; onCreate calls this,
        // so the ad covers the form once loading finishes.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        // Set listeners for th Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Called when an interstitial has been displayed.
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Called when an interstitial is dismissed.
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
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

        // Loading is asynchronous; display happens only through onAdLoaded.
        interstitialAd.loadAd();
    }


  }

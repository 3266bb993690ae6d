/*
 * Shows a fare popup like DialogFragmentFareQuery, but the spinner's entries come from the
 * popup_fare_withclass layout and the fares arrive through a static field set by newInstance
 * instead of fragment arguments. Selecting a known class label shows the fare at that label's
 * fixed index. newInstance must run before the dialog creates its view, because onCreateView reads
 * both static fields.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;

@SuppressLint("NewApi")
public class DialogFragmentFareQueryWithClass extends DialogFragment
{

	Spinner spn_age, spn_con, spn_quata, spn_class;

	TextView fare_display;
	String[] age, con, quata, cls;
	static Context context;
	/**
	 * Static, so every instance reads the list from the latest newInstance call; in a new process
	 * it stays null until newInstance runs again.
	 */
	static ArrayList<String> fares;
	SharedPreferences prefs;

	static DialogFragmentFareQueryWithClass newInstance(Context ctx, ArrayList<String> faresList)
	{
		DialogFragmentFareQueryWithClass f = new DialogFragmentFareQueryWithClass();

		// Both statics are replaced on each call and read later by onCreateView.
		context = ctx;
		fares = faresList;

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.popup_fare_withclass, container, false);
		try
		{
			// Uses the static context: if newInstance has not run in this process it is null, the
			// NullPointerException is swallowed by the catch below, and the popup shows without
			// listeners.
			prefs = context.getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
			ImageView cancel_btn = (ImageView) view.findViewById(R.id.cancel_btn);

			fare_display = (TextView) view.findViewById(R.id.fare_display);
			spn_class = (Spinner) view.findViewById(R.id.spinnerclass);
			// No adapter is set here, so the items are whatever the inflated layout supplies.
			spn_class.setSelection(0);

			cls = getResources().getStringArray(R.array.class_arrayValues);
			spn_class.setOnItemSelectedListener(new OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					// Same fixed label-to-index mapping as DialogFragmentFareQuery: SLEEPER CLASS
					// reads index 5 and FIRST CLASS index 6, so fares must follow that order, and
					// labels outside the eight leave the text unchanged.
					if (spn_class.getSelectedItem().equals("FIRST AC"))
					{
						fare_display.setText(fares.get(0));
					}
					else if (spn_class.getSelectedItem().equals("SECOND AC"))
					{
						fare_display.setText(fares.get(1));
					}
					else if (spn_class.getSelectedItem().equals("THIRD AC"))
					{
						fare_display.setText(fares.get(2));
					}
					else if (spn_class.getSelectedItem().equals("3 AC ECONOMY"))
					{
						fare_display.setText(fares.get(3));
					}
					else if (spn_class.getSelectedItem().equals("AC CHAIR CAR"))
					{
						fare_display.setText(fares.get(4));
					}					
					else if (spn_class.getSelectedItem().equals("FIRST CLASS"))
					{
						fare_display.setText(fares.get(6));
					}					
					else if (spn_class.getSelectedItem().equals("SLEEPER CLASS"))
					{
						fare_display.setText(fares.get(5));
					}		
					else if (spn_class.getSelectedItem().equals("SECOND SEATING"))
					{
						fare_display.setText(fares.get(7));
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{

				}
			});

			cancel_btn.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					DialogFragmentFareQueryWithClass.this.dismiss();

				}
			});
		}
		catch (Exception e)
		{

		}

		return view;
	}

}

/*
 * Shows a fare popup in which a spinner lists the class names passed in and a text view shows the
 * fare for the selected class. newInstance packs both lists into the fragment's arguments, and
 * onCreateView reads them back, fills the spinner and wires the selection listener and the close
 * button. Fares are looked up by a fixed position for each known class label, not by the position
 * of the name in the spinner.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;

@SuppressLint("NewApi")
public class DialogFragmentFareQuery extends DialogFragment
{
	

	/**
	 * Class labels shown in the spinner, in the order given; fares is indexed by fixed class
	 * positions, not by this list's order.
	 */
	ArrayList<String> classNames;
	ArrayList<String> fares;

	Spinner spn_age, spn_con, spn_quata, spn_class;

	TextView fare;
	String[] age, con, quata;
	static Context context;
	SharedPreferences prefs;

	/**
	 * The context is stored in a static field shared by every instance, but the dialog's views take
	 * its host activity.
	 */
	static DialogFragmentFareQuery newInstance(Context ctx, ArrayList<String> namesList, ArrayList<String> faresList)
	{
		DialogFragmentFareQuery f = new DialogFragmentFareQuery();

		context = ctx;
		Bundle args = new Bundle();
		args.putStringArrayList("cl_array", namesList);
		args.putStringArrayList("fares_array", faresList);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Requested before the dialog's content is set, which requestWindowFeature needs, to drop
		// the title bar.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.popup_fare, container, false);
		// A failure in the setup below is swallowed, and the inflated view is returned with only
		// what was wired before the failure.
		try
		{
			classNames = getArguments().getStringArrayList("cl_array");
			fares = getArguments().getStringArrayList("fares_array");

			// The host activity, not the static context, which is null once the dialog is restored
			// in a new process.
			prefs = getActivity().getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
			ImageView cancel_btn = (ImageView) view.findViewById(R.id.cancel_btn);

			ArrayAdapter<String> adapter_class = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, classNames);
			adapter_class.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			fare = (TextView) view.findViewById(R.id.fare_display);
			spn_class = (Spinner) view.findViewById(R.id.spinnerclass);

			spn_class.setAdapter(adapter_class);
			// The spinner reports its initial selection to the listener attached below once it is
			// laid out, so the first class's fare shows when the dialog opens.
			spn_class.setSelection(0);

			spn_class.setOnItemSelectedListener(new OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					// Maps each known label to a fixed fares index: FIRST AC 0, SECOND AC 1, THIRD
					// AC 2, 3 AC ECONOMY 3, AC CHAIR CAR 4, SLEEPER CLASS 5, FIRST CLASS 6, SECOND
					// SEATING 7. A spinner holding only "SLEEPER CLASS" still reads fares.get(5),
					// so fares needs an entry there. Labels outside these eight leave the fare
					// text unchanged. This runs after onCreateView returns, outside its try.
					if (spn_class.getSelectedItem().equals("FIRST AC"))
					{
						fare.setText(fares.get(0));
					}
					else if (spn_class.getSelectedItem().equals("SECOND AC"))
					{
						fare.setText(fares.get(1));
					}
					else if (spn_class.getSelectedItem().equals("THIRD AC"))
					{
						fare.setText(fares.get(2));
					}
					else if (spn_class.getSelectedItem().equals("3 AC ECONOMY"))
					{
						fare.setText(fares.get(3));
					}
					else if (spn_class.getSelectedItem().equals("AC CHAIR CAR"))
					{
						fare.setText(fares.get(4));
					}					
					else if (spn_class.getSelectedItem().equals("FIRST CLASS"))
					{
						fare.setText(fares.get(6));
					}					
					else if (spn_class.getSelectedItem().equals("SLEEPER CLASS"))
					{
						fare.setText(fares.get(5));
					}		
					else if (spn_class.getSelectedItem().equals("SECOND SEATING"))
					{
						fare.setText(fares.get(7));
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
					DialogFragmentFareQuery.this.dismiss();

				}
			});
		}
		catch (Exception e)
		{

		}

		return view;
	}

}

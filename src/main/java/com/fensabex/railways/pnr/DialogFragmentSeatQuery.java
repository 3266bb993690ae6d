/*
 * Shows a dialog where the user picks a travel class and a quota, saves both as short codes in the
 * shared preferences file, and opens a result screen. newInstance puts the class names in the
 * arguments, and onCreateView reads them back into the class spinner and wires the cancel and
 * submit buttons. On submit, the stored "tag" preference picks the target screen. Both codes are
 * committed before the activity starts, and the dialog then closes.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;

@SuppressLint("NewApi")
public class DialogFragmentSeatQuery extends DialogFragment {
	Spinner spn_class,spn_quata;
	SharedPreferences prefs;
	static Context context;
	/**
	 * Quota codes from a resource array, read by the quota spinner's selected position rather than
	 * by its text.
	 */
	String[] quata;
	/**
	 * Class display names from the arguments; they fill the class spinner and are forwarded to
	 * SeatQueryResult.
	 */
	ArrayList<String>cls;
	/**
	 * The class list travels in the arguments bundle. The Context is also kept in a static field
	 * shared by every instance, but the dialog's views take its host activity.
	 */
	static DialogFragmentSeatQuery newInstance(Context c,ArrayList<String>cl)
	{
		DialogFragmentSeatQuery f=new DialogFragmentSeatQuery();
		context=c;
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("cl_array", cl);
        f.setArguments(bundle);
	    return f;
	} 
	
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    	  /** Turn Title OFF */
	        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	        View view=inflater.inflate(R.layout.popup_seat,container,false);
	        
	        // If any step in this block throws, such as a missing arguments bundle, the catch
	        // below swallows it and the view is returned with only the listeners set so far.
	        try{
	        
	        cls=getArguments().getStringArrayList("cl_array");
	        
	        // The host activity, not the static context, which is null once the dialog is restored
	        // in a new process.
	        prefs = getActivity().getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
	        
	        ImageView cancelButton = (ImageView)view.findViewById(R.id.cancel_btn);
	        spn_class=(Spinner)view.findViewById(R.id.spinnerclass);
			
			// The closed spinner uses simple_list_item_1 and the open list uses the dropdown
			// resource set next.
			ArrayAdapter<String> adapter_class = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1, cls);
			adapter_class.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_class.setAdapter(adapter_class);
			spn_class.setSelection(0);
		    spn_quata=(Spinner)view.findViewById(R.id.spinnerquata);
			spn_quata.setSelection(0);
	        
	        
	        
	        Button seatget = (Button)view.findViewById(R.id.seatget);
	        quata = getResources().getStringArray(R.array.quota_seat_arrayValues);
	        cancelButton.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v) 
	            {
	                dismiss();
	            }
	        });
	        
	        seatget.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v) 
	            {
	            	Intent i;
	            	
	            	// A missing tag reads as the empty string, so it falls through to
	            	// CurrentSeatQueryResult; only "seat" carries the class list along.
	            	if(prefs.getString("tag", "").equals("seat"))
	        		{
	            	i = new Intent(getActivity(), SeatQueryResult.class); 
	            	i.putStringArrayListExtra("class_array", cls);
	        		}
	        		else
	        			 i = new Intent(getActivity(), CurrentSeatQueryResult.class);
	            	
	            	// Map the selected class name to its booking code
	            	String cla=spn_class.getSelectedItem().toString();
	            	// Case is ignored, so "Sleeper Class" becomes "SL"; any name not listed falls
	            	// to "2S".
	            	if (cla.equalsIgnoreCase("FIRST AC"))
						cla = "1A";
					else if (cla.equalsIgnoreCase("SECOND AC"))
						cla = "2A";
					else if (cla.equalsIgnoreCase("THIRD AC"))
						cla = "3A";
					else if (cla.equalsIgnoreCase("3 AC ECONOMY"))
						cla = "3E";
					else if (cla.equalsIgnoreCase("AC CHAIR CAR"))
						cla = "CC";
					else if (cla.equalsIgnoreCase("FIRST CLASS"))
						cla = "FC";
					else if (cla.equalsIgnoreCase("SLEEPER CLASS"))
						cla = "SL";
					else 
						cla = "2S";
	            	
	            	// Each value is written through its own editor and committed synchronously, so
	            	// both are stored before startActivity runs.
	            	prefs.edit().putString("classopt", cla).commit();
	            	// The spinner position is used directly as an index into the quota array, so
	            	// the spinner entries must line up one-to-one with that array.
	            	prefs.edit().putString("quata", quata[spn_quata.getSelectedItemPosition()]).commit();
                    
                       startActivity(i);
	        		 dismiss();
	            }
	        });
	        }
	        catch (Exception e) {
			}
	        
	        return view;
	    };
}

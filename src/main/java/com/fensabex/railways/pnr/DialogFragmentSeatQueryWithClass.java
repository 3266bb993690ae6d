/*
 * Asks only for a quota and then opens a seat result screen, leaving any stored "classopt" value
 * as it is in the preferences. newInstance sets no arguments, and onCreateView wires the cancel
 * button and the submit button. On submit, a "tag" preference of "seat" picks SeatQueryResult and
 * any other value picks CurrentSeatQueryResult. Unlike the class-picking dialog, no class list is
 * attached to the intent.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import tools.techno.livetrainstatus.R;

@SuppressLint("NewApi")
public class DialogFragmentSeatQueryWithClass extends DialogFragment {
	Spinner spn_class,spn_quata;
	SharedPreferences prefs;
	static Context context;
	String[] quata;
	/**
	 * Only stores the Context in the shared static field; the layout needs no arguments bundle.
	 */
	static DialogFragmentSeatQueryWithClass newInstance(Context c)
	{
		DialogFragmentSeatQueryWithClass f=new DialogFragmentSeatQueryWithClass();
		context=c;
		
	    return f;
	} 
	
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    	  /** Turn Title OFF */
	        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	        View view=inflater.inflate(R.layout.popup_seat_withclass,container,false);
	        
	        // Any exception in this block is swallowed by the catch below, and the view is
	        // returned as far as it was wired.
	        try{
	        
	        // The host activity, not the static context, which is null once the dialog is restored
	        // in a new process.
	        prefs = getActivity().getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
	        
	        ImageView cancelButton = (ImageView)view.findViewById(R.id.cancel_btn);
	        
			
		    spn_quata=(Spinner)view.findViewById(R.id.spinnerquata);
			spn_quata.setSelection(0);
	        
	        
	        
	        Button seatget = (Button)view.findViewById(R.id.seatget);
	        // Indexed by the quota spinner's position when the submit button is clicked, so its
	        // order must match the spinner's entries.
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
	            	
	            	// A missing tag reads as the empty string and falls to CurrentSeatQueryResult.
	            	if(prefs.getString("tag", "").equals("seat"))
	        		{
	            	i = new Intent(getActivity(), SeatQueryResult.class); 
	            	
	        		}
	        		else
	        			 i = new Intent(getActivity(), CurrentSeatQueryResult.class);
	            	
	            	
	            	// The quota code is committed synchronously, so it is stored before the next
	            	// activity is started.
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

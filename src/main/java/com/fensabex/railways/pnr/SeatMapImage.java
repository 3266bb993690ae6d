/*
 * Shows one seat-layout image in a zoomable view, chosen by the itempos extra.
 */
package com.fensabex.railways.pnr;

import android.os.Bundle;

import tools.techno.livetrainstatus.R;

public class SeatMapImage extends BaseActivity{
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Zoom img = new Zoom(this);
		// itempos arrives as a string. Values 0 to 6 pick a specific layout and any other number
		// falls through to the last image, while a missing or non-numeric value makes parseInt
		// throw.
		int pos=Integer.parseInt(getIntent().getStringExtra("itempos"));
		if(pos==0)
		img.setImageResource(R.drawable.a1_1);
		else if(pos==1)
			img.setImageResource(R.drawable.a1_2);
		else if(pos==2)
			img.setImageResource(R.drawable.ac_2tier);
		else if(pos==3)
			img.setImageResource(R.drawable.a2_2);
		else if(pos==4)
			img.setImageResource(R.drawable.ac_3tier);
		else if(pos==5)
			img.setImageResource(R.drawable.sleeper);
		else if(pos==6)
			img.setImageResource(R.drawable.second_seating);
		else
			img.setImageResource(R.drawable.s2_jsht);
		img.setMaxZoom(4f);
		setContentView(img);

	}

	
}

package com.fensabex.railways.pnr;

import android.os.Bundle;

import tools.techno.livetrainstatus.R;

/**
 * Refund rules for cancelled tickets: a fixed text under a toolbar titled with its dashboard or menu label.
 */
public class RefundBookTicket extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both arguments are string resources; BaseActivity builds the toolbar and text layout.
		showInfoText(R.string.refund_rules1, R.string.text_refund_rules);
	}
}

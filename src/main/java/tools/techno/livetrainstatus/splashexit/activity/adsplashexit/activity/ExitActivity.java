/*
 * Runs a full-screen exit confirmation screen with a three-column grid of promoted apps, an
 * interstitial ad when the user confirms, and a thank-you dialog that ends the activity. onCreate
 * binds the views and builds the dialog before the grid layout is set. A connectivity receiver is
 * registered in onResume and removed in onPause. setNetworkdetail fills the grid from the cached
 * Globals.exitAppList plus a fresh request when online, or from JSON saved in preferences when
 * offline. OnAppListReceived caches incoming lists in Globals.exitAppList and redraws the grid,
 * and llBottom is shown whenever a list comes up empty.
 */
package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.techno.livetrainstatus.R;
import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.adapter.AppListAdapterExit;
import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.global.Globals;
import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.model.AppList;
import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.parser.AppListJSONParser;
import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.reciever.NetworkChangeReceiver;

/**
 * Serves as the AppListListener whose OnAppListReceived takes parsed app lists and redraws the
 * grid.
 */
public class ExitActivity extends BaseActivity  implements AppListJSONParser.AppListListener{
	private LinearLayout llYes;
	private LinearLayout llNo;
	private LinearLayout llBottom;
	private TextView txtMoreApps;


	/*adapter*/
	private AppListAdapterExit objAppListAdapter;
	/*broadcast receiver*/
	BroadcastReceiver mNetworkBroadcastReceiver;
	AppListJSONParser objAppListJSONParser;
	ArrayList<AppList> appList;
	private Dialog dialog;

	RecyclerView rvApplist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ad_activity_exit);
		// The parser must exist before showMoreApps or requestAppListExit can use it.
		objAppListJSONParser = new AppListJSONParser();
		bindConfirmExit();
		initAdmobInterstitial();
		loadAdmobInterstitial();
		// Must run after bindConfirmExit, because that method assigns rvApplist.
		setRecyclerviewLayout();
	}

	private void setRecyclerviewLayout() {
		rvApplist.setHasFixedSize(true);
		// Three columns, scrolling vertically, not reversed.
		RecyclerView.LayoutManager layoutManager =
				new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);

		rvApplist.setLayoutManager(layoutManager);
	}

	private void bindConfirmExit() {
		appList = new ArrayList<>();
		rvApplist = (RecyclerView) findViewById(R.id.rvApplist);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		// The bottom panel starts hidden and is revealed by Back, by being offline, or by an empty
		// app list.
		llBottom.setVisibility(View.GONE);
		llNo = (LinearLayout) findViewById(R.id.llNo);
		llYes = (LinearLayout) findViewById(R.id.llYes);
		llYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shows the interstitial and opens the thank-you dialog together; the dialog
				// already exists because thanksDialog runs at the end of this method.
				showAdmobIntrestitial();
				dialog.show();
			}
		});
		TextView privacyandpolicy = (TextView) findViewById(R.id.tvprivacyandpolicy);
		privacyandpolicy.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
		TextView txt_exit = (TextView) findViewById(R.id.txt_exit);
		txt_exit.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
		TextView txtMore_Apps = (TextView) findViewById(R.id.txtMoreApps);
		txtMore_Apps.setTypeface(Typeface.createFromAsset(getAssets(), "teen.ttf"));
		TextView txt1 = (TextView) findViewById(R.id.txt1);
		txt1.setTypeface(Typeface.createFromAsset(getAssets(), "teen.ttf"));
		TextView txt2 = (TextView) findViewById(R.id.txt2);
		txt2.setTypeface(Typeface.createFromAsset(getAssets(), "teen.ttf"));

		txtMoreApps = (TextView) findViewById(R.id.txtMoreApps);
		txtMoreApps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Opens whatever link Globals.accountLink holds, which the saved JSON's
					// ac_link may have replaced; any launch failure shows a toast instead of
					// propagating.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.accountLink)));
				} catch (Exception e) {
					Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
				}
			}
		});
		llNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No finishes without setting a result, unlike the dialog's exit button, which
				// sets RESULT_OK.
				finish();
			}
		});

		// Built here so that dialog is non-null before llYes can be clicked.
		thanksDialog();
	}

	@Override
	public void onBackPressed() {
		// super is never called, so Back never closes this screen: the first press slides in the
		// bottom panel and later presses do nothing.
		if (llBottom.getVisibility() == View.GONE) {
			llBottom.setVisibility(View.VISIBLE);
			llBottom.setAnimation(AnimationUtils.loadAnimation(this, R.anim.ad_anim_bottom_slide));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// register the connectivity change receiver
		mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);

		registerReceiver(mNetworkBroadcastReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mNetworkBroadcastReceiver);
	}

	public void setNetworkdetail() {
		if (Globals.CheckNet(this)) {


			// Shows the last cached list at once, then requests a fresh one.
			if (Globals.exitAppList.size() > 0) {
				setRecyclerView(Globals.exitAppList);

			}
			requestAppListExit();
		} else {
			// Offline: reveal the bottom panel and fall back to the JSON saved under exit_json.
			if (llBottom.getVisibility() == View.GONE) {
				llBottom.setVisibility(View.VISIBLE);
				llBottom.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.ad_anim_bottom_slide));
			}
			showMoreApps();
		}
	}

	private void showMoreApps() {

		String strResponse = Globals.getPrefString(ExitActivity.this,
				"exit_json");// Shared Pref Value//
		// Nothing changes when no JSON was saved.
		if (!TextUtils.isEmpty(strResponse)) {
			JSONObject json = null;
			try {
				json = new JSONObject(strResponse);

				if (json.getBoolean("status")) {

					// optString yields an empty string for a missing key, so a missing or blank
					// link leaves the current Globals value in place.
					if (json.optString("ac_link") != null
							&& !TextUtils.isEmpty(json.optString("ac_link"))) {
						Globals.accountLink = json.optString("ac_link");
					}
					if (json.optString("privacy_link") != null
							&& !TextUtils.isEmpty(json.optString("privacy_link"))) {
						Globals.privacyPolicy = json.optString("privacy_link");
					}
					/*data array*/
					JSONArray jArray = json.getJSONArray("data");
					// An empty data array leaves the grid as it was.
					if (jArray.length() != 0) {
						ArrayList<AppList> list = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jArray);
						// A null or empty parser result also reveals the bottom panel;
						// setRecyclerView repeats the same check.
						if (list == null || list.size() <= 0) {
							llBottom.setVisibility(View.VISIBLE);
							llBottom.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.ad_anim_bottom_slide));
						}
						setRecyclerView(list);

					}
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing status or data key is only logged, and the grid
				// keeps its previous state.
				e.printStackTrace();
			}


		}

	}

	private void requestAppListExit() {

		objAppListJSONParser.SelectAllApps(ExitActivity.this, Globals.exitstr, true);
	}
	private void setRecyclerView(ArrayList<AppList> lstAppLists) {
		rvApplist.setVisibility(View.VISIBLE);
		// A new adapter is built on every call instead of the old one being updated.
		objAppListAdapter = new AppListAdapterExit(this, lstAppLists);

		rvApplist.setAdapter(objAppListAdapter);
		if(lstAppLists == null || lstAppLists.size() <= 0)
		{
			llBottom.setVisibility(View.VISIBLE);
			llBottom.setAnimation(AnimationUtils.loadAnimation(this, R.anim.ad_anim_bottom_slide));
		}
	}

	@Override
	public void OnAppListReceived(ArrayList<AppList> appMasters, boolean isExit) {


		if(appMasters!=null && appMasters.size()>0)
		{
			Globals.exitAppList=appMasters;
			setRecyclerView(appMasters);
		}
		else
		{
			// A null or empty result is cached as an empty list, so setNetworkdetail's size check
			// skips the cached display next time, while setRecyclerView reveals the bottom panel.
			Globals.exitAppList = new ArrayList<AppList>();
			setRecyclerView(Globals.exitAppList);
		}

	}

	private void thanksDialog() {
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.ad_dailog_thank_you);

		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
								 KeyEvent event) {
				// Releasing Back falls through to the dialog's default handling, while every other
				// key event, including the Back press itself, is consumed.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					return false;
				}
				return true;
			}
		});

		Typeface type = Typeface.createFromAsset(getAssets(), "teen.ttf");

		LinearLayout native_ad_container = (LinearLayout) dialog.findViewById(R.id.native_ad_container);
		TextView exit_msg = (TextView) dialog.findViewById(R.id.exit_msg);
		TextView txt1 = (TextView) dialog.findViewById(R.id.txt1);
		exit_msg.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
		txt1.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
		exit_msg.setText("\u2665 For using " + getString(R.string.app_name) + " \u2665");
		TextView exit_dialog = (TextView) dialog.findViewById(R.id.exit_dialog);
		exit_dialog.setTypeface(type);
		exit_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// RESULT_OK tells an activity that started this one for a result that the user
				// confirmed the exit.
				setResult(RESULT_OK);
				finish();
			}
		});

		TextView send_feedback = (TextView) dialog.findViewById(R.id.send_feedback);
		send_feedback.setTypeface(type);
		send_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoStoreRate();
			}
		});
		showAdmobAdvanceMedium(native_ad_container);
	}

	public void gotoStoreRate() {

		// Points at this app's own store page through the market: scheme; if no app can handle it,
		// a toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "You don't have Google Play installed",
					Toast.LENGTH_LONG).show();

		}

	}
}

/*
 * Builds the dashboard screen of a railway app: a grid of tiles that each open a feature activity,
 * a sliding side menu, and two buttons that switch language and theme. Language and theme live in
 * a private preferences file and are read in onCreate. Each switch writes the choice, finishes the
 * activity and restarts it with the same intent, so the views are rebuilt under the new setting.
 * While the "rate" preference is still true, pressing back shows a rating dialog whose answers go
 * to one shared listener. Its "Not now" answer records a reminder timestamp in the default
 * preferences file.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Calendar;
import java.util.Locale;

import tools.techno.livetrainstatus.R;

public class RailwayListOption extends SlidingFragmentActivity {
	
	/**
	 * Shared handler for the rating dialog's buttons. It is created at the end of onCreate, so
	 * showDialog relies on onCreate having completed.
	 */
	private AlertDialogButtonListener listener;
	TextView download1,download2;
	public static String name,email;
	ConnectionDetector connectionDetector;
	/**
	 * Reused by every navigation tile; each click overwrites it before starting its activity.
	 */
	Intent intent;
	FrameLayout fl_adplaceholder1;
	private ImageView btn_lang_change,btn_theme_change;
	private static String ACTION = "CLICK";
	private static String CATEGORY = "Indian Railways";
	/**
	 * Private preferences file holding "theme", "lang" and "rate"; the reminder time is kept in
	 * the default preferences file instead.
	 */
	private SharedPreferences prefs;
	/**
	 * Resource configuration of the base context; the language dialog handlers change its locale
	 * in place.
	 */
	Configuration config;
	protected ListFragment mFrag;
	Drawable icon;
	AsyncTask<Void, Void, Void> mRegisterTask;
	boolean activeFlag;
	
	LinearLayout ll_livestatus,ll_pnrstatus,ll_fareenquiry,ll_searchtrains,ll_seatavailability,ll_routeschedule,ll_stationstatus,ll_platformlocator,
	ll_coachlocator,ll_traincancelled,ll_trainrescheduled,ll_traindiverted,ll_seatmap,ll_refundrules,ll_timetable,ll_mealcharges,
	ll_setalarm,ll_rateus,ll_railwayhelpline;
	
	ListView listView;
	
	@Override
    protected void onDestroy() {
		// Cleared here and set true in onCreate, so it marks whether this instance is between
		// creation and destruction.
		activeFlag = false;
		super.onDestroy();
    }

	 @Override
   protected void onStart() {
       super.onStart();
   }
   @Override
   protected void onStop() {
	   super.onStop();
   }

   public void onResume() {
	    super.onResume();
	   }
	 
	 @Override
	protected void onPause() {
		 super.onPause();
	 }
	 
	 /**
	  * Opens another app's store page through the market scheme. The View parameter gives the
	  * signature that android:onClick layout attributes call.
	  */
	 public void em(View v){
		 startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.money.expensemanager")));
	 }
	 
	 /**
	  * Same pattern as em, for a different store package.
	  */
	 public void mumbailocal(View v){
		 startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.timetable.mumbailocaltrain")));
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
		// Any stored theme other than "light" selects the dark layout below.
		String theme = prefs.getString("theme", "light");
		// The saved language is applied before the layout is inflated, so the screen comes up in it.
		config = getBaseContext().getResources().getConfiguration();
		config.locale = new Locale(prefs.getString("lang", "en"));
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		if (theme.equals("light")){
			setContentView(R.layout.dashboard_light);
		}else{
			setContentView(R.layout.dashboard_dark);
		}
		
		setBehindContentView(R.layout.menu_frame);
		// On a fresh start a new menu fragment is put in menu_frame. After recreation the fragment
		// manager has already restored it, so it is looked up rather than added a second time.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new SampleListFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (ListFragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// Shadow, offset and fade set how the menu behind slides out; fullscreen touch mode lets a
		// swipe anywhere on the screen open it.
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.8f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		activeFlag = true;
		// The saved language, applied to the configuration above before the layout was inflated.
		String lang = prefs.getString("lang", "en");	
        // Fetched again here for the dialog handlers below, which set its locale.
        config = getBaseContext().getResources().getConfiguration();   
		
		btn_lang_change = (ImageView)findViewById(R.id.btn_lang_change);
		// Either choice sets the default locale and the resource configuration, then stores the
		// code in "lang" so the next onCreate reapplies it. It then finishes and restarts this
		// activity so every string is inflated again in the new language.
		btn_lang_change.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RailwayListOption.this);
				alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
				alertDialogBuilder.setTitle(getResources().getString(R.string.change_language));
				alertDialogBuilder.setPositiveButton("English", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						Locale locale = new Locale("en"); 
		                // Locale.setDefault changes the process-wide default, so date and number
		                // formatting follow the new language too, not only resources.
		                Locale.setDefault(locale); 
		                config.locale = locale; 
		                getBaseContext().getResources().updateConfiguration( config, getBaseContext().getResources().getDisplayMetrics()); 
		  
		                 // commit writes synchronously, so the value is stored before the
		                 // restarted activity's onCreate reads it.
		                 prefs.edit().putString("lang", "en").commit();
						 finish();
						 startActivity(getIntent());
						
					}
				});
				alertDialogBuilder.setNegativeButton("हिंदी", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						Locale locale = new Locale("hi"); 
		                Locale.setDefault(locale); 
		                config.locale = locale; 
		                getBaseContext().getResources().updateConfiguration( config, getBaseContext().getResources().getDisplayMetrics()); 
		  
		                 prefs.edit().putString("lang", "hi").commit();
						 finish();
						 startActivity(getIntent());
						
					}
				});
	
				alertDialogBuilder.setCancelable(true);
				AlertDialog alertDialog = alertDialogBuilder.create();
				// The dialog is shown only while the activity is not finishing, because a window
				// cannot be attached to an activity that is going away.
				if(RailwayListOption.this != null && !isFinishing()){
					alertDialog.show();
				}
				
			}
		});
		
		btn_theme_change = (ImageView)findViewById(R.id.btn_theme_change);
		// Unlike the language dialog, nothing changes here until restart: the choice is written to
		// "theme" and the recreated activity picks the light or dark layout from it.
		btn_theme_change.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RailwayListOption.this);
				alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
				alertDialogBuilder.setTitle(getResources().getString(R.string.change_theme));
				alertDialogBuilder.setPositiveButton("Light", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putString("theme", "light").commit();
		                finish();
						startActivity(getIntent());
					}
				});
				alertDialogBuilder.setNegativeButton("Dark", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putString("theme", "dark").commit();
	                    finish();
						startActivity(getIntent());
					}
				});
				
				alertDialogBuilder.setCancelable(true);
				AlertDialog alertDialog = alertDialogBuilder.create();
				if(RailwayListOption.this != null && !isFinishing()){
					alertDialog.show();
				}
			}
		});
		
		 // Checks Google Play for a newer build and reports it in a dialog; showEvery(2) is the
		 // library's setting for how often that dialog repeats.
		 AppUpdater appUpdater = new AppUpdater(this)
	        .setDisplay(Display.DIALOG)
	        .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
	        .showEvery(2);
	        appUpdater.start();
		
		fl_adplaceholder1 = (FrameLayout)findViewById(R.id.fl_adplaceholder1);
		
		// Sets the behind view and menu fragment a second time, replacing the one added above with
		// a new SampleListFragment. It also switches touch mode to margin, so the fullscreen mode
		// set earlier no longer applies.
		setBehindContentView(R.layout.menu_frame);
		this.setSlidingActionBarEnabled(false);
		this.getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame,
				new SampleListFragment()).commit();
		this.getSlidingMenu().setTouchModeAbove(
				SlidingMenu.TOUCHMODE_MARGIN);
		
		// Each tile below follows the same pattern: store an explicit intent in the shared field,
		// start it, then play the right-slide transition.
		ll_timetable = (LinearLayout)findViewById(R.id.ll_timetable);
		ll_timetable.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,TimeTable_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);			}
		});
		
		ll_livestatus = (LinearLayout)findViewById(R.id.ll_livestatus);
		ll_livestatus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,LiveStatus.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_pnrstatus = (LinearLayout)findViewById(R.id.ll_pnrstatus);
		ll_pnrstatus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,PnrStatus.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_fareenquiry = (LinearLayout)findViewById(R.id.ll_fareenquiry);
		ll_fareenquiry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,TrainFare.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_searchtrains = (LinearLayout)findViewById(R.id.ll_searchtrains);
		ll_searchtrains.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,FindTrain.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_seatavailability = (LinearLayout)findViewById(R.id.ll_seatavailability);
		ll_seatavailability.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,SeatAvailablity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_routeschedule = (LinearLayout)findViewById(R.id.ll_routeschedule);
		ll_routeschedule.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,RouteSchedule.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_stationstatus = (LinearLayout)findViewById(R.id.ll_stationstatus);
		ll_stationstatus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,StationStatus.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_platformlocator = (LinearLayout)findViewById(R.id.ll_platformlocator);
		ll_platformlocator.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,PlatformEnquiry.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_coachlocator = (LinearLayout)findViewById(R.id.ll_coachlocator);
		ll_coachlocator.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,CoachLocator.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_traincancelled = (LinearLayout)findViewById(R.id.ll_traincancelled);
		ll_traincancelled.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,Traincancelled_pager.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_trainrescheduled = (LinearLayout)findViewById(R.id.ll_trainrescheduled);
		ll_trainrescheduled.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,TrainRescheduled.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_traindiverted = (LinearLayout)findViewById(R.id.ll_traindiverted);
		ll_traindiverted.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,TrainDiverted.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_seatmap = (LinearLayout)findViewById(R.id.ll_seatmap);
		ll_seatmap.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,SeatMap.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_refundrules = (LinearLayout)findViewById(R.id.ll_refundrules);
		ll_refundrules.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,RefundBookTicket.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_mealcharges = (LinearLayout)findViewById(R.id.ll_mealcharges);
		ll_mealcharges.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,MealCharge.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_setalarm = (LinearLayout)findViewById(R.id.ll_setalarm);
		ll_setalarm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,AlarmActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_rateus = (LinearLayout)findViewById(R.id.ll_rateus);
		ll_rateus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				// Opens the store page by web URL rather than the market scheme, so a browser can
				// handle it when no store app claims the link.
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr")));
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
		
		ll_railwayhelpline= (LinearLayout)findViewById(R.id.ll_railwayhelpline);
		ll_railwayhelpline.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {


				intent = new Intent(RailwayListOption.this,RailwayHelpline.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);	
			}
		});
	
		// Created last, after every view is wired; showDialog passes this one instance to both
		// rating buttons.
		listener = new AlertDialogButtonListener();
	
		}
	
	
	
	
	
	/**
	 * Another android:onClick-style handler; it starts BookTicket with the same slide transition
	 * the tiles use.
	 */
	public void booktcket(View v){
		startActivity(new Intent(RailwayListOption.this,BookTicket.class));
		overridePendingTransition(R.anim.right_slide_in,  R.anim.right_slide_out);
	}
	
	/**
	 * Routes the rating dialog's answers by button constant. showDialog attaches only positive and
	 * negative buttons, so the neutral branch runs only if another dialog uses this listener.
	 */
	private final class AlertDialogButtonListener implements
	AlertDialog.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEUTRAL:
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// Writes 0, reads that 0 back and passes it as the minute offset, so remindMeLater
				// stores the current time. For example, a tap at 10:00 stores 10:00 in epoch
				// milliseconds. The activity then closes, as back would have done.
				setReminderTime(0);
				remindMeLater(getReminderTime());
				finish();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				// Clearing "rate" stops onBackPressed from asking again; the activity stays open
				// while the store page is shown.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("rate", false);
				editor.commit();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				break;
			}
		}
		
		

	}
	
	@Override
	public void onBackPressed() {
		
		// The default is true, so until the user picks OK every back press shows the dialog
		// instead of leaving. Cancelling the dialog only dismisses it and keeps the screen.
		if(prefs.getBoolean("rate", true)){
			showDialog();
		}else{
			super.onBackPressed();
		}
	}
	
	private void showDialog() {
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setIcon(R.mipmap.ic_launcher);
		alertBuilder.setTitle(getResources().getString(R.string.rate_app));
		// fromHtml is given no image getter or tag handler; the message has no markup, so it
		// renders as plain text.
		alertBuilder.setMessage(Html.fromHtml("If you like Railway App please rate us!", null, null));
		alertBuilder.setPositiveButton("OK", listener);
		alertBuilder.setNegativeButton("Not now", listener);
		alertBuilder.setCancelable(true);
		AlertDialog alert = alertBuilder.create();
		if(this != null && !isFinishing()){
			alert.show();
		}
	}

	/**
	 * Falls back to the launcher icon whenever icon is null.
	 */
	public Drawable getIcon() {
		return (icon != null) ? icon : getDefaultAppIcon();
	}

	private Drawable getDefaultAppIcon() {
		return getResources().getDrawable(R.mipmap.ic_launcher);
	}

	/**
	 * Adds reminderTimer as minutes, cast to int, to the current time. For example, 30 at 10:00
	 * stores 10:30 in epoch milliseconds.
	 */
	public void remindMeLater(long reminderTimer) {
		Calendar cal = Calendar.getInstance();
		long nowInMillis = cal.getTimeInMillis();
		cal.add(Calendar.MINUTE, (int) reminderTimer);
		setReminderTime(cal.getTimeInMillis());

	}

	private void setReminderTime(long reminderTimeStamp) {

		// Stored in the default preferences file under PREF_REMINDER_TIME, apart from the prefs
		// file used elsewhere in this class; commit writes synchronously.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(
				"PREF_REMINDER_TIME", reminderTimeStamp).commit();

	}

	public long getReminderTime() {

		// Returns 0 when nothing has been stored yet.
		return PreferenceManager.getDefaultSharedPreferences(this).getLong(
				"PREF_REMINDER_TIME", 0);

	}

}

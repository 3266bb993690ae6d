/*
 * Builds the app's main menu as a list of nineteen text rows and opens a screen for whichever row
 * is tapped. onActivityCreated fills a SampleAdapter with the row labels in a fixed order, and
 * SampleAdapter draws each label into a row layout. onListItemClick maps the tapped position back
 * to a screen by number, so the order of labels and the order of cases must stay in step. The last
 * row opens the app's store page instead of one of the app's activities.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tools.techno.livetrainstatus.R;

public class SampleListFragment extends ListFragment {

/**
 * Reused for every launch; it holds whichever intent was built last.
 */
Intent i;

RelativeLayout r;

SharedPreferences sharedPref;
/**
 * Name of the private preferences file, opened in onCreateView and again in onActivityCreated.
 */
final static String mypref = "DailySoapShedule";

/**
 * One menu row; tag is the text shown in it.
 */
private class SampleItem {
    public String tag;

    public SampleItem(String tag) {
        this.tag = tag;
    }
}

public class SampleAdapter extends ArrayAdapter<SampleItem> {

    public SampleAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Inflates R.layout.row only when no recycled view is passed in. The title is set again on
     * every call because a recycled view still holds an earlier row's text.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.row_title);

        title.setText(getItem(position).tag);

        return convertView;
    }
}

@Override
public void onListItemClick(ListView l, View v, int position, long id) {
	// Position is the index of the tapped row in the order built in onActivityCreated. For
	// example, position 2 is the third label added (pnr_status1) and opens PnrStatus. A position
	// with no case starts nothing.
	switch(position) {
	case 0:
	// Each intent is built from the application context but started from the fragment.
	i= new Intent(getActivity().getApplicationContext(), TimeTable_Activity.class);
	startActivity(i);
	break;
	case 1:
	i= new Intent(getActivity().getApplicationContext(), LiveStatus.class);
	startActivity(i);
	break;
	case 2:
	i= new Intent(getActivity().getApplicationContext(), PnrStatus.class);
	startActivity(i);
	break;
	case 3:
	i= new Intent(getActivity().getApplicationContext(), TrainFare.class);
	startActivity(i);
	break;
	case 4:
	i= new Intent(getActivity().getApplicationContext(), FindTrain.class);
	startActivity(i);
	break;
	case 5:
	i= new Intent(getActivity().getApplicationContext(), SeatAvailablity.class);
	startActivity(i);
	break;
	case 6:
	i= new Intent(getActivity().getApplicationContext(), RouteSchedule.class);
	startActivity(i);
	break;
	case 7:
	i= new Intent(getActivity().getApplicationContext(), StationStatus.class);
	startActivity(i);
	break;
	case 8:
	i= new Intent(getActivity().getApplicationContext(), PlatformEnquiry.class);
	startActivity(i);
	break;
	case 9:
	i= new Intent(getActivity().getApplicationContext(), CoachLocator.class);
	startActivity(i);
	break;
	case 10:
	i= new Intent(getActivity().getApplicationContext(), Traincancelled_pager.class);
	startActivity(i);
	break;
	case 11:
	i= new Intent(getActivity().getApplicationContext(), TrainRescheduled.class);
	startActivity(i);
	break;
	case 12:
	i= new Intent(getActivity().getApplicationContext(), TrainDiverted.class);
	startActivity(i);
	break;
	case 13:
	i= new Intent(getActivity().getApplicationContext(), SeatMap.class);
	startActivity(i);
	break;
	case 14:
	i= new Intent(getActivity().getApplicationContext(), RefundBookTicket.class);
	startActivity(i);
	break;
	case 15:
	i= new Intent(getActivity().getApplicationContext(), MealCharge.class);
	startActivity(i);
	break;
	case 16:
	i= new Intent(getActivity().getApplicationContext(), AlarmActivity.class);
	startActivity(i);
	break;
	case 17:
	i= new Intent(getActivity().getApplicationContext(), RailBudget.class);
	startActivity(i);
	break;
	case 18:
    // Opens the store listing for this package in whichever app handles the view action, rather
    // than an activity of this app.
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+"com.fensabex.railways.pnr")));

	break;
	}
	// Runs for every position, after the new screen has been started.
	super.onListItemClick(l, v, position, id);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    sharedPref = getActivity().getSharedPreferences(mypref, Context.MODE_PRIVATE);
    // Inflated with no parent, so the layout's own root becomes the fragment view.
    return inflater.inflate(R.layout.list, null);
    
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    sharedPref = getActivity().getSharedPreferences(mypref, Context.MODE_PRIVATE);

    // Rows are added in exactly the order the cases in onListItemClick expect. Inserting or moving
    // a label here shifts every later position onto the wrong screen.
    SampleAdapter adapter = new SampleAdapter(getActivity());
    adapter.add(new SampleItem(getResources().getString(R.string.time_table1)));
    adapter.add(new SampleItem(getResources().getString(R.string.live_status1)));
    adapter.add(new SampleItem(getResources().getString(R.string.pnr_status1)));
    adapter.add(new SampleItem(getResources().getString(R.string.fare_enquiry1)));
    adapter.add(new SampleItem(getResources().getString(R.string.search_trains1)));
    adapter.add(new SampleItem(getResources().getString(R.string.seat_availability1)));
    adapter.add(new SampleItem(getResources().getString(R.string.route_schedule1)));
    adapter.add(new SampleItem(getResources().getString(R.string.station_status1)));
    adapter.add(new SampleItem(getResources().getString(R.string.platform_location1)));
    adapter.add(new SampleItem(getResources().getString(R.string.coach_locator1)));
    adapter.add(new SampleItem(getResources().getString(R.string.train_cancelled1)));
    adapter.add(new SampleItem(getResources().getString(R.string.train_rescheduled1)));
    adapter.add(new SampleItem(getResources().getString(R.string.train_diverted1)));
    adapter.add(new SampleItem(getResources().getString(R.string.seat_map1)));
    adapter.add(new SampleItem(getResources().getString(R.string.refund_rules1)));
    adapter.add(new SampleItem(getResources().getString(R.string.meal_charges1)));
    adapter.add(new SampleItem(getResources().getString(R.string.text_set_alarm)));
    adapter.add(new SampleItem(getResources().getString(R.string.rail_budget1)));
    adapter.add(new SampleItem(getResources().getString(R.string.rate_us1)));
    // Built here rather than in onCreateView, once the host activity exists, since getActivity()
    // and getResources() are used to fill it.
    setListAdapter(adapter);

}

}

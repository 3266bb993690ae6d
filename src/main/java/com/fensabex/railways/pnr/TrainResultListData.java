/*
 * Turns a list of train records, each a map of string fields, into expandable list rows. Each row
 * shows the train name and number, running days and travel classes as green or red ovals,
 * departure and arrival times and codes, per-class fares, speed, distance, time and a pantry icon.
 * The shown records live in `row`: filter replaces them, and search narrows them against a copy
 * taken on its first call. Row buttons start the live status or route screen or open the seat
 * query dialog. The route and seat buttons first write the chosen train's fields to shared
 * preferences.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import tools.techno.livetrainstatus.R;

public class TrainResultListData extends BaseAdapter {
    /**
     * Map keys each record is read by. getView calls equals, trim, split or concat on the values
     * of the day, class, fares, speed, distance, time and pantry keys, so a record missing one of
     * those throws a NullPointerException when its row is drawn.
     */
    static final String KEY_TRAIN_CODE = "traincode";
    static final String KEY_TRAIN_DSTCODE = "dstcode";
    static final String KEY_TRAIN_SRCCODE = "srccode";
    static final String KEY_STATION = "stationname";
    static final String KEY_MON_COLOR = "Mon";
    static final String KEY_TUE_COLOR = "Tue";
    static final String KEY_WED_COLOR = "Wed";
    static final String KEY_THU_COLOR = "Thu";
    static final String KEY_FRI_COLOR = "Fri";
    /**
     * Value "Sat" drives the Saturday oval despite the constant's name.
     */
    static final String KEY_SUT_COLOR = "Sat";
    static final String KEY_SUN_COLOR = "Sun";
    static final String KEY_1A_COLOR = "color_1a";
    static final String KEY_2A_COLOR = "color_2a";
    static final String KEY_3A_COLOR = "color_3a";
    static final String KEY_3E_COLOR = "color_3e";
    static final String KEY_CC_COLOR = "color_cc";
    static final String KEY_FC_COLOR = "color_fc";
    static final String KEY_SL_COLOR = "color_sl";
    static final String KEY_2S_COLOR = "color_2s";
    static final String KEY_MONTH = "month";
    static final String KEY_DATE = "date";
    /**
     * Static, so every instance shares one inflater; each constructor call overwrites it with one
     * from its own activity.
     */
    private static LayoutInflater inflater = null;
    static final String KEY_SPEED = "speed";
    static final String KEY_DISTANCE = "distance";
    static final String KEY_TIME = "time";
    static final String KEY_DEP = "departure";
    static final String KEY_ARR = "arrivel";
    static final String KEY_TRA = "travel";
    static final String KEY_FARES = "fares";
    static final String KEY_PANTRY = "pantry";
    static final String KEY_CLASS = "class";
    List<Integer> imgid;
    ImageView thumb_image;
    /**
     * Stays true until the first search call, which snapshots `row` into storeValues_row and
     * clears this flag.
     */
    Boolean firstSearch = true;
    /**
     * The records currently shown; getCount, getView and every click handler index into this list.
     */
    List<HashMap<String, String>> row = new ArrayList<HashMap<String, String>>();
    /**
     * Scratch list of matches, emptied and refilled on each search call.
     */
    List<HashMap<String, String>> searchValues_row = new ArrayList<HashMap<String, String>>();
    /**
     * Full list captured on the first search; every later search matches against this snapshot,
     * and filter does not update it.
     */
    List<HashMap<String, String>> storeValues_row = new ArrayList<HashMap<String, String>>();
    Activity con;
    FragmentManager fragmentManager;
    private int currentPosition;
    /**
     * Shared preferences file used to hand the chosen train's fields to the route screen and the
     * seat query dialog.
     */
    SharedPreferences prefs;

    /**
     * Copies the entries of map into `row`; the maps themselves are shared, not copied. Any
     * exception is printed and swallowed, so a null map leaves fragmentManager, inflater and prefs
     * unset.
     */
    public TrainResultListData(Activity act, List<HashMap<String, String>> map, FragmentManager fragmentManager) {
        try {
            con = act;
            row.addAll(map);
            this.fragmentManager = fragmentManager;
            inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = con.getSharedPreferences(
                    "tools.techno.livetrainstatus", Context.MODE_PRIVATE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return row.size();
    }

    /**
     * Returns the index itself, not the record; code that needs the data reads `row` directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the shown records with the contents of rowData and redraws the list; the search
     * snapshot is left as it is.
     */
    public void filter(List<HashMap<String, String>> rowData) {
        // removeAll with the list itself as argument empties it, the same as clear().
        row.removeAll(row);
        row.addAll(rowData);
        System.out.println("DATA:=- :: " + row.size() + " = " + rowData.size());
        notifyDataSetChanged();
    }

    //Filters the rows by train name and number; the full list is kept on the first call.
    public void search(String text) {

        // Only the first call records the full list; later calls add the snapshot back to `row`,
        // which is emptied again before the matches are put in.
        if (firstSearch) {
            storeValues_row.addAll(row);
            firstSearch = false;
        } else {
            row.addAll(storeValues_row);
        }
        // Matching is a substring test on "name - code", trimmed and lowercased, while the query
        // is used as given. So "exp" matches a train named "Rajdhani Exp" with code "12301"
        // ("rajdhani exp - 12301") but "Exp" does not. An empty query matches every record.
        int text_length = text.length();
        searchValues_row.removeAll(searchValues_row);

        for (int i = 0; i < storeValues_row.size(); i++) {
            String name_number = (storeValues_row.get(i).get(KEY_STATION) + " - " + storeValues_row.get(i).get(KEY_TRAIN_CODE)).trim().toLowerCase();
            // Records whose key is shorter than the query are skipped, since they cannot contain
            // it.
            if (text_length <= name_number.length()) {
                if (name_number.contains(text) == true) {
                    searchValues_row.add(storeValues_row.get(i));
                }
            }
        }
        row.removeAll(row);
        row.addAll(searchValues_row);
        // Redraws the list with only the matching records.
        notifyDataSetChanged();
    }

    /**
     * Binds record `position` to a row view and reuses convertView when given. Because views are
     * recycled, every visibility and background that can differ between records is set again on
     * each call. The listeners read `row` at click time, not at bind time.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;
        // A freshly inflated row caches its header, expandable section, arrow and pantry icon in a
        // ViewHolder stored as the view's tag; recycled rows read the holder back. If inflation
        // throws, holder stays null.
        if (convertView == null) {
            try {
                vi = inflater.inflate(R.layout.trainresult_row_new, null);
                holder = new ViewHolder();
                holder.pantry = (ImageView) vi.findViewById(R.id.pantry);
                holder.header_ll = (LinearLayout) vi.findViewById(R.id.header_ll);
                holder.expandable_ll = (LinearLayout) vi.findViewById(R.id.expandable_ll);
                holder.arrow = (ImageView) vi.findViewById(R.id.arrow);
                vi.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // Each bind collapses the details and points the arrow down, so a recycled view never
        // keeps the expanded state of the record it showed before.
        holder.expandable_ll.setVisibility(View.GONE);
        holder.arrow.setImageResource(R.drawable.down);
        final ViewHolder viewHolder = holder;
        // A new listener replaces the old one on each bind; it flips the section between GONE and
        // VISIBLE and swaps the arrow to match.
        holder.header_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (viewHolder.expandable_ll.getVisibility() == View.GONE) {
                    viewHolder.expandable_ll.setVisibility(View.VISIBLE);
                    viewHolder.arrow.setImageResource(R.drawable.up);
                } else if (viewHolder.expandable_ll.getVisibility() == View.VISIBLE) {
                    viewHolder.expandable_ll.setVisibility(View.GONE);
                    viewHolder.arrow.setImageResource(R.drawable.down);
                }

            }
        });
        // Unlike the holder views, these are looked up by id on every bind.
        final LinearLayout dts_ll = (LinearLayout) vi.findViewById(R.id.dts_ll);
        final LinearLayout fare_ll = (LinearLayout) vi.findViewById(R.id.fare_ll);
        final TextView trainname = (TextView) vi.findViewById(R.id.trainname);
        final TextView mon = (TextView) vi.findViewById(R.id.mon);
        final TextView tue = (TextView) vi.findViewById(R.id.tue);
        final TextView wed = (TextView) vi.findViewById(R.id.wed);
        final TextView thu = (TextView) vi.findViewById(R.id.thu);
        final TextView fri = (TextView) vi.findViewById(R.id.fri);
        final TextView sat = (TextView) vi.findViewById(R.id.sat);
        final TextView sun = (TextView) vi.findViewById(R.id.sun);
        final TextView dep = (TextView) vi.findViewById(R.id.dep);
        final TextView arr = (TextView) vi.findViewById(R.id.arr);
        final TextView arr_code = (TextView) vi.findViewById(R.id.arr_code);
        final TextView dep_code = (TextView) vi.findViewById(R.id.dep_code);
        final TextView a1 = (TextView) vi.findViewById(R.id.a1);
        final TextView a2 = (TextView) vi.findViewById(R.id.a2);
        final TextView a3 = (TextView) vi.findViewById(R.id.a3);
        final TextView e3 = (TextView) vi.findViewById(R.id.e3);
        final TextView cc = (TextView) vi.findViewById(R.id.cc);
        final TextView fc = (TextView) vi.findViewById(R.id.fc);
        final TextView sl = (TextView) vi.findViewById(R.id.sl);
        final TextView s2 = (TextView) vi.findViewById(R.id.s2);
        TextView Live_Status = (TextView) vi.findViewById(R.id.Live_Status);
        TextView route = (TextView) vi.findViewById(R.id.route);
        TextView seat_availablity = (TextView) vi.findViewById(R.id.seat_availablity);
        TextView current_availablity = (TextView) vi.findViewById(R.id.current_availablity);
        TextView fare_1A = (TextView) vi.findViewById(R.id.fare_1A);
        TextView fare_2A = (TextView) vi.findViewById(R.id.fare_2A);
        TextView fare_3a = (TextView) vi.findViewById(R.id.fare_3a);
        TextView fare_3e = (TextView) vi.findViewById(R.id.fare_3e);
        TextView fare_cc = (TextView) vi.findViewById(R.id.fare_cc);
        TextView fare_fc = (TextView) vi.findViewById(R.id.fare_fc);
        TextView fare_sl = (TextView) vi.findViewById(R.id.fare_sl);
        TextView fare_2s = (TextView) vi.findViewById(R.id.fare_2s);
        TextView speed = (TextView) vi.findViewById(R.id.speed);
        TextView distance = (TextView) vi.findViewById(R.id.distance);
        TextView time = (TextView) vi.findViewById(R.id.time);
        final LinearLayout fare_1A_ll = (LinearLayout) vi.findViewById(R.id.fare_1A_ll);
        final LinearLayout fare_2A_ll = (LinearLayout) vi.findViewById(R.id.fare_2A_ll);
        final LinearLayout fare_3a_ll = (LinearLayout) vi.findViewById(R.id.fare_3A_ll);
        final LinearLayout fare_3e_ll = (LinearLayout) vi.findViewById(R.id.fare_3e_ll);
        final LinearLayout fare_cc_ll = (LinearLayout) vi.findViewById(R.id.fare_cc_ll);
        final LinearLayout fare_fc_ll = (LinearLayout) vi.findViewById(R.id.fare_fc_ll);
        final LinearLayout fare_sl_ll = (LinearLayout) vi.findViewById(R.id.fare_sl_ll);
        final LinearLayout fare_2s_ll = (LinearLayout) vi.findViewById(R.id.fare_2s_ll);


        // All fare rows start hidden; the class checks below show only those whose class oval is
        // green.
        fare_1A_ll.setVisibility(View.GONE);
        fare_2A_ll.setVisibility(View.GONE);
        fare_3a_ll.setVisibility(View.GONE);
        fare_3e_ll.setVisibility(View.GONE);
        fare_cc_ll.setVisibility(View.GONE);
        fare_fc_ll.setVisibility(View.GONE);
        fare_sl_ll.setVisibility(View.GONE);
        fare_2s_ll.setVisibility(View.GONE);

        // Final copy of the index for the listeners, which read row.get(pos) when clicked.
        final int pos = position;
        currentPosition = position;
        Live_Status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent liveIntent = new Intent(con, LiveStatusResult.class);
                // Only the train code is passed, as the "src" extra; no preferences are written
                // for this screen.
                liveIntent.putExtra("src", row.get(pos).get(KEY_TRAIN_CODE));
                con.startActivity(liveIntent);
            }
        });
        currentPosition = position;
        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent routeIntent = new Intent(con, RouteResult.class);
                // Stores "name-code" with no spaces around the dash under "traincode" before the
                // route screen starts. commit() writes synchronously, so the value is saved before
                // startActivity runs.
                prefs.edit().putString("traincode", row.get(pos).get(KEY_STATION) + "-" + row.get(pos).get(KEY_TRAIN_CODE)).commit();
                System.out.println("tranin;;;;;;;;;;;;;;" + row.get(pos).get(KEY_TRAIN_CODE));
                con.startActivity(routeIntent);
            }
        });
        // A blank class list hides both availability buttons; other rows show them again, since a
        // recycled view may have hidden them.
        if (row.get(pos).get(KEY_CLASS).trim().length() == 0) {
            seat_availablity.setVisibility(View.GONE);
            current_availablity.setVisibility(View.GONE);
        } else {
            seat_availablity.setVisibility(View.VISIBLE);
            current_availablity.setVisibility(View.VISIBLE);
        }

        currentPosition = position;
        // Saves the train's source, destination, code, name, day, month and year, plus "withclass"
        // = "yes", the class list and tag "seat", one commit each. It then opens the dialog with
        // the class list split on commas and any spaces around them: "1A , 2A,SL" gives ["1A",
        // "2A", "SL"]. Any exception is swallowed, so a failed step shows nothing.
        seat_availablity.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                try {
                    prefs.edit().putString("srccode", row.get(pos).get(KEY_TRAIN_SRCCODE)).commit();
                    prefs.edit().putString("dstcode", row.get(pos).get(KEY_TRAIN_DSTCODE)).commit();
                    prefs.edit().putString("traincode", row.get(pos).get(KEY_TRAIN_CODE)).commit();
                    prefs.edit().putString("trainname", row.get(pos).get(KEY_STATION)).commit();
                    prefs.edit().putString("day", row.get(pos).get(KEY_DATE)).commit();
                    prefs.edit().putString("month", row.get(pos).get(KEY_MONTH)).commit();
                    // "year" is read by literal key; no constant exists for it.
                    prefs.edit().putString("year", row.get(pos).get("year")).commit();
                    prefs.edit().putString("withclass", "yes").commit();
                    prefs.edit().putString("cl", row.get(pos).get(KEY_CLASS)).commit();
                    prefs.edit().putString("tag", "seat").commit();
                    DialogFragmentSeatQuery
                            .newInstance(con,
                                    new ArrayList<String>(
                                            Arrays.asList(row.get(
                                                    pos).get(KEY_CLASS)
                                                    .split("\\s*,\\s*"))))
                            .show(fragmentManager, "Sample Fragment");
                } catch (Exception e) {
                }
            }
        });
        currentPosition = position;
        // Same preference writes and dialog as the seat button; only the "tag" value differs
        // ("current" instead of "seat").
        current_availablity.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                try {
                    prefs.edit().putString("srccode", row.get(pos).get(KEY_TRAIN_SRCCODE)).commit();
                    prefs.edit().putString("dstcode", row.get(pos).get(KEY_TRAIN_DSTCODE)).commit();
                    prefs.edit().putString("traincode", row.get(pos).get(KEY_TRAIN_CODE)).commit();
                    prefs.edit().putString("trainname", row.get(pos).get(KEY_STATION)).commit();
                    prefs.edit().putString("day", row.get(pos).get(KEY_DATE)).commit();
                    prefs.edit().putString("month", row.get(pos).get(KEY_MONTH)).commit();
                    prefs.edit().putString("year", row.get(pos).get("year")).commit();
                    prefs.edit().putString("withclass", "yes").commit();
                    prefs.edit().putString("cl", row.get(pos).get(KEY_CLASS)).commit();
                    prefs.edit().putString("tag", "current").commit();
                    DialogFragmentSeatQuery
                            .newInstance(con,
                                    new ArrayList<String>(Arrays.asList(row
                                            .get(pos)
                                            .get(KEY_CLASS)
                                            .split("\\s*,\\s*"))))
                            .show(fragmentManager, "Sample Fragment");
                } catch (Exception e) {
                }

            }
        });
        // Title is the same "name - code" text that search matches against, before lowercasing.
        trainname.setText(row.get(position).get(KEY_STATION) + " - " +
                row.get(position).get(KEY_TRAIN_CODE));

        // A day oval is green only for the exact value "green"; any other value, including
        // "Green", shows red.
        if (row.get(position).get(KEY_MON_COLOR).equals("green"))
            mon.setBackgroundResource(R.drawable.ovel_green);
        else
            mon.setBackgroundResource(R.drawable.ovel_red);
        if (row.get(position).get(KEY_TUE_COLOR).equals("green"))
            tue.setBackgroundResource(R.drawable.ovel_green);
        else
            tue.setBackgroundResource(R.drawable.ovel_red);
        if (row.get(position).get(KEY_WED_COLOR).equals("green"))
            wed.setBackgroundResource(R.drawable.ovel_green);
        else
            wed.setBackgroundResource(R.drawable.ovel_red);
        if (row.get(position).get(KEY_THU_COLOR).equals("green"))
            thu.setBackgroundResource(R.drawable.ovel_green);
        else
            thu.setBackgroundResource(R.drawable.ovel_red);
        if (row.get(position).get(KEY_FRI_COLOR).equals("green"))
            fri.setBackgroundResource(R.drawable.ovel_green);
        else
            fri.setBackgroundResource(R.drawable.ovel_red);
        if (row.get(position).get(KEY_SUT_COLOR).equals("green"))
            sat.setBackgroundResource(R.drawable.ovel_green);
        else
            sat.setBackgroundResource(R.drawable.ovel_red);
        if (row.get(position).get(KEY_SUN_COLOR).equals("green"))
            sun.setBackgroundResource(R.drawable.ovel_green);
        else
            sun.setBackgroundResource(R.drawable.ovel_red);
        dep.setText(row.get(position).get(KEY_DEP));
        arr.setText(row.get(position).get(KEY_ARR));

        dep_code.setText(row.get(position).get(KEY_TRAIN_SRCCODE));
        arr_code.setText(row.get(position).get(KEY_TRAIN_DSTCODE));

        // A green class oval also reveals that class's fare row, which was hidden above; red
        // leaves it hidden.
        if (row.get(position).get(KEY_1A_COLOR).equals("green")) {
            a1.setBackgroundResource(R.drawable.ovel_green);
            fare_1A_ll.setVisibility(View.VISIBLE);
        } else {
            a1.setBackgroundResource(R.drawable.ovel_red);
        }
        if (row.get(position).get(KEY_2A_COLOR).equals("green")) {
            a2.setBackgroundResource(R.drawable.ovel_green);
            fare_2A_ll.setVisibility(View.VISIBLE);
        } else {
            a2.setBackgroundResource(R.drawable.ovel_red);
        }
        if (row.get(position).get(KEY_3A_COLOR).equals("green")) {
            a3.setBackgroundResource(R.drawable.ovel_green);
            fare_3a_ll.setVisibility(View.VISIBLE);
        } else {
            a3.setBackgroundResource(R.drawable.ovel_red);
        }
        if (row.get(position).get(KEY_3E_COLOR).equals("green")) {
            e3.setBackgroundResource(R.drawable.ovel_green);
            fare_3e_ll.setVisibility(View.VISIBLE);
        } else {
            e3.setBackgroundResource(R.drawable.ovel_red);
        }
        if (row.get(position).get(KEY_CC_COLOR).equals("green")) {
            cc.setBackgroundResource(R.drawable.ovel_green);
            fare_cc_ll.setVisibility(View.VISIBLE);
        } else {
            cc.setBackgroundResource(R.drawable.ovel_red);
        }
        if (row.get(position).get(KEY_FC_COLOR).equals("green")) {
            fc.setBackgroundResource(R.drawable.ovel_green);
            fare_fc_ll.setVisibility(View.VISIBLE);
        } else {
            fc.setBackgroundResource(R.drawable.ovel_red);
        }
        if (row.get(position).get(KEY_SL_COLOR).equals("green")) {
            sl.setBackgroundResource(R.drawable.ovel_green);
            fare_sl_ll.setVisibility(View.VISIBLE);
        } else {
            sl.setBackgroundResource(R.drawable.ovel_red);
        }
        if (row.get(position).get(KEY_2S_COLOR).equals("green")) {
            s2.setBackgroundResource(R.drawable.ovel_green);
            fare_2s_ll.setVisibility(View.VISIBLE);
        } else {
            s2.setBackgroundResource(R.drawable.ovel_red);
        }
        // Fares are one comma-separated string split the same way as the class list.
        holder.fares = new ArrayList<String>(Arrays.asList(row.get(pos).get(KEY_FARES)
                .split("\\s*,\\s*")));
        // split always returns at least one element, so an empty fares string gives [""] and the
        // first branch is not taken. The middle branch changes nothing, leaving fare_ll and dts_ll
        // at whatever visibility the view already had.
        if (holder.fares.size() == 0 || holder.fares == null) {
            fare_ll.setVisibility(View.GONE);
            dts_ll.setVisibility(View.GONE);
        } else if ((!holder.fares.isEmpty())
                || !row.get(position).get(KEY_SPEED).equals("")
                || !row.get(position).get(KEY_DISTANCE).equals("")
                || !row.get(position).get(KEY_TIME).equals("")
                || !row.get(position).get(KEY_PANTRY).equals("")) {

        } else {
            fare_ll.setVisibility(View.GONE);
            dts_ll.setVisibility(View.GONE);
        }
        // Fares are read by fixed index: 0 1A, 1 2A, 2 3A, 3 CC, 4 FC, 5 SL, 6 2S, 7 3E. Missing
        // values show blank.
        while (holder.fares.size() < 8) holder.fares.add("");
        // Reads are safe for any record: "500,900" pads to eight entries, so 1A shows 500, 2A 900
        // and the rest blank.
        String str_fare_2A = holder.fares.get(1);
        String str_fare_3a = holder.fares.get(2);
        String str_fare_3e = holder.fares.get(7);
        String str_fare_cc = holder.fares.get(3);
        String str_fare_fc = holder.fares.get(4);
        String str_fare_sl = holder.fares.get(5);
        String str_fare_2s = holder.fares.get(6);

        fare_1A.setText(holder.fares.get(0));
        fare_2A.setText(str_fare_2A);
        fare_3a.setText(str_fare_3a);
        fare_3e.setText(str_fare_3e);
        fare_cc.setText(str_fare_cc);
        fare_fc.setText(str_fare_fc);
        fare_sl.setText(str_fare_sl);
        fare_2s.setText(str_fare_2s);

        // Unit is appended, then trimmed: "110" shows "110 Km/hr", and an empty speed shows just
        // "Km/hr". Distance behaves the same way.
        speed.setText((row.get(position).get(KEY_SPEED).concat(" Km/hr")).trim());
        distance.setText((row.get(position).get(KEY_DISTANCE).concat(" Km")).trim());
        // Every dot becomes a colon, so "5.30" shows "5:30 Hrs".
        time.setText((row.get(position).get(KEY_TIME).replace(".", ":").concat(" Hrs")).trim());
        // Only the exact value "1" shows the pantry icon; any other value shows the no-pantry
        // icon.
        if (row.get(position).get(KEY_PANTRY).equals("1"))
            holder.pantry.setImageResource(R.drawable.pantry);
        else
            holder.pantry.setImageResource(R.drawable.no_pantry);

        return vi;
    }

    /**
     * Per-row cache set as the view's tag, so these four views are found once per inflated row
     * rather than on every bind.
     */
    public static class ViewHolder {

        public LinearLayout header_ll;
        public LinearLayout expandable_ll;
        public ImageView arrow;
        public ImageView pantry;
        /**
         * Replaced with a fresh list on every bind, so it holds only the fares of the record last
         * drawn in this view.
         */
        public ArrayList<String> fares = new ArrayList<String>();

    }

}

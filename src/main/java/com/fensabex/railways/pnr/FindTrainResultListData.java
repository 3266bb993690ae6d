/*
 * Adapts two parallel lists to expandable train cards in a ListView. Each row map holds string
 * fields, and fares holds that train's fare strings at the same index. Each card shows the train
 * name and code, seven running-day ovals in green or red, the class fare rows marked available,
 * speed, distance, time, a pantry icon, and departure and arrival times and codes. Tapping the
 * header toggles the expanded section. The card's buttons either start LiveStatusResult or
 * RouteResult, or write the chosen train's details into the shared preferences file and open
 * DialogFragmentSeatQueryWithClass. Those details travel through that file instead of as
 * arguments.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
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
import java.util.HashMap;
import java.util.List;

import tools.techno.livetrainstatus.R;

public class FindTrainResultListData extends BaseAdapter {

    /**
     * Keys into each row map, all with string values. The value under KEY_STATION is shown before
     * the train code in the title and saved as "trainname".
     */
    static final String KEY_TRAIN_SRCCODE = "srccode";
    static final String KEY_TRAIN_DSTCODE = "dstcode";
    static final String KEY_TRAIN_CODE = "traincode";
    static final String KEY_STATION = "stationname";
    static final String KEY_ARR = "arrivel";
    static final String KEY_DEP = "departure";
    static final String KEY_TIME = "time";
    static final String KEY_MONTH = "month";
    static final String KEY_DATE = "date";
    /**
     * Running-day keys: only the exact value "green" gives a green oval; any other value gives
     * red.
     */
    static final String KEY_MON_COLOR = "Mon";
    static final String KEY_TUE_COLOR = "Tue";
    static final String KEY_WED_COLOR = "Wed";
    static final String KEY_THU_COLOR = "Thu";
    static final String KEY_FRI_COLOR = "Fri";
    static final String KEY_SUT_COLOR = "Sat";
    static final String KEY_SUN_COLOR = "Sun";
    /**
     * Class keys: only "green" makes the matching fare row visible; every other value leaves it
     * hidden.
     */
    static final String KEY_1A_COLOR = "color_1a";
    static final String KEY_2A_COLOR = "color_2a";
    static final String KEY_3A_COLOR = "color_3a";
    static final String KEY_CC_COLOR = "color_cc";
    static final String KEY_SL_COLOR = "color_sl";
    static final String KEY_3E_COLOR = "color_3e";
    static final String KEY_2S_COLOR = "color_2s";
    static final String KEY_FC_COLOR = "color_fc";
    static final String KEY_SPEED = "speed";
    static final String KEY_DISTANCE = "distance";
    static final String KEY_TRA = "travel";
    static final String KEY_PANTRY = "pantry";
    /**
     * Indexed by list position; getCount uses its size, so fares needs an entry for every index of
     * this list.
     */
    List<HashMap<String, String>> row;
    ImageView thumb_image;
    SharedPreferences prefs;
    Context con;
    LayoutInflater inflater;
    List<Integer> imgid;
    /**
     * One list of fare strings per row at the same index, read in the fixed class order described
     * in getView.
     */
    ArrayList<ArrayList<String>> fares;
    FragmentManager fragmentManager;

    /**
     * Keeps the given lists as they are, without copying, so later changes to them show on the
     * next redraw. A failure here is only printed.
     */
    public FindTrainResultListData(Context context, List<HashMap<String, String>> result, ArrayList<ArrayList<String>> fare, FragmentManager fragmentManager) {
        try {
            row = result;
            con = context;
            fares = fare;
            this.fragmentManager = fragmentManager;

            inflater = (LayoutInflater) con
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = con.getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return row.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the row map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a card and caches a ViewHolder in its tag only for a new view. A recycled
        // convertView gets its holder back from the tag, and every field below is rebound for the
        // new position.
        ViewHolder holder = null;
        View vi = convertView;
        if (convertView == null) {
            try {
                vi = inflater.inflate(R.layout.flight_recycler_view, null);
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
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind collapses the card, because a recycled view may have been expanded for
        // another train; the expanded state is therefore not kept while scrolling.
        holder.expandable_ll.setVisibility(View.GONE);
        holder.arrow.setImageResource(R.drawable.down);
        final ViewHolder viewHolder = holder;
        // Reinstalled on each bind; the listener captures this card's holder, so it toggles only
        // this card's section and arrow.
        holder.header_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.expandable_ll.getVisibility() == View.GONE) {
                    viewHolder.expandable_ll.setVisibility(View.VISIBLE);
                    viewHolder.arrow.setImageResource(R.drawable.up);
                } else if (viewHolder.expandable_ll.getVisibility() == View.VISIBLE) {
                    viewHolder.expandable_ll.setVisibility(View.GONE);
                    viewHolder.arrow.setImageResource(R.drawable.down);
                }
            }
        });


        // These views are looked up on every bind rather than cached in the holder.
        LinearLayout dts_ll = (LinearLayout) vi.findViewById(R.id.dts_ll);
        LinearLayout fare_ll = (LinearLayout) vi.findViewById(R.id.fare_ll);
        TextView trainname = (TextView) vi.findViewById(R.id.trainname);
        TextView mon = (TextView) vi.findViewById(R.id.mon);
        TextView tue = (TextView) vi.findViewById(R.id.tue);
        TextView wed = (TextView) vi.findViewById(R.id.wed);
        TextView thu = (TextView) vi.findViewById(R.id.thu);
        TextView fri = (TextView) vi.findViewById(R.id.fri);
        TextView sat = (TextView) vi.findViewById(R.id.sat);
        TextView sun = (TextView) vi.findViewById(R.id.sun);
        TextView dep = (TextView) vi.findViewById(R.id.dep);
        TextView arr = (TextView) vi.findViewById(R.id.arr);

        TextView arr_code = (TextView) vi.findViewById(R.id.arr_code);
        TextView dep_code = (TextView) vi.findViewById(R.id.dep_code);

        TextView Live_Status = (TextView) vi.findViewById(R.id.Live_Status);
        TextView route = (TextView) vi.findViewById(R.id.route);
        TextView seat_availablity = (TextView) vi.findViewById(R.id.seat_availablity);
        TextView seat_current = (TextView) vi.findViewById(R.id.current_availablity);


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

        LinearLayout fare_1A_ll = (LinearLayout) vi.findViewById(R.id.fare_1A_ll);
        LinearLayout fare_2A_ll = (LinearLayout) vi.findViewById(R.id.fare_2A_ll);
        LinearLayout fare_3a_ll = (LinearLayout) vi.findViewById(R.id.fare_3A_ll);
        LinearLayout fare_3e_ll = (LinearLayout) vi.findViewById(R.id.fare_3e_ll);
        LinearLayout fare_cc_ll = (LinearLayout) vi.findViewById(R.id.fare_cc_ll);
        LinearLayout fare_fc_ll = (LinearLayout) vi.findViewById(R.id.fare_fc_ll);
        LinearLayout fare_sl_ll = (LinearLayout) vi.findViewById(R.id.fare_sl_ll);
        LinearLayout fare_2s_ll = (LinearLayout) vi.findViewById(R.id.fare_2s_ll);


        // All class rows are hidden first, so a recycled card never keeps the rows of the previous
        // train; the checks below re-show those marked "green".
        fare_1A_ll.setVisibility(View.GONE);
        fare_2A_ll.setVisibility(View.GONE);
        fare_3a_ll.setVisibility(View.GONE);
        fare_3e_ll.setVisibility(View.GONE);
        fare_cc_ll.setVisibility(View.GONE);
        fare_fc_ll.setVisibility(View.GONE);
        fare_sl_ll.setVisibility(View.GONE);
        fare_2s_ll.setVisibility(View.GONE);

        final int pos = position;

        Live_Status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(con, LiveStatusResult.class);
                // The live status screen receives the train code under the extra name "src".
                i.putExtra("src", row.get(pos).get(KEY_TRAIN_CODE));
                con.startActivity(i);
            }
        });
        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(con, RouteResult.class);
                // Passes the train through preferences, not as an extra: a name "X" with code
                // "123" is stored as "X-123" under "traincode". The seat buttons write the bare
                // code under the same key, so the last tap decides the value.
                prefs.edit().putString("traincode", row.get(pos).get(KEY_STATION) + "-" + row.get(pos).get(KEY_TRAIN_CODE)).commit();
                con.startActivity(i);
            }
        });

        seat_availablity.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                try {
                    // Each key is committed before the dialog is shown, so its values are already
                    // saved when it opens. "day" and "month" overwrite what FindTrain.submit
                    // stored, and "year" is read from the row with the literal key "year". An
                    // exception skips the dialog silently.
                    prefs.edit().putString("srccode", row.get(pos).get(KEY_TRAIN_SRCCODE)).commit();
                    prefs.edit().putString("dstcode", row.get(pos).get(KEY_TRAIN_DSTCODE)).commit();
                    prefs.edit().putString("traincode", row.get(pos).get(KEY_TRAIN_CODE)).commit();
                    prefs.edit().putString("trainname", row.get(pos).get(KEY_STATION)).commit();
                    prefs.edit().putString("day", row.get(pos).get(KEY_DATE)).commit();
                    prefs.edit().putString("month", row.get(pos).get(KEY_MONTH)).commit();
                    prefs.edit().putString("year", row.get(pos).get("year")).commit();
                    prefs.edit().putString("withclass", "no").commit();
                    prefs.edit().putString("tag", "seat").commit();
                    DialogFragmentSeatQueryWithClass.newInstance(con).show(fragmentManager, "Sample Fragment");
                } catch (Exception e) {
                }
            }
        });
        seat_current.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                try {
                    prefs.edit().putString("srccode", row.get(pos).get(KEY_TRAIN_SRCCODE)).commit();
                    prefs.edit().putString("dstcode", row.get(pos).get(KEY_TRAIN_DSTCODE)).commit();
                    prefs.edit().putString("traincode", row.get(pos).get(KEY_TRAIN_CODE)).commit();
                    prefs.edit().putString("trainname", row.get(pos).get(KEY_STATION)).commit();
                    prefs.edit().putString("day", row.get(pos).get(KEY_DATE)).commit();
                    prefs.edit().putString("month", row.get(pos).get(KEY_MONTH)).commit();
                    prefs.edit().putString("year", row.get(pos).get("year")).commit();
                    prefs.edit().putString("withclass", "no").commit();
                    // Identical to the seat availability handler except that "tag" is "current".
                    prefs.edit().putString("tag", "current").commit();
                    DialogFragmentSeatQueryWithClass.newInstance(con).show(fragmentManager, "Sample Fragment");
                } catch (Exception e) {
                }

            }
        });


        // The title is the KEY_STATION value, then " - ", then the train code.
        trainname.setText(row.get(position).get(KEY_STATION) + " - "
                + row.get(position).get(KEY_TRAIN_CODE));
        // Each day oval is set explicitly to green or red, so a recycled card shows no colours
        // from an earlier row.
        if (row.get(position).get(KEY_MON_COLOR).equals("green")) {
            mon.setBackgroundResource(R.drawable.ovel_green);
        } else {
            mon.setBackgroundResource(R.drawable.ovel_red);
        }

        if (row.get(position).get(KEY_TUE_COLOR).equals("green")) {
            tue.setBackgroundResource(R.drawable.ovel_green);
        } else {
            tue.setBackgroundResource(R.drawable.ovel_red);
        }

        if (row.get(position).get(KEY_WED_COLOR).equals("green")) {
            wed.setBackgroundResource(R.drawable.ovel_green);
        } else {
            wed.setBackgroundResource(R.drawable.ovel_red);
        }
        if (row.get(position).get(KEY_THU_COLOR).equals("green")) {
            thu.setBackgroundResource(R.drawable.ovel_green);
        } else {
            thu.setBackgroundResource(R.drawable.ovel_red);
        }
        if (row.get(position).get(KEY_FRI_COLOR).equals("green")) {
            fri.setBackgroundResource(R.drawable.ovel_green);
        } else {
            fri.setBackgroundResource(R.drawable.ovel_red);
        }
        if (row.get(position).get(KEY_SUT_COLOR).equals("green")) {
            sat.setBackgroundResource(R.drawable.ovel_green);
        } else {
            sat.setBackgroundResource(R.drawable.ovel_red);
        }
        if (row.get(position).get(KEY_SUN_COLOR).equals("green")) {
            sun.setBackgroundResource(R.drawable.ovel_green);
        } else {
            sun.setBackgroundResource(R.drawable.ovel_red);
        }


        if (row.get(position).get(KEY_1A_COLOR).equals("green"))
            fare_1A_ll.setVisibility(View.VISIBLE);
        if (row.get(position).get(KEY_2A_COLOR).equals("green"))
            fare_2A_ll.setVisibility(View.VISIBLE);
        if (row.get(position).get(KEY_3A_COLOR).equals("green"))
            fare_3a_ll.setVisibility(View.VISIBLE);
        if (row.get(position).get(KEY_3E_COLOR).equals("green"))
            fare_3e_ll.setVisibility(View.VISIBLE);
        if (row.get(position).get(KEY_CC_COLOR).equals("green"))
            fare_cc_ll.setVisibility(View.VISIBLE);
        if (row.get(position).get(KEY_FC_COLOR).equals("green"))
            fare_fc_ll.setVisibility(View.VISIBLE);
        if (row.get(position).get(KEY_SL_COLOR).equals("green"))
            fare_sl_ll.setVisibility(View.VISIBLE);
        if (row.get(position).get(KEY_2S_COLOR).equals("green"))
            fare_2s_ll.setVisibility(View.VISIBLE);

        // && binds tighter than ||, so the trailing field checks only matter when the list is
        // already empty. In effect, both sections are hidden exactly when this row's fare list is
        // empty and shown otherwise.
        if (fares.get(position).size() == 0 || fares.get(position) == null || fares.get(position).isEmpty()
                && row.get(position).get(KEY_SPEED).equals("")
                && row.get(position).get(KEY_DISTANCE).equals("")
                && row.get(position).get(KEY_TIME).equals("")
                && row.get(position).get(KEY_PANTRY).equals("")) {
            fare_ll.setVisibility(View.GONE);
            dts_ll.setVisibility(View.GONE);
        } else {
            fare_ll.setVisibility(View.VISIBLE);
            dts_ll.setVisibility(View.VISIBLE);
        }

        // Fare order by index is 1A, 2A, 3A, CC, FC, SL, 2S, 3E. Missing entries show blank.
        ArrayList<String> fare = new ArrayList<String>(fares.get(position));
        while (fare.size() < 8) fare.add("");
        // Padding a copy leaves fares untouched. A three-entry list shows 1A, 2A and 3A and leaves
        // the other five classes blank.
        String str_fare_2A = fare.get(1);
        String str_fare_3a = fare.get(2);
        String str_fare_3e = fare.get(7);
        String str_fare_cc = fare.get(3);
        String str_fare_fc = fare.get(4);
        String str_fare_sl = fare.get(5);
        String str_fare_2s = fare.get(6);
        fare_1A.setText(fare.get(0));
        fare_2A.setText(str_fare_2A);
        fare_3a.setText(str_fare_3a);
        fare_3e.setText(str_fare_3e);
        fare_cc.setText(str_fare_cc);
        fare_fc.setText(str_fare_fc);
        fare_sl.setText(str_fare_sl);
        fare_2s.setText(str_fare_2s);

        // The unit is appended before trim, so "80" shows "80 Km/hr" and an empty value shows just
        // "Km/hr". Time "12.30" becomes "12:30 Hrs".
        speed.setText(row.get(position).get(KEY_SPEED).concat(" Km/hr").trim());
        distance.setText(row.get(position).get(KEY_DISTANCE).concat(" Km").trim());
        time.setText(row.get(position).get(KEY_TIME).replace(".", ":").concat(" Hrs").trim());
        // Only the value "1" shows the pantry icon; any other value shows the no-pantry icon, set
        // through the holder.
        if (row.get(position).get(KEY_PANTRY).equals("1"))
            holder.pantry.setImageResource(R.drawable.pantry);
        else
            holder.pantry.setImageResource(R.drawable.no_pantry);

        dep.setText(row.get(position).get(KEY_DEP));
        arr.setText(row.get(position).get(KEY_ARR));
        // dep_code shows the row's source code and arr_code its destination code, matching the
        // codes saved by the seat buttons.
        dep_code.setText(row.get(position).get(KEY_TRAIN_SRCCODE));
        arr_code.setText(row.get(position).get(KEY_TRAIN_DSTCODE));

        return vi;
    }

    /**
     * Caches only the views whose state getView resets or the header listener toggles; it is
     * stored in each card's tag.
     */
    public static class ViewHolder {

        public LinearLayout header_ll, expandable_ll;
        public ImageView arrow;
        ImageView pantry;
    }
}

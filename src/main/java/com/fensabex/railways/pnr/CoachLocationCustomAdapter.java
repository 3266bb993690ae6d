/*
 * Adapts a list of coach names to a list view, one row per name showing its zero-based position
 * and the name. An empty list still yields one placeholder row with "0" and the no-data text. Rows
 * are recycled through a ViewHolder kept in each view's tag.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;

public class CoachLocationCustomAdapter extends BaseAdapter {

    private Context activity;
    private static LayoutInflater inflater = null;
    ArrayList<String> coaches = new ArrayList<String>();
    
    public CoachLocationCustomAdapter(Context context,ArrayList<String> data)
    {
        activity = context;
        coaches = data;
    }

    /**
     * Reporting 1 for an empty list is what makes getView draw the placeholder row instead of
     * showing nothing.
     */
    public int getCount() {
          if (coaches.size() <= 0) {
                return 1;
          } else {
                return coaches.size();
          }

    }

    /**
     * Items and ids are not exposed: getItem always returns null and getItemId returns 0.
     */
    @Override
    public Object getItem(int position) {
          return null;
    }

    @Override
    public long getItemId(int position) {
          return 0;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {

          ViewHolder holder;

          // A new row is inflated only when no recycled view is passed in. Its two TextViews are
          // looked up once and cached in the tag, so reused rows skip findViewById.
          if (vi == null) {
        	  
                inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.coach_location_list, null);

                holder = new ViewHolder();
              
                holder.coach_list_position = (TextView) vi
                .findViewById(R.id.coach_list_position);
                holder.coach_list_name = (TextView) vi
                .findViewById(R.id.coach_list_name);
                vi.setTag(holder);
          } else {
                holder = (ViewHolder) vi.getTag();
          }

          if (coaches.size() <= 0) {
                
                holder.coach_list_position.setText("0");
                holder.coach_list_name.setText(activity.getResources().getString(R.string.text_no_data));
                
          } else {
           
                // The position is shown as is, so the first coach is labelled 0.
                holder.coach_list_position.setText(String.valueOf(position));
                holder.coach_list_name.setText(String.valueOf(coaches.get(position)));
          }

          return vi;

    }


    public static class ViewHolder {

         public TextView coach_list_position,coach_list_name;

    }
}

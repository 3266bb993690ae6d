package com.fensabex.railways.pnr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import tools.techno.livetrainstatus.R;

public class AlarmHistory_Tab2 extends Fragment
{
    AlarmHistroyCustomAdapter customAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View vi = inflater.inflate(R.layout.alarmhistory_fragment_tab2, container, false);

        final ListView alarm_history_lv = (ListView) vi.findViewById(R.id.alarm_history_lv);

        // Loads every alarm row once when the view is built.
        customAdapter = new AlarmHistroyCustomAdapter(getActivity(),new Alarm_SQLite(getActivity()).getAllAlarmData());
        alarm_history_lv.setAdapter(customAdapter);

        return vi;
    }

    /**
     * setUserVisibleHint can be called before onCreateView, and customAdapter is still null then;
     * onCreateView loads the list itself. Reloading here refreshes the list each time the tab
     * becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && customAdapter != null)
        {
            customAdapter.dataChanged(new Alarm_SQLite(getActivity()).getAllAlarmData());
            System.out.println("--:Fragment Visible:--");
        }
    }
}

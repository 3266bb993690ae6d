/*
 * Lists every station from the local database under a live search box and opens
 * TrainsListAtStation for the station the user taps. The station list is read once in onCreate.
 * After that, the adapter field is shared by the list view, the text watcher that filters it and
 * the click handler that reads the tapped entry. A tapped entry is split at its first dash into a
 * code and a name, and the code is looked up in the database again to get the station id that is
 * passed on.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.fensabex.railways.pnr.Offline.SQLite.DataAdapter;

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;

public class TrainsAtStation extends AppCompatActivity
{
    /**
     * This is kept as a field so the anonymous filter and click listeners reach the same adapter
     * the list shows.
     */
    ArrayAdapter adapter;
    ListView listView_stations;
    EditText search_station;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_at_station);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("class_name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView_stations = findViewById(R.id.listView_stations);

        DataAdapter dataAdapter = new DataAdapter(TrainsAtStation.this);
        dataAdapter.createDatabase();
        dataAdapter.open();

        ArrayList<String> stations = dataAdapter.get_stations();
        dataAdapter.close();

        search_station = findViewById(R.id.search_station);
        // Tapping over the right-hand compound drawable clears the search text. With a field 400
        // px wide and a 48 px drawable, a press at x 352 or more clears it, while presses further
        // left fall through. Returning true consumes that press, so the field's own touch handling
        // does not run for it.
        search_station.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isHandled = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Index 2 of getCompoundDrawables is the right drawable, and this lookup
                    // expects the layout to give the field one there.
                    if(event.getX() < (search_station.getWidth() - search_station.getCompoundDrawables()[2].getBounds().width()))
                    {
                    } else
                    {
                        search_station.getText().clear();
                        isHandled = true;
                    }
                }
                return isHandled;
            }
        });

        adapter = new ArrayAdapter<String>(this, R.layout.listitem_stationsandtrains, R.id.listitem_stationname, stations);
        listView_stations.setAdapter(adapter);
        listView_stations.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The item is read from the adapter rather than the stations list so that, after
                // filtering, the position still matches the row on screen.
                String name = String.valueOf(adapter.getItem(position));
                DataAdapter dataAdapter = new DataAdapter(TrainsAtStation.this);
                dataAdapter.createDatabase();
                dataAdapter.open();

                // Entries are expected as code, dash, name: "ABC - Some Station" gives trim_code
                // "ABC" and trim_name "Some Station". Only the first dash splits, so any later
                // dashes stay in the name.
                String trim_name = name.substring(name.indexOf("-") + 1, name.length()).trim();
                String trim_code = name.substring(0, name.indexOf("-")).trim();
                String station_id = dataAdapter.get_StationId(trim_code);
                dataAdapter.close();

                Intent i = new Intent(TrainsAtStation.this, TrainsListAtStation.class);
                i.putExtra("station_id", station_id);
                i.putExtra("station_code", trim_code);
                i.putExtra("station_name", trim_name);
                startActivity(i);
            }
        });

        search_station.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count)
            {
                // ArrayAdapter's filter runs asynchronously and swaps in the matching rows when it
                // finishes, and an empty query brings back the full list.
                adapter.getFilter().filter(cs);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    @Override
    public void onPause(){super.onPause();}

    @Override
    public void onResume(){super.onResume();}

    @Override
    public void onDestroy(){super.onDestroy();}

    @Override
    public void onBackPressed(){super.onBackPressed();}

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

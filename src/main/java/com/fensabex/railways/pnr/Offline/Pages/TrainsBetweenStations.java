/*
 * Collects a source and a destination station, checks them, and opens TrainsList with their names,
 * codes and database ids. Both fields share one suggestion adapter built from the station list
 * read in onCreate, and each has the same tap-to-clear handler on its right drawable. When
 * find_trains is clicked, the typed texts go through a chain of checks that shows a toast and
 * stops at the first failure. Only text that passes is split into a code, which is then looked up
 * with a fresh database open and close.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensabex.railways.pnr.Offline.SQLite.DataAdapter;

import java.util.ArrayList;
import java.util.List;

import tools.techno.livetrainstatus.R;

public class TrainsBetweenStations extends AppCompatActivity
{
    AutoCompleteTextView source_station, dest_station;
    TextView find_trains;
    List<String> stations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_between_stations);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("class_name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        source_station = findViewById(R.id.source_station);
        dest_station = findViewById(R.id.dest_station);

        // A press at or to the right of the right drawable's left edge clears the source field and
        // is consumed, while presses further left fall through to the field.
        source_station.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isHandled = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if(event.getX() < (source_station.getWidth() - source_station.getCompoundDrawables()[2].getBounds().width()))
                    {
                    } else
                    {
                        source_station.getText().clear();
                        isHandled = true;
                    }
                }
                return isHandled;
            }
        });
        // The destination field uses the same tap-to-clear rule, measured against its own width
        // and drawable.
        dest_station.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isHandled = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if(event.getX() < (dest_station.getWidth() - dest_station.getCompoundDrawables()[2].getBounds().width()))
                    {
                    } else
                    {
                        dest_station.getText().clear();
                        isHandled = true;
                    }
                }
                return isHandled;
            }
        });

        find_trains = findViewById(R.id.find_trains);

        DataAdapter dataAdapter = new DataAdapter(TrainsBetweenStations.this);
        dataAdapter.createDatabase();
        dataAdapter.open();

        // One adapter serves both fields, and threshold 1 makes suggestions appear after a single
        // typed character. The database can be closed straight after the read because the adapter
        // holds the returned list itself.
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,dataAdapter.get_stations());
        dataAdapter.close();
        source_station.setThreshold(1);
        source_station.setAdapter(adp1);
        dest_station.setThreshold(1);
        dest_station.setAdapter(adp1);

        find_trains.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The checks run in this order and stop at the first failure: empty source, empty
                // destination, identical trimmed texts, source without a dash, destination without
                // a dash. The equality test compares whole texts, so "ABC - Some Station" in both
                // fields is rejected.
                if (source_station.getText().toString().trim().isEmpty() || source_station.getText().toString().trim().equals(""))
                {
                    Toast.makeText(TrainsBetweenStations.this, "Please enter a Source station.", Toast.LENGTH_SHORT).show();
                }
                else if (dest_station.getText().toString().trim().isEmpty() || dest_station.getText().toString().trim().equals(""))
                {
                    Toast.makeText(TrainsBetweenStations.this, "Please enter a Destination station.", Toast.LENGTH_SHORT).show();
                }
                else if (source_station.getText().toString().trim().equals(dest_station.getText().toString().trim()))
                    {
                    Toast.makeText(TrainsBetweenStations.this, "Source station & Destination station can't be same.", Toast.LENGTH_SHORT).show();
                }
                else if (!(source_station.getText().toString().trim().contains("-")))
                {
                    Toast.makeText(TrainsBetweenStations.this, "Please enter a valid source station from the list.", Toast.LENGTH_SHORT).show();
                }
                else if (!(dest_station.getText().toString().trim().contains("-")))
                {
                    Toast.makeText(TrainsBetweenStations.this, "Please enter a valid destination station from the list.", Toast.LENGTH_SHORT).show();
                }
                else
                    {
                    // The code is the trimmed text before the first dash: "ABC - Some Station"
                    // gives "ABC".
                    String source_code = source_station.getText().toString().trim().substring(0, source_station.getText().toString().trim().indexOf("-")).trim();
                    String dest_code = dest_station.getText().toString().trim().substring(0, dest_station.getText().toString().trim().indexOf("-")).trim();

                    DataAdapter dataAdapter2 = new DataAdapter(TrainsBetweenStations.this);
                    dataAdapter2.createDatabase();
                    dataAdapter2.open();

                    // Both ids come from one open connection, which is closed before the next
                    // screen starts, and the full trimmed texts travel on as display names.
                    String source_id = dataAdapter2.get_StationId(source_code);
                    String dest_id = dataAdapter2.get_StationId(dest_code);
                    dataAdapter2.close();
                        Intent i = new Intent(TrainsBetweenStations.this, TrainsList.class);
                        i.putExtra("source_name", source_station.getText().toString().trim());
                        i.putExtra("dest_name", dest_station.getText().toString().trim());
                        i.putExtra("source_code", source_code);
                        i.putExtra("dest_code", dest_code);
                        i.putExtra("source_id", source_id);
                        i.putExtra("dest_id", dest_id);
                        startActivity(i);
                }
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
            // The toolbar's up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

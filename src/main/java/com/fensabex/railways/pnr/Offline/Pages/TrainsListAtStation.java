/*
 * Shows the trains that stop at one station, given by the station_id, station_code and
 * station_name extras of the starting intent. onCreate reads, through DataAdapter, the station's
 * route rows and then each train's detail row. It closes the database and only then builds the
 * list, the search field and the click handler. trainID and trainData run in parallel: entry i of
 * each belongs to the same route row, and both go to TrainsAtStation_Adapter. Typing filters
 * through that adapter, a press on the field's right-hand icon clears it, and a row tap opens
 * TrainRoute with that train's id, number, name and seven day values.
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
import android.widget.EditText;
import android.widget.ListView;

import com.fensabex.railways.pnr.Offline.Adapter.TrainsAtStation_Adapter;
import com.fensabex.railways.pnr.Offline.SQLite.DataAdapter;

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;

public class TrainsListAtStation extends AppCompatActivity {

    /**
     * One entry per route row at this station, as get_trainidAndTime builds it: index 0 is the
     * train id and index 1 the arrival time, so a train with two route rows here shows up twice.
     */
    ArrayList<ArrayList<String>> trainID = new ArrayList<>();
    /**
     * Filled in onCreate in trainID's order, so trainData.get(i) holds the details of
     * trainID.get(i). A train id with no train_data row still adds an empty list, which keeps the
     * indexes aligned.
     */
    ArrayList<ArrayList<String>> trainData = new ArrayList<>(); //id, no, name, all days = 10

    String station_id, station_code, station_name;
    EditText search_train;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_list_at_station);

        Intent in = getIntent();
        station_id = in.getStringExtra("station_id");
        station_code = in.getStringExtra("station_code");
        station_name = in.getStringExtra("station_name");

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        // The title reads "code - name"; only station_id is used for the database lookup.
        toolbar.setTitle(station_code + " - " + station_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DataAdapter dataAdapter = new DataAdapter(TrainsListAtStation.this);
        // The order createDatabase, open, queries, close matters, because every query uses the
        // database handle that open sets.
        dataAdapter.createDatabase();
        dataAdapter.open();

        trainID = dataAdapter.get_trainidAndTime(station_id);

        for(int i =0;i<trainID.size();i++)
        {
            // Each route row's train id at index 0 drives one more query, so the database is
            // queried once per row before it is closed.
            trainData.add(dataAdapter.get_trainDetails(trainID.get(i).get(0)));
        }
        dataAdapter.close();

        search_train = (EditText) findViewById(R.id.search_train);

        // tapping the right-hand drawable clears the search text
        search_train.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Example: in a 600 px wide field with a 48 px icon, a press at x 552 or more
                    // clears the text. A press further left falls through to return false, and the
                    // field handles it as usual.
                    if(event.getX() < search_train.getWidth() - search_train.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {

                    } else {
                        search_train.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        final TrainsAtStation_Adapter adapter = new TrainsAtStation_Adapter(TrainsListAtStation.this, trainData, trainID);

        ListView listView_trains_at_station = (ListView) findViewById(R.id.listView_trains_at_station);
        listView_trains_at_station.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView_trains_at_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent in = new Intent(TrainsListAtStation.this, TrainRoute.class);

                // Indexes 0 to 9 follow get_trainDetails' order: row id, number, name, then Sunday
                // through Saturday.
                in.putExtra("train_id", trainData.get(position).get(0));
                in.putExtra("train_no", trainData.get(position).get(1));
                in.putExtra("train_name", trainData.get(position).get(2));

                in.putExtra("sunday", trainData.get(position).get(3));
                in.putExtra("monday", trainData.get(position).get(4));
                in.putExtra("tuesday", trainData.get(position).get(5));
                in.putExtra("wednesday", trainData.get(position).get(6));
                in.putExtra("thursday", trainData.get(position).get(7));
                in.putExtra("friday", trainData.get(position).get(8));
                in.putExtra("saturday", trainData.get(position).get(9));

                in.putExtra("source","");
                in.putExtra("dest","");

                startActivity(in);

            }
        });

        search_train.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    // An Exception thrown by the adapter's filter is caught and dropped, so typing
                    // does not end the screen.
                    String search_string = search_train.getText().toString();

                    if (adapter != null) {
                        adapter.filter(search_string);

                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and finishes the activity;
        // other items get the default handling.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

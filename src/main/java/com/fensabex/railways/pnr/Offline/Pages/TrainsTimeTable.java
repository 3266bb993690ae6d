/*
 * Lists every train in train_data as "number - name" text and narrows the list as the user types.
 * On a tap it looks the train up again by number and opens TrainRoute with its fields. The
 * database is opened in onCreate for the full list and again on each tap for that train's details,
 * and each time it is closed straight after the query. The adapter field backs the list, the
 * search filter and the click lookup, so a clicked position refers to the list as it is currently
 * filtered.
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

public class TrainsTimeTable extends AppCompatActivity {

    ListView listView_trains;
    EditText search_train;

    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_time_table);

        Intent intent = getIntent();
        // The class_name extra is used only as the toolbar title.
        String value = intent.getStringExtra("class_name");

        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(value);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView_trains = (ListView) findViewById(R.id.listView_trains);

        DataAdapter dataAdapter = new DataAdapter(TrainsTimeTable.this);
        dataAdapter.createDatabase();
        dataAdapter.open();

        // Each entry has the form "train_no - train_name", built by get_trains_list; the click
        // handler below depends on that separator.
        ArrayList<String> data = dataAdapter.get_trains_list();
        dataAdapter.close();

        search_train = (EditText) findViewById(R.id.search_train);

        // tapping the right-hand drawable clears the search text
        search_train.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Same right-icon test as on the station screen: index 2 is the right
                    // drawable. A press within its width of the field's right edge clears the text
                    // and consumes the touch.
                    if(event.getX() < search_train.getWidth() - search_train.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {

                    } else {
                        search_train.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        // Each row inflates listitem_stationsandtrains and writes the string into its
        // listitem_stationname TextView.
        adapter = new ArrayAdapter<String>(this,R.layout.listitem_stationsandtrains, R.id.listitem_stationname, data);
        listView_trains.setAdapter(adapter);

        listView_trains.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try {
                    // Example: "12345 - Some Express" is trimmed, cut before the first "-" to
                    // "12345 ", then trimmed again to "12345". An item with no "-" makes indexOf
                    // return -1, substring throws, and the empty catch drops the tap.
                    String train_no = adapter.getItem(position).toString().trim();
                    train_no = train_no.substring(0, train_no.indexOf("-")).trim();

                    DataAdapter dataAdapter = new DataAdapter(TrainsTimeTable.this);
                    dataAdapter.createDatabase();
                    dataAdapter.open();

                    // This is an exact match on train_no, and the extras read indexes 0 to 9 of
                    // the first matching row. If nothing matches, the list is empty, get(0) throws
                    // and no screen opens.
                    ArrayList<String> train_data = dataAdapter.get_train_details(train_no);
                    dataAdapter.close();

                    Intent in = new Intent(TrainsTimeTable.this, TrainRoute.class);

                    in.putExtra("train_id", train_data.get(0));
                    in.putExtra("train_no", train_data.get(1));
                    in.putExtra("train_name", train_data.get(2));

                    in.putExtra("sunday", train_data.get(3));
                    in.putExtra("monday", train_data.get(4));
                    in.putExtra("tuesday", train_data.get(5));
                    in.putExtra("wednesday", train_data.get(6));
                    in.putExtra("thursday", train_data.get(7));
                    in.putExtra("friday", train_data.get(8));
                    in.putExtra("saturday", train_data.get(9));

                    in.putExtra("source","");
                    in.putExtra("dest","");

                    startActivity(in);
                } catch(Exception e)
                {

                }
            }
        });

        search_train.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    // ArrayAdapter's built-in filter runs on a worker thread and then refreshes
                    // the list. It keeps items whose lowercased text starts with the typed text,
                    // or that have a space-separated word starting with it, so both "123" and a
                    // word of the name match. Empty text restores every item.
                    adapter.getFilter().filter(charSequence);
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
        // The toolbar up arrow arrives as android.R.id.home and finishes the activity.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

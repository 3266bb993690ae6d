/*
 * Shows one train's weekly running days and its list of stops. onCreate reads the train id,
 * number, name, seven day flags and the searched source and destination codes from the launching
 * intent. It colours one badge per weekday, then loads the route rows from the local database and
 * hands them, with the two codes, to TrainRoute_Adapter. The database is opened, queried once and
 * closed before the list is bound, so the adapter works only on rows already fetched. The
 * toolbar's up arrow finishes the activity.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.fensabex.railways.pnr.Offline.Adapter.TrainRoute_Adapter;
import com.fensabex.railways.pnr.Offline.SQLite.DataAdapter;

import tools.techno.livetrainstatus.R;

public class TrainRoute extends AppCompatActivity
{
    /**
     * Every value arrives as a string intent extra. The seven day fields are flags where "0" means
     * the train does not run that day, and source_code and dest_code are the station codes of the
     * search that led here.
     */
    String train_id, train_no, train_name, source_code, dest_code, sunday, monday, tuesday, wednesday, thursday, friday, saturday;

    /**
     * The lint suppression covers the View.setBackground calls below, which lint reports as a
     * newer-API call.
     */
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_route);

        train_id = getIntent().getStringExtra("train_id");
        train_no = getIntent().getStringExtra("train_no");
        train_name = getIntent().getStringExtra("train_name");
        sunday = getIntent().getStringExtra("sunday");
        monday = getIntent().getStringExtra("monday");
        tuesday = getIntent().getStringExtra("tuesday");
        wednesday = getIntent().getStringExtra("wednesday");
        thursday = getIntent().getStringExtra("thursday");
        friday = getIntent().getStringExtra("friday");
        saturday = getIntent().getStringExtra("saturday");
        source_code = getIntent().getStringExtra("source");
        dest_code = getIntent().getStringExtra("dest");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title joins number and name: train_no "12345" with train_name "Express" gives
        // "12345: Express".
        toolbar.setTitle(train_no + ": " + train_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView trainroutelist_sunday = findViewById(R.id.trainroutelist_sunday);
        TextView trainroutelist_monday = findViewById(R.id.trainroutelist_monday);
        TextView trainroutelist_tuesday = findViewById(R.id.trainroutelist_tuesday);
        TextView trainroutelist_wednesday = findViewById(R.id.trainroutelist_wednesday);
        TextView trainroutelist_thursday = findViewById(R.id.trainroutelist_thursday);
        TextView trainroutelist_friday = findViewById(R.id.trainroutelist_friday);
        TextView trainroutelist_saturday = findViewById(R.id.trainroutelist_saturday);

        // Each day flag picks its badge colour on its own: exactly "0" gives the red oval, and any
        // other value, such as "1", gives the green one.
        if (sunday.equals("0")) {
            trainroutelist_sunday.setBackground(getResources().getDrawable(R.drawable.oval_red));
        }else{
            trainroutelist_sunday.setBackground(getResources().getDrawable(R.drawable.oval_green));
        }

        if (monday.equals("0")) {
            trainroutelist_monday.setBackground(getResources().getDrawable(R.drawable.oval_red));
        }else{
            trainroutelist_monday.setBackground(getResources().getDrawable(R.drawable.oval_green));
        }

        if (tuesday.equals("0")) {
            trainroutelist_tuesday.setBackground(getResources().getDrawable(R.drawable.oval_red));
        }else{
            trainroutelist_tuesday.setBackground(getResources().getDrawable(R.drawable.oval_green));
        }

        if (wednesday.equals("0")) {
            trainroutelist_wednesday.setBackground(getResources().getDrawable(R.drawable.oval_red));
        }else{
            trainroutelist_wednesday.setBackground(getResources().getDrawable(R.drawable.oval_green));
        }

        if (thursday.equals("0")) {
            trainroutelist_thursday.setBackground(getResources().getDrawable(R.drawable.oval_red));
        }else{
            trainroutelist_thursday.setBackground(getResources().getDrawable(R.drawable.oval_green));
        }

        if (friday.equals("0")) {
            trainroutelist_friday.setBackground(getResources().getDrawable(R.drawable.oval_red));
        }else{
            trainroutelist_friday.setBackground(getResources().getDrawable(R.drawable.oval_green));
        }

        if (saturday.equals("0")) {
            trainroutelist_saturday.setBackground(getResources().getDrawable(R.drawable.oval_red));
        }else{
            trainroutelist_saturday.setBackground(getResources().getDrawable(R.drawable.oval_green));
        }

        // createDatabase runs before open here, as on every screen in this package, and close
        // follows once the single query is done.
        DataAdapter dataAdapter = new DataAdapter(TrainRoute.this);
        dataAdapter.createDatabase();
        dataAdapter.open();

        ListView lv = findViewById(R.id.listView_route);
        // The route rows are fetched by train id before the adapter is built, and the source and
        // destination codes from the search are passed to the adapter unchanged.
        TrainRoute_Adapter adapter = new TrainRoute_Adapter(TrainRoute.this, dataAdapter.get_trainstationidAndTime(train_id), source_code, dest_code);
        dataAdapter.close();
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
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
            // The toolbar's up arrow closes this screen and returns to whichever activity is below
            // it on the back stack.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Lists the trains running from one station id to another and opens TrainRoute for the tapped
 * train. onCreate takes the ids, codes and display names from the intent and asks the database for
 * the matching train ids. It then fetches a detail row for each id before closing the connection.
 * The rows are kept in one final list shared by the list adapter and the click handler, which
 * copies the first ten fields of the tapped row into the route screen's extras.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensabex.railways.pnr.Offline.Adapter.Train_Adapter;
import com.fensabex.railways.pnr.Offline.SQLite.DataAdapter;

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;

public class TrainsList extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Trains List");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String source_id = getIntent().getStringExtra("source_id");
        String dest_id = getIntent().getStringExtra("dest_id");
        String source_code = getIntent().getStringExtra("source_code");
        String dest_code = getIntent().getStringExtra("dest_code");

        TextView trainslist_source = findViewById(R.id.trainslist_source);
        TextView trainslist_dest = findViewById(R.id.trainslist_dest);

        // The headers show the names exactly as typed on the previous screen, such as "ABC - Some
        // Station", rather than just the codes.
        trainslist_source.setText(getIntent().getStringExtra("source_name"));
        trainslist_dest.setText(getIntent().getStringExtra("dest_name"));

        DataAdapter dataAdapter = new DataAdapter(TrainsList.this);
        dataAdapter.createDatabase();
        dataAdapter.open();

        // There is one detail query per train id, all on the same open connection, and the rows
        // keep the order of trainidlist.
        ArrayList<String> trainidlist = dataAdapter.get_trainIdsBySrcDest(source_id, dest_id);
        final ArrayList<ArrayList<String>> data = new ArrayList<>();
        for (int i=0;i<trainidlist.size();i++)
        {
            data.add(dataAdapter.get_trainDetails(trainidlist.get(i)));
        }
        dataAdapter.close();

        // With no matches the toast appears, but an empty adapter is still attached, so the screen
        // stays open with a blank list.
        if (data.size() == 0)
        {
            Toast.makeText(this, "No trains found", Toast.LENGTH_SHORT).show();
        }

        Train_Adapter adapter = new Train_Adapter(TrainsList.this, data);
        ListView trainslistview = findViewById(R.id.listView_justTrains);
        trainslistview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        trainslistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The whole intent build sits in the try, so if a row has fewer than ten fields or
                // anything else throws, the exception is dropped and the tap opens nothing.
                try {
                    Intent i = new Intent(TrainsList.this, TrainRoute.class);
                    // Row layout as read here: index 0 is the train id, 1 the number, 2 the name,
                    // and 3 to 9 the Sunday-to-Saturday run flags that TrainRoute colours.
                    i.putExtra("train_id", data.get(position).get(0));
                    i.putExtra("train_no", data.get(position).get(1));
                    i.putExtra("train_name", data.get(position).get(2));
                    i.putExtra("sunday", data.get(position).get(3));
                    i.putExtra("monday", data.get(position).get(4));
                    i.putExtra("tuesday", data.get(position).get(5));
                    i.putExtra("wednesday", data.get(position).get(6));
                    i.putExtra("thursday", data.get(position).get(7));
                    i.putExtra("friday", data.get(position).get(8));
                    i.putExtra("saturday", data.get(position).get(9));
                    // The search codes are passed on unchanged, and TrainRoute hands them to its
                    // route adapter.
                    i.putExtra("source", source_code);
                    i.putExtra("dest", dest_code);
                    startActivity(i);
                }catch (Exception e){}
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

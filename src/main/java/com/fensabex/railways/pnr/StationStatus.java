package com.fensabex.railways.pnr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import tools.techno.livetrainstatus.R;

/**
 * Form for the live station status: the user picks a station "Name - CODE" from the list and
 * StationStatusResult is opened with it as the extra "src".
 */
public class StationStatus extends BaseActivity {

    AutoCompleteTextView station_name;
    List<String> station = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stationstatus);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.station_status1));

        station_name = (AutoCompleteTextView) findViewById(R.id.ss_station);
        // a tap on the right-hand drawable clears the text
        station_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; the order is left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The layout must give this field a right drawable, because its bounds are
                    // read on every press. Presses to the left of that drawable's width, measured
                    // from the right edge, fall through to normal editing.
                    if (event.getX() < station_name.getWidth() - station_name.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {
                        return false;
                    }
                    station_name.getText().clear();
                    // Returning true consumes the press, so the field's own touch handling does
                    // not see it.
                    return true;
                }
                return false;
            }
        });

        try {
            // The station list is a JSON array of "Name - CODE" strings in the assets.
            InputStream is = getAssets().open("array_station.json");
            // The whole asset is read in one go, into a buffer sized by available().
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            JSONArray jsonArray = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < jsonArray.length(); i++) {
                station.add(jsonArray.getString(i));
            }
            ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, station);
            // Suggestions appear from the first typed character.
            station_name.setThreshold(1);
            station_name.setAdapter(adp);
        } catch (Exception e) {
        }
    }

    public void submit(View v) {
        // Trimmed so that surrounding spaces do not reach the result screen.
        String stn = station_name.getText().toString().trim();
        // StationStatusResult reads the code after "- ", so only a "Name - CODE" entry is sent; as
        // on the sibling forms, anything else opens nothing.
        if (!stn.isEmpty() && stn.contains("-")) {
            Intent i = new Intent(StationStatus.this, StationStatusResult.class);
            i.putExtra("src", stn);
            startActivity(i);
        }
    }
}

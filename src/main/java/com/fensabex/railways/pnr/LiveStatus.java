package com.fensabex.railways.pnr;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.dorrelix.db.DataAdapter;

import java.util.ArrayList;
import java.util.List;

import tools.techno.livetrainstatus.R;

/**
 * Form for the live running status: the user picks a train ("Name - Number" from the list, or a
 * bare number) and LiveStatusResult is opened with it as the extra "src".
 */
public class LiveStatus extends BaseActivity {

    AutoCompleteTextView trainname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livestatus);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.live_status1));

        trainname = (AutoCompleteTextView) findViewById(R.id.ls_train_no);
        // a tap on the right-hand drawable clears the text
        trainname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable. The layout must set one,
                // or the width lookup finds null.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() < trainname.getWidth() - trainname.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {
                        // Touches left of the drawable fall through to normal handling, so typing
                        // and cursor placement still work.
                        return false;
                    }
                    trainname.getText().clear();
                    // The clear tap is consumed so it does not also move the cursor.
                    return true;
                }
                return false;
            }
        });

        // Any failure while loading the list only leaves the field without suggestions; typed
        // trains still open the result screen.
        try {
            List<String> trains = new ArrayList<String>();
            DataAdapter mDbHelper = new DataAdapter(this);
            mDbHelper.createDatabase();
            mDbHelper.open();
            Cursor c = mDbHelper.getTrainname();
            // The do-while reads a row before moving, so this relies on the cursor already sitting
            // on its first row.
            if (c != null) {
                do {
                    // Column 4 holds "Train Name - Number".
                    trains.add(c.getString(4));
                } while (c.moveToNext());
            }
            mDbHelper.close();

            ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, trains);
            // Suggestions start after the first typed character.
            trainname.setThreshold(1);
            trainname.setAdapter(adp);
        } catch (Exception e) {
        }
    }

    public void submit(View v) {
        String train = trainname.getText().toString().trim();
        // As on the sibling forms, an empty field opens nothing. LiveStatusResult takes the number
        // after the last "-", so a bare number works as well as a picked "Name - Number".
        if (!train.isEmpty()) {
            Intent i = new Intent(LiveStatus.this, LiveStatusResult.class);
            i.putExtra("src", train);
            startActivity(i);
        }
    }
}

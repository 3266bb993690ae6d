/*
 * Lets the user pick a train from the bundled database's names and shows that train's coaches in
 * running order. onCreate fills the autocomplete suggestions from the DataAdapter cursor.
 * submit_train_no pulls the number out of the text, networkconn checks connectivity, and
 * getCoachData sends a Volley GET through the AppController queue. The answer lands either in the
 * ListView or in a retry dialog. The progress dialog and train_no are shared by these steps, and
 * train_no must be set before getCoachData builds its URL.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrelix.db.DataAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.techno.livetrainstatus.R;

/**
 * Screen where the user picks a train and sees its coaches in running order, fetched from
 * coachposition?trainNum=<number> as { "coachPosition": [ "L", "EOG", "H1", ... ] }.
 */
public class CoachLocator extends BaseActivity {

    AutoCompleteTextView src;
    ListView coach_lv;
    private ProgressDialog pDialog;
    /**
     * Set by submit_train_no and read when the URL is built, so both retry paths resend the last
     * number entered.
     */
    String train_no;
    List<String> trains = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coach_locator);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.coach_locator1));

        // One dialog is reused for every request: getCoachData shows it, and hideDialog or
        // showServerError dismisses it.
        pDialog = new ProgressDialog(this);
        coach_lv = (ListView) findViewById(R.id.coach_lv);

        src = (AutoCompleteTextView) findViewById(R.id.cl_train_no);
        // a tap on the right-hand drawable clears the text
        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand icon.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The touch hits the icon when x falls within the last icon-width pixels of
                    // the box; for a 600 px box and a 48 px icon, any x from 552 up clears the
                    // text.
                    if (event.getX() >= (src.getWidth() - src.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        src.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        // A failure while copying, opening or reading the database skips setAdapter, which leaves
        // the box without suggestions; a typed number still works.
        try {
            DataAdapter mDbHelper = new DataAdapter(this);
            mDbHelper.createDatabase();
            mDbHelper.open();
            Cursor c = mDbHelper.getTrainname();
            // The row the cursor is on is read before the first moveToNext, so the returned cursor
            // is taken to be already on a row.
            if (c != null) {
                do {
                    // Column 4 holds "Train Name - Number".
                    trains.add(c.getString(4));
                } while (c.moveToNext());
            }
            mDbHelper.close();

            ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, trains);
            // A threshold of 1 starts suggestions after the first typed character.
            src.setThreshold(1);
            src.setAdapter(adp);
        } catch (Exception e) {
        }
    }

    public void submit_train_no(View v) {
        String train = src.getText().toString().trim();
        // The train number is the text after the last "-" ("Rajdhani Exp - 12951" gives "12951"),
        // or the whole text when a bare number is typed. An empty field does nothing.
        if (!train.isEmpty()) {
            // lastIndexOf gives -1 when there is no dash, so the +1 makes substring start at 0 and
            // keep the whole text.
            train_no = train.substring(train.lastIndexOf("-") + 1).trim();
            networkconn();
        }
    }

    /**
     * While offline, shows a dialog whose "Yes" runs this check again and whose "No" closes the
     * screen. When online, loads the coach order.
     */
    public void networkconn() {
        if (!PlatformEnquiry.isNetworkConnected(CoachLocator.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CoachLocator.this);
            builder.setMessage(getResources().getString(R.string.msg_connect_internet))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Yes re-enters this same check, so each press either shows a fresh
                            // dialog or starts the load.
                            networkconn();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            builder.create().show();
        } else {
            getCoachData();
        }
    }


    private void getCoachData() {
        pDialog.setTitle(getResources().getString(R.string.loading_data));
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);
        // The guard avoids calling show on a dialog that is already up.
        if (!pDialog.isShowing())
            pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "http://api.indianrails.in/coachposition?trainNum=" + train_no,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // A body that is not JSON or has no coachPosition array throws here
                            // and ends in the same server-error dialog as a network failure.
                            JSONArray jsonArray = jsonObj.getJSONArray("coachPosition");
                            ArrayList<String> coaches = new ArrayList<String>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                coaches.add(jsonArray.getString(i));
                            }
                            // Each success replaces the adapter, so a second lookup shows only the
                            // new train's coaches.
                            coach_lv.setAdapter(new CoachLocationCustomAdapter(CoachLocator.this, coaches));
                            hideDialog();
                        } catch (Exception e) {
                            showServerError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showServerError();
                    }
                });
        // Tagged "coach_req" in the shared queue held by AppController.
        AppController.getInstance().addToRequestQueue(stringRequest, "coach_req");
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Both failure paths end here. The progress dialog is dismissed first so it does not sit under
     * the alert. Cancel closes the screen, and Retry goes back through the connectivity check with
     * the same train_no.
     */
    private void showServerError() {
        hideDialog();
        new AlertDialog.Builder(CoachLocator.this)
                .setTitle(getResources().getString(R.string.server_error))
                .setMessage(getResources().getString(R.string.msg_server_error))
                .setIcon(R.drawable.alert_logo)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        networkconn();
                    }
                })
                .create().show();
    }
}

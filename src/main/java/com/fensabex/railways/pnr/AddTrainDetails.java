/*
 * Gathers journey details (source and destination station, train, class, quota and date) and saves
 * them to shared preferences before opening SelectPessenger. onCreate restores earlier text from
 * the "Irctc_" keys and loads station suggestions from a JSON asset and train suggestions from a
 * database cursor. It makes a touch on the right-hand icon of each autocomplete field clear that
 * field. Class and quota come from list dialogs that also record a code from a parallel value
 * array. It then shows a warning dialog. submit checks the three text fields and writes every
 * value back under the same keys that onCreate reads.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dorrelix.db.DataAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

import tools.techno.livetrainstatus.R;

public class AddTrainDetails extends BaseActivity
{
    SharedPreferences prefs;

    private AutoCompleteTextView tvsource,tvdest,tvtrain;
    private EditText editdate,editclass,editquota;
    /**
     * Picked date parts; filled with today's date near the end of onCreate, before any tap can
     * open the date picker.
     */
    private int mYear, mMonth, mDay;

    Calendar c;

    /**
     * Each label array is paired index by index with its value array; the labels are shown, while
     * classcode and quotacode hold the matching value.
     */
    private CharSequence[] classArray;
    private CharSequence[] classArrayValue;
    private CharSequence[] quotaArray;
    private CharSequence[] quotaArrayValues;
    /**
     * Empty only until onCreate sets the defaults from entry 6 of the class arrays and entry 0 of
     * the quota arrays.
     */
    String classcode = "";
    String quotacode = "";

    /**
     * Station names from the asset, shared by the source and destination suggestions.
     */
    List<String> station = new ArrayList<String>();

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_train_details);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_details));

        prefs = getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);

        // The class arrays need at least seven entries for the default at index 6, and each value
        // array must list its codes in the same order as its labels.
        classArray = getResources().getStringArray(R.array.class_arrays);
        classArrayValue = getResources().getStringArray(R.array.class_arrayValues);
        quotaArray = getResources().getStringArray(R.array.quota_seat_arrays);
        quotaArrayValues = getResources().getStringArray(R.array.quota_seat_arrayValues);



        tvsource = (AutoCompleteTextView) findViewById(R.id.src);
        // Restores the last saved source text, or empty on the first visit.
        tvsource.setText(prefs.getString("Irctc_source", ""));

		/* For clear Src EditText*/
        tvsource.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Index 2 of getCompoundDrawables is the right drawable (left, top, right,
                // bottom), so the layout must give this field a right drawable for the lookup
                // below to find one.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // A press within the icon's width of the right edge clears the field; with
                    // width 600 and a 48-wide icon, x of 552 or more clears it. Returning true
                    // consumes that press; other touches return false and go on to normal editing.
                    if(event.getX() >= (tvsource.getWidth() - tvsource.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        tvsource.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });


        tvdest = (AutoCompleteTextView) findViewById(R.id.dst);
        // Restores the last saved destination, or empty on the first visit.
        tvdest.setText(prefs.getString("Irctc_dest", ""));

        /* For clear Dest EditText*/
        tvdest.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Same right-edge hit test as the source field, here clearing the destination.
                    if(event.getX() >= (tvdest.getWidth() - tvdest.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        tvdest.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        // The buffer is sized from available() and filled by a single read, then parsed as a JSON
        // array of strings; any exception skips suggestions and leaves the fields usable without
        // them.
        try
        {
            InputStream is = getAssets().open("array_station.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");

            JSONArray jsonArray = new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++)
            {
                station.add(jsonArray.getString(i));
            }
            // One adapter serves both station fields; a threshold of 1 shows suggestions after the
            // first typed character.
            ArrayAdapter adp = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, station);
            tvsource.setThreshold(1);
            tvsource.setAdapter(adp);

            tvdest.setThreshold(1);
            tvdest.setAdapter(adp);
        }catch (Exception e){}

        editclass = (EditText) findViewById(R.id.ETclass);
        // The code is set together with the label, so submit has a class code even if the dialog
        // is never opened.
        editclass.setText(classArray[6]);
        classcode = (String) classArrayValue[6];
        editclass.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddTrainDetails.this);
                builder.setTitle(getResources().getString(R.string.select_class));
                builder.setItems(classArray, new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        editclass.setText(classArray[which]);

                        // getStringArray returns String values, so this cast holds; the code
                        // always changes together with the visible label.
                        classcode = (String) classArrayValue[which];

                        dialog.dismiss();
                    }
                }).show();
            }
        });

        editquota = (EditText) findViewById(R.id.quota);
        // Default quota is entry 0, with its code taken from the same index.
        editquota.setText(quotaArray[0]);
        quotacode = (String) quotaArrayValues[0];
        editquota.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddTrainDetails.this);
                builder.setTitle(getResources().getString(R.string.select_quota));
                builder.setItems(quotaArray, new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        editquota.setText(quotaArray[which]);
                        // Keeps quotacode in step with the label just shown.
                        quotacode = (String) quotaArrayValues[which];
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        tvtrain = (AutoCompleteTextView) findViewById(R.id.train);
        // Restores the last saved train text, or empty on the first visit.
        tvtrain.setText(prefs.getString("Irctc_trainno", ""));

        /* For clear Train EditText*/
        tvtrain.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Same right-edge hit test, clearing the train field.
                    if(event.getX() >= (tvtrain.getWidth() - tvtrain.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        tvtrain.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        // createDatabase must run before open, and both before getTrainname; the finally block
        // closes the helper even when a step throws.
        DataAdapter mDbHelper = new DataAdapter(this);
        try
        {
        	// Train names get their own list, apart from the station suggestions.
        	List<String> trainNames = new ArrayList<String>();

            mDbHelper.createDatabase();
            mDbHelper.open();

            // A null cursor skips the loop; otherwise the do-while reads column 4 of the current
            // row before each moveToNext, until no rows remain.
            Cursor c = mDbHelper.getTrainname();

            if (c != null)
            {
                do{
                    trainNames.add(c.getString(4));
                    System.out.println("get station:::::::::::::::"+c.getString(4));
                }while (c.moveToNext());
                c.close();
            }

            // A separate adapter, so train suggestions never mix with station names.
            ArrayAdapter adp = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, trainNames);
            tvtrain.setThreshold(1);
            tvtrain.setAdapter(adp);
        }catch (Exception e){}
        finally { mDbHelper.close(); }

        editdate = (EditText) findViewById(R.id.date);
        // This restored date is replaced by today's date further down in onCreate.
        editdate.setText(prefs.getString("Irctc_date", ""));

        editdate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker opens on the last picked date, or on today if none was picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddTrainDetails.this,new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        view.setMinDate(System.currentTimeMillis() - 1 * 1000);
                        mDay = dayOfMonth;
                        mMonth = monthOfYear;
                        mYear = year;
                        //Set the date to the TextView
                        editdate.setText(dayOfMonth + "-" + (mMonth + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
                // Past dates can't be picked

                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1 * 1000);
                // The minimum date is set on the picker before show, so days before today are
                // disabled from the moment it opens.
                datePickerDialog.show();
            }
        });
        //Setting Date
        this.c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, like the picker's month, so both display paths add 1.
        this.mYear = c.get(Calendar.YEAR);
        this.mMonth = c.get(Calendar.MONTH);
        this.mDay = c.get(Calendar.DAY_OF_MONTH);

        // Overwrites the date restored from "Irctc_date", so the field always opens showing today,
        // unpadded, as in 7-9- followed by the year.
        editdate.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);

        AlertDialog.Builder builder;
        // On Lollipop and above the warning uses the material alert theme; older versions use the
        // default builder theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this, android.R.style.ThemeOverlay_Material_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(this);
        // Shown each time onCreate runs; the single button only dismisses it.
        builder.setTitle(getResources().getString(R.string.warning))
                .setMessage(getResources().getString(R.string.msg_search_train))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void submit(View v)
    {

        // Source, destination and train need at least two characters and a "-"
        if(tvsource.getText().toString().length() >= 2 && tvdest.getText().toString().length() >= 2 && tvtrain.getText().toString().length() >= 2 && tvsource.getText().toString().contains("-") && tvdest.getText().toString().contains("-") && tvtrain.getText().toString().contains("-"))
        {
            // Each put is committed on its own, synchronously; these three keys are the ones
            // onCreate restores on the next visit.
            prefs.edit().putString("Irctc_trainno", tvtrain.getText().toString().trim()).commit();
            prefs.edit().putString("Irctc_source", tvsource.getText().toString().trim()).commit();
            prefs.edit().putString("Irctc_dest", tvdest.getText().toString().trim()).commit();

            // Codes are saved, not labels, and onCreate never reads these two keys back, so on
            // reopening, class and quota show their defaults again.
            prefs.edit().putString("Irctc_class", classcode).commit();
            prefs.edit().putString("Irctc_quota", quotacode).commit();
            // The date is saved in the day-month-year text form shown in the field.
            prefs.edit().putString("Irctc_date", editdate.getText().toString().trim()).commit();

            // Reads back the values committed just above.
            System.out.println("class name:::::::::" + prefs.getString("Irctc_class", ""));
            System.out.println("class quota:::::::::" + prefs.getString("Irctc_quota", ""));

            // This activity is not finished, so it stays beneath SelectPessenger on the back
            // stack.
            startActivity(new Intent(this, SelectPessenger.class));
        }
    }
}

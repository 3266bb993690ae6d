/*
 * Collects one passenger's details on a form and appends them as a numbered record in shared
 * preferences. onCreate binds the fields and gives five of them a tap handler that opens a list
 * dialog and writes the chosen label back into the field. submit raises a stored passenger
 * counter, builds a nine-string list that starts with the new count, serializes it under
 * "passenger" plus that count, and closes the screen. The preference file named here is the same
 * one AddTrainDetails opens, so both screens share its keys.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.dorrelix.db.ObjectSerializer;

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;

public class AddPessanger  extends BaseActivity
{
    /**
     * Assigned in onCreate; submit reads and writes through it, so submit must not run before
     * onCreate.
     */
    SharedPreferences prefs;
    /**
     * The first five are choice fields whose text is set from the label arrays below; editName,
     * editAge and editIdNumber are read as typed.
     */
    private EditText tvBerth ,tvGender,tvIdCard,tvMeal,tvSenior,editName,editAge,editIdNumber;
    /**
     * The field gets the label itself, not its index, and submit stores that text; picking index 3
     * here puts "UPPER" into the berth field.
     */
    private CharSequence[] berthArray = {"No Preference","LOWER","MIDDLE","UPPER","SIDE LOWER","SIDE UPPER"};
    private CharSequence[] genderArray = {"Male","Female","TransGender"};
    /**
     * Entry 0 is a prompt label, but it is an ordinary item in the dialog, so picking it stores
     * that prompt text as the ID card type.
     */
    private CharSequence[] idCardsArray = {"Select ID Card Type","Driving Licence","Passport","PAN Card","Voter ID-Card","Govt Issued ID-Card","Student ID-Card","Bank Passbook","Credit card with Photo","Aadhaar ID"};
    private CharSequence[] mealArray = {"Veg","Non-Veg"};
    private CharSequence[] seniorArray = {"No","Yes"};

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_pessenger);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.select_passenger));

        // Same file name as in AddTrainDetails, so "passenger_count" and the "passenger" records
        // sit beside that screen's "Irctc_" keys.
        prefs = getSharedPreferences("tools.techno.livetrainstatus", Context.MODE_PRIVATE);


        tvIdCard = (EditText) findViewById(R.id.cardtype);
        tvIdCard.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                // The dialog shows the same array that the handler indexes, so which always points
                // at the label that was tapped.
                AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.id_card));
                builder.setItems(idCardsArray, new DialogInterface.OnClickListener()
                {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                tvIdCard.setText(idCardsArray[which]);
                                System.out.println("idcard:::::::::"+idCardsArray[which]);
                                dialog.dismiss();
                            }
                        }).show();
            }

        });

        tvGender = (EditText) findViewById(R.id.gender);
        tvGender.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                // Same pattern as the ID card picker: the tapped gender label replaces the field
                // text and the dialog closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.gender));
                builder.setItems(genderArray, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        tvGender.setText(genderArray[which]);
                        System.out.println("gender:::::::::"+genderArray[which]);
                        dialog.dismiss();
                    }
                }).show();
            }

        });

        tvSenior = (EditText) findViewById(R.id.senior);
        tvSenior.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.senior));
                builder.setItems(seniorArray, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Stores the literal "No" or "Yes", not a boolean.
                        tvSenior.setText(seniorArray[which]);
                        System.out.println("senoir:::::::::"+seniorArray[which]);
                        dialog.dismiss();
                    }
                }).show();
            }

        });

        tvBerth = (EditText) findViewById(R.id.birth);
        tvBerth.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.birth_pref));
                builder.setItems(berthArray, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Stores a label such as "SIDE LOWER" or "No Preference"; nothing maps it
                        // to a code.
                        tvBerth.setText(berthArray[which]);
                        System.out.println("birth:::::::::"+berthArray[which]);
                        dialog.dismiss();
                    }
                }).show();
            }

        });

        tvMeal = (EditText) findViewById(R.id.meal);
        tvMeal.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(getResources().getString(R.string.meal_type1));
                builder.setItems(mealArray, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Stores "Veg" or "Non-Veg" as shown.
                        tvMeal.setText(mealArray[which]);
                        System.out.println("meal:::::::::"+mealArray[which]);
                        dialog.dismiss();
                    }
                }).show();
            }

        });

        // Plain text fields, read and trimmed only in submit.
        editName   = (EditText) findViewById(R.id.name);
        editAge    = (EditText) findViewById(R.id.age);
        editIdNumber = (EditText) findViewById(R.id.idno);
    }

    public void submit(View v)
    {
        // The trimmed string is discarded, so this line changes nothing.
        editAge.getText().toString().trim();

        // commit writes synchronously, so the reads just after it see the new value; with 2 stored
        // the count becomes 3, and with no key yet the default 0 gives 1.
        prefs.edit().putInt("passenger_count", prefs.getInt("passenger_count", 0) + 1).commit();

        ArrayList<String> data = new ArrayList<String>();

        // Index 0 carries the record's own number; the other eight values follow in the fixed
        // order noted on each line, and anything reading the list by position depends on that
        // order.
        data.add(String.valueOf(prefs.getInt("passenger_count", 0)));
        data.add(editName.getText().toString().trim()); //Name
        data.add(editAge.getText().toString().trim()); //AGe
        data.add(tvGender.getText().toString().trim());//Gender
        data.add(tvMeal.getText().toString().trim());//Food
        data.add(tvBerth.getText().toString().trim());//Pref Berth
        data.add(tvSenior.getText().toString().trim()); //Senior
        data.add(tvIdCard.getText().toString().trim()); //IdCard
        data.add(editIdNumber.getText().toString().trim()); // ID Number

        try
        {
            // The key reuses the count, so the third record is stored as "passenger3"; if
            // serialize throws, the exception is dropped and the counter stays raised with no
            // record under that key.
            prefs.edit().putString("passenger" + prefs.getInt("passenger_count", 0), ObjectSerializer.serialize(data)).commit();
        }
        catch (Exception e){}

        // The screen closes whether or not the record was saved.
        AddPessanger.this.finish();
    }


}

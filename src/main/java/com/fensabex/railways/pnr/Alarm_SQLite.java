/*
 * Stores alarm records for stations in one SQLite table whose five columns (uuid, station name,
 * radius, latitude, longitude) are all text, so numbers go in and come out as strings. Callers add
 * a row, read every row back as a list of string lists, or delete rows by uuid. Each call opens
 * the database and closes it before returning.
 */
package com.fensabex.railways.pnr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class Alarm_SQLite extends SQLiteOpenHelper {

	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME="AlarmDB";
	private static final String TABLE_NAME="alarm_records";
	private static final String UUID = "uuid";
	private static final String STATION_NAME = "station_name";
	private static final String RADIUS = "radius";
	private static final String STATION_LAT = "station_lat";
	private static final String STATION_LONG = "station_long";
	/**
	 * There is no key or unique constraint, so the same uuid can be stored more than once.
	 */
	private static final String CREATE  =  "create table IF NOT EXISTS "+TABLE_NAME+ " (" +
			UUID+" text, "+ STATION_NAME+" text, "+
			 RADIUS+" text, "+ STATION_LAT+" text, "+  STATION_LONG+" text)";
	
	
	public Alarm_SQLite(Context context) {
		super(context,DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE);
	}

	/**
	 * Dropping and recreating the table discards every saved alarm whenever the version number
	 * rises.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // create fresh table
        onCreate(db);
	}
	
	public boolean addAlarmData(String uuid,String station_name,String radius,String station_lat,
			String station_long) throws JSONException {
		// Becomes true only if no exception is thrown. An exception is printed to standard output
		// and reported as false.
		boolean flag=false;
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(UUID,uuid);
			values.put(STATION_NAME, station_name);
			values.put(RADIUS,radius);
			values.put(STATION_LAT,station_lat);
			values.put(STATION_LONG,station_long);
			
			db.insert(TABLE_NAME,null, values);
			db.close(); 
			flag=true;
			
		}catch(Exception e){
			System.out.println("Exception::: "+e.getMessage());
		}
		return flag;
	}
	
	public ArrayList<ArrayList<String>> getAllAlarmData(){
		
		ArrayList<ArrayList<String>> data=new ArrayList<>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery( "select * from "+ TABLE_NAME, null );
		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		res.moveToFirst();
	       
		while(res.isAfterLast() == false){
			
			ArrayList<String> row=new ArrayList<>();
			
			// Each inner list keeps this order: uuid, station name, radius, latitude, longitude.
			// Callers read it by position.
			row.add(res.getString(res.getColumnIndex(UUID)));
			row.add(res.getString(res.getColumnIndex(STATION_NAME)));
			row.add(res.getString(res.getColumnIndex(RADIUS)));
			row.add(res.getString(res.getColumnIndex(STATION_LAT)));
			row.add(res.getString(res.getColumnIndex(STATION_LONG)));
						
			data.add(row);
			res.moveToNext();

		}
		res.close();
		db.close();
		
		return data;
	}
	
	public boolean deleteRow(String uuid){
		boolean flag=true;
		SQLiteDatabase db=this.getWritableDatabase();
		
		try{
			// Removes every row with this uuid, duplicates included. A uuid with no match still
			// returns true, since only a thrown exception sets false.
			db.delete(TABLE_NAME, UUID+" = ?",new String[] { uuid });
			db.close();
		}catch(Exception e){
			flag=false;
		}
		return flag;
	}	
	
	
}

/*
 * Wraps a bundled SQLite database behind DataHelper. createDatabase prepares it and open sets mDb,
 * so open must run before any query. getTrainname returns a cursor that is already positioned,
 * while get_station_names copies the rows into lists and then closes the database.
 */
package com.dorrelix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class DataAdapter {
	protected static final String TAG = "DataAdapter";
	private SQLiteDatabase mDb = null;

	private Context mContext = null;

	private DataHelper mDbHelper = null;

	public DataAdapter(Context context) {
		this.mContext = context;
		mDbHelper = new DataHelper(mContext,"Trains_Data33.db",null,4);
	}

	public DataAdapter createDatabase() throws SQLException {
		try {
			mDbHelper.createDataBase();
		} catch (IOException mIOException) {
			Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
			// The IOException is turned into an Error, not an SQLException, so callers that catch
			// SQLException will not see it.
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	public DataAdapter open() throws SQLException {
		try {
			mDbHelper.openDataBase();
			mDbHelper.close();
			mDb = mDbHelper.getReadableDatabase();
		} catch (SQLException mSQLException) {
			Log.e(TAG, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public Cursor getTrainname() {
		try {
			String sql = "SELECT * FROM trains_list";
			Cursor mCur = mDb.rawQuery(sql, null);
			if (mCur != null) {
				// The cursor now sits on its first row, or after the end if the table is empty,
				// and the caller must close it.
				mCur.moveToNext();
			}
			return mCur;
		} catch (SQLException mSQLException) {
			Log.e(TAG, "getTestData >>" + mSQLException.toString());
			throw mSQLException;
		}
	}
	
	public ArrayList<ArrayList<String>> get_station_names() {
		Cursor mCur = null;
		ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();

			try {
				// Rows with an empty Lat or Long are left out, and each result row becomes a list
				// of name_with_code, Lat and Long as strings.
				String sql = "SELECT * FROM stations WHERE `Lat` != '' AND `Long` != ''";
				mCur = mDb.rawQuery(sql, null);
				if (mCur != null) {
					mCur.moveToFirst();

					while (!mCur.isAfterLast()) {
						ArrayList<String> station = new ArrayList<String>();
						station.add(mCur.getString(mCur
								.getColumnIndex("name_with_code")));
						station.add(mCur.getString(mCur.getColumnIndex("Lat")));
						station.add(mCur.getString(mCur.getColumnIndex("Long")));
						data.add(station);
						mCur.moveToNext();
					}

				}
				if (mCur != null) {
					mCur.close();
				}
				// Closing mDb here means open must be called again before another query.
				if (mDb != null) {
					mDb.close();
				}
			} catch (SQLException ex) {

				throw ex;
			} catch (Throwable e) {
				// Any other failure is swallowed; release resources and return what was read
				if (mCur != null) {
					mCur.close();
				}
				if (mDb != null) {
					mDb.close();
				}
			}
		
		return data;
	}
	
}

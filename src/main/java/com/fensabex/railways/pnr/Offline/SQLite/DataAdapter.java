/*
 * Reads the data.db database through DataHelper and turns rows of its station_data, train_data and
 * route_data tables into lists of strings for the screens. A caller builds it with a Context,
 * calls createDatabase and then open, runs any of the query methods, and then calls close. All
 * queries share the mDb handle that open sets, bind their inputs as ? parameters, walk a cursor
 * from the first row until after the last, and print and rethrow any SQLException. Stations and
 * trains are tied together through route_data, whose rows pair a train_id with a train_station_id;
 * get_trainIdsBySrcDest uses those rows to find trains running between two stations.
 */
package com.fensabex.railways.pnr.Offline.SQLite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class DataAdapter {

    /**
     * Tag for the Log calls in createDatabase and open; the query methods print failures with
     * System.out instead.
     */
    protected static final String TAG = "DataAdapter";
    /**
     * Set only by open() and null until then, so each query method needs open() to have run first.
     */
    private SQLiteDatabase mDb;
    private DataHelper mDbHelper;
    private Context mContext = null;

    public DataAdapter(Context context)
    {
        this.mContext = context;
        // Building the helper reads nothing yet; the screens in this document always follow with
        // createDatabase and open before any query.
        mDbHelper = new DataHelper(mContext, "data.db", null, 1);
    }

    public DataAdapter createDatabase() throws SQLException
    {
        try
        {
            // An IOException from the helper is logged and rethrown as an Error. An Error is not
            // an Exception, so catch (Exception) blocks such as the one in TrainsTimeTable's tap
            // handler let it through.
            mDbHelper.createDataBase();
        }
        catch (IOException mIOException)
        {
            Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        // Returning this allows chaining, for example createDatabase().open().
        return this;
    }

    public void close()
    {
        // The screens close right after their last query and build a fresh DataAdapter for any
        // later read.
        mDbHelper.close();
    }

    public DataAdapter open() throws SQLException
    {
        try
        {
            mDbHelper.openDataBase();
            mDbHelper.close();
            // The handle kept in mDb is the one getReadableDatabase returns after the helper's
            // close call, not anything from openDataBase.
            mDb = mDbHelper.getReadableDatabase();
        }
        catch (SQLException mSQLException)
        {
            Log.e(TAG, "open >>"+ mSQLException.toString());
            // Logged and rethrown, so the caller still receives the SQLException.
            throw mSQLException;
        }
        return this;
    }

    public ArrayList<String> get_stations()
    {
        ArrayList<String> data = new ArrayList<String>();
        Cursor mCur = null;

        try
        {
            String sql ="select * from station_data";
            mCur = mDb.rawQuery(sql, null);
            // For an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs and an empty list comes back. Every query below walks its cursor the
            // same way.
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {
                // Entries look like "code - name".
                data.add(mCur.getString(mCur.getColumnIndex("train_station_code")) + " - " + mCur.getString(mCur.getColumnIndex("train_station_name")));
                mCur.moveToNext();
            }
            mCur.close();

        }
        catch (SQLException mSQLException)
        {
            System.out.println("Catch1: "+ mSQLException.toString());
            throw mSQLException;
        }
        return data;
    }

    public ArrayList<ArrayList<String>> get_stations_by_search(String search_station)
    {
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        Cursor mCur = null;

        try
        {
            String sql ="select * from station_data where train_station_code like ? OR train_station_name like ?";
            // The % on both sides gives a substring match on either column, and SQLite's LIKE
            // ignores case for ASCII letters by default. An empty search becomes "%%", which
            // matches every row whose code or name is not null.
            String pattern = "%" + search_station + "%";
            mCur = mDb.rawQuery(sql, new String[]{pattern, pattern});
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {
                ArrayList<String> in = new ArrayList<String>();
                in.add(mCur.getString(mCur.getColumnIndex("train_station_code")));
                in.add(mCur.getString(mCur.getColumnIndex("train_station_name")));
                // Index 2 is row_id, the station key that the route queries compare with
                // train_station_id.
                in.add(mCur.getString(mCur.getColumnIndex("row_id")));
                data.add(in);
                mCur.moveToNext();
            }
            mCur.close();

        }
        catch (SQLException mSQLException)
        {
            System.out.println("Catch2: "+ mSQLException.toString());
            throw mSQLException;
        }
        return data;
    }

    public ArrayList<ArrayList<String>> get_trainidAndTime(String station_id)
    {
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        Cursor mCur = null;

        try
        {
            // One result per route row at this station, so a train with two rows here yields two
            // entries.
            String sql ="select * from route_data where train_station_id = ?";
            mCur = mDb.rawQuery(sql, new String[]{station_id});
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {
                ArrayList<String> in = new ArrayList<String>();
                in.add(mCur.getString(mCur.getColumnIndex("train_id")));
                in.add(mCur.getString(mCur.getColumnIndex("train_arrival_time")));
                data.add(in);
                mCur.moveToNext();
            }
            mCur.close();
        }
        catch (SQLException mSQLException)
        {
            System.out.println("Catch1: "+ mSQLException.toString());
            throw mSQLException;
        }
        return data;
    }

    public ArrayList<String> get_trainDetails(String train_id)
    {
        ArrayList<String> data = new ArrayList<String>(); //id, no, name, all days = 10
        Cursor mCur = null;

        try
        {
            // Looks up by row_id, the id that route_data stores as train_id.
            String sql ="select * from train_data where row_id = ?";
            mCur = mDb.rawQuery(sql, new String[]{train_id});
            mCur.moveToFirst();
            // One match gives ten values: id, number, name, then Sunday to Saturday. Several
            // matches are appended one after another in the same flat list, and no match returns
            // it empty.
            while (mCur.isAfterLast() == false) {
                data.add(mCur.getString(mCur.getColumnIndex("row_id")));
                data.add(mCur.getString(mCur.getColumnIndex("train_no")));
                data.add(mCur.getString(mCur.getColumnIndex("train_name")));

                data.add(mCur.getString(mCur.getColumnIndex("sunday")));
                data.add(mCur.getString(mCur.getColumnIndex("monday")));
                data.add(mCur.getString(mCur.getColumnIndex("tuesday")));
                data.add(mCur.getString(mCur.getColumnIndex("wednesday")));
                data.add(mCur.getString(mCur.getColumnIndex("thursday")));
                data.add(mCur.getString(mCur.getColumnIndex("friday")));
                data.add(mCur.getString(mCur.getColumnIndex("saturday")));
                mCur.moveToNext();
            }
            mCur.close();
        }
        catch (SQLException mSQLException)
        {
            System.out.println("Catch2: "+ mSQLException.toString());
            throw mSQLException;
        }
        return data;
    }

    public ArrayList<ArrayList<String>> get_trainstationidAndTime(String train_id)
    {
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        Cursor mCur = null;

        try
        {
            String sql ="select * from route_data where train_id = ?";
            mCur = mDb.rawQuery(sql, new String[]{train_id});
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {
                ArrayList<String> in = new ArrayList<String>();
                in.add(mCur.getString(mCur.getColumnIndex("train_station_id")));
                in.add(mCur.getString(mCur.getColumnIndex("train_arrival_time")));
                // Each stop becomes station id, arrival time and train_day; get_stationnameById
                // can turn the station id into a code and name.
                in.add(mCur.getString(mCur.getColumnIndex("train_day")));
                data.add(in);
                mCur.moveToNext();
            }
            mCur.close();
        }
        catch (SQLException mSQLException)
        {
            System.out.println("Catch1: "+ mSQLException.toString());
            throw mSQLException;
        }
        return data;
    }

    public ArrayList<String> get_stationnameById(String station_id)
    {
        ArrayList<String> data = new ArrayList<String>();
        Cursor mCur = null;

        try
        {
            String sql ="select * from station_data where row_id = ?";
            mCur = mDb.rawQuery(sql, new String[]{station_id});
            mCur.moveToFirst();
            // An unknown id gives an empty list; a match gives the code, then the name.
            while (mCur.isAfterLast() == false) {
                data.add(mCur.getString(mCur.getColumnIndex("train_station_code")));
                data.add(mCur.getString(mCur.getColumnIndex("train_station_name")));
                mCur.moveToNext();
            }
            mCur.close();

        }
        catch (SQLException mSQLException)
        {
            System.out.println("Catch1: "+ mSQLException.toString());
            throw mSQLException;
        }
        return data;
    }

    public ArrayList<String> get_trains_list()
    {
        ArrayList<String> data = new ArrayList<String>();
        Cursor mCur = null;

        try
        {
            String sql ="select * from train_data";
            mCur = mDb.rawQuery(sql, null);
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {
                // TrainsTimeTable cuts this "no - name" text at the first "-" to get back the
                // number it passes to get_train_details.
                data.add(mCur.getString(mCur.getColumnIndex("train_no")) + " - " + mCur.getString(mCur.getColumnIndex("train_name")));
                mCur.moveToNext();
            }
            mCur.close();

        }
        catch (SQLException mSQLException)
        {
            System.out.println("Catch1: "+ mSQLException.toString());
            throw mSQLException;
        }
        return data;
    }

    public ArrayList<String> get_train_details(String train_number)
    {
        ArrayList<String> data = new ArrayList<String>();
        Cursor mCur = null;

        try
        {
            // Matches the train_no column rather than row_id as get_trainDetails does, but the
            // result has the same flat layout of ten values per matching row.
            String sql ="select * from train_data where train_no = ?";
            mCur = mDb.rawQuery(sql, new String[]{train_number});
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {

                data.add(mCur.getString(mCur.getColumnIndex("row_id")));
                data.add(mCur.getString(mCur.getColumnIndex("train_no")));
                data.add(mCur.getString(mCur.getColumnIndex("train_name")));

                data.add(mCur.getString(mCur.getColumnIndex("sunday")));
                data.add(mCur.getString(mCur.getColumnIndex("monday")));
                data.add(mCur.getString(mCur.getColumnIndex("tuesday")));
                data.add(mCur.getString(mCur.getColumnIndex("wednesday")));
                data.add(mCur.getString(mCur.getColumnIndex("thursday")));
                data.add(mCur.getString(mCur.getColumnIndex("friday")));
                data.add(mCur.getString(mCur.getColumnIndex("saturday")));
                mCur.moveToNext();
            }
            mCur.close();

        }
        catch (SQLException mSQLException)
        {
            System.out.println("Catch1: "+ mSQLException.toString());
            throw mSQLException;
        }
        return data;
    }

    public ArrayList<ArrayList<String>> get_trains_by_search(String search_trains)
    {
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>(); //id, no, name, all days = 10
        Cursor mCur = null;

        try
        {
            String sql ="select * from train_data where train_no like ? OR train_name like ?";
            // Same substring pattern as get_stations_by_search, applied to number and name. Unlike
            // get_train_details, each matching train gets its own ten-value inner list.
            String pattern = "%" + search_trains + "%";
            mCur = mDb.rawQuery(sql, new String[]{pattern, pattern});
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {
                ArrayList<String> in = new ArrayList<String>();
                in.add(mCur.getString(mCur.getColumnIndex("row_id")));
                in.add(mCur.getString(mCur.getColumnIndex("train_no")));
                in.add(mCur.getString(mCur.getColumnIndex("train_name")));
                in.add(mCur.getString(mCur.getColumnIndex("sunday")));
                in.add(mCur.getString(mCur.getColumnIndex("monday")));
                in.add(mCur.getString(mCur.getColumnIndex("tuesday")));
                in.add(mCur.getString(mCur.getColumnIndex("wednesday")));
                in.add(mCur.getString(mCur.getColumnIndex("thursday")));
                in.add(mCur.getString(mCur.getColumnIndex("friday")));
                in.add(mCur.getString(mCur.getColumnIndex("saturday")));
                data.add(in);
                mCur.moveToNext();
            }
            mCur.close();
        }
        catch (SQLException mSQLException)
        {
            System.out.println("Catch2: "+ mSQLException.toString());
            throw mSQLException;
        }
        return data;
    }

    //////////////////////////////////////////////////////////
    ////////////////// train path methods /////////////////////
    //////////////////////////////////////////////////////////
    /////// this method gets stationid by using stationcode
    public String get_StationId(String station_code)
    {
        Cursor mCur = null;
        String data = null;
        try
        {
            String sql ="select `row_id` from station_data where train_station_code = ?";
            mCur = mDb.rawQuery(sql, new String[]{String.valueOf(station_code)});
            mCur.moveToFirst();
            // When several stations share the code, each pass overwrites data, so the last row's
            // id is returned; no match leaves null.
            while (mCur.isAfterLast() == false) {
                data = mCur.getString(mCur.getColumnIndex("row_id"));
                mCur.moveToNext();
            }
            mCur.close();
        }
        catch (SQLException mSQLException)
        {
            System.out.println("Catch2: "+ mSQLException.toString());
            throw mSQLException;
        }
        return data;
    }

    /**
     * Worked case: a train with route rows at rowid 10 (src) and 15 (dest) has count 2, and its
     * MIN(rowid) of 10 equals the smallest src rowid of 10, so it is kept. A train with rows at 5
     * (dest) and 9 (src) compares 5 against 9 and is dropped, and a train stopping at only one of
     * the two stations has count 1. The CASE yields NULL for dest rows, and MIN skips NULLs. rowid
     * here is SQLite's built-in row key, while the other queries use the row_id column.
     */
    public ArrayList<String> get_trainIdsBySrcDest(String src_id, String dest_id)
    {
        ArrayList<String> data = new ArrayList<String>();
        Cursor mCur = null;
        try
        {
            // Only route rows at either station are kept, grouped per train. COUNT(*) > 1 keeps
            // trains that have at least two such rows, and the first of them (stops are stored in
            // route order) has to be src_id, so the train runs from src_id to dest_id.
            String sql = "select `train_id` from route_data where train_station_id = ? OR train_station_id = ? GROUP BY train_id HAVING COUNT(*) > 1 AND MIN(rowid) = MIN(CASE WHEN train_station_id = ? THEN rowid END)";
            // src_id is bound twice: once for the WHERE clause and once for the HAVING clause.
            mCur = mDb.rawQuery(sql, new String[]{src_id, dest_id, src_id});
            mCur.moveToFirst();
            while (mCur.isAfterLast() == false) {
                // GROUP BY puts each qualifying train id in the list once.
                data.add(mCur.getString(mCur.getColumnIndex("train_id")));
                mCur.moveToNext();
            }
            mCur.close();
        }
        catch (SQLException mSQLException)
        {
            System.out.println("Catch1: "+ mSQLException.toString());
            throw mSQLException;
        }
        return data;
    }
}

package com.dorrelix.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper over a database shipped in the assets under its own name (Trains_Data33.db):
 * createDataBase copies it to the app's database path when it isn't there yet, openDataBase opens
 * that copy.
 */
public class DataHelper extends SQLiteOpenHelper {

	private final Context mContext;
	private final String mName;
	private SQLiteDatabase mDataBase;

	public DataHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
		mName = name;
	}

	/**
	 * Copies only when no file exists at the database path, so an existing copy is never replaced,
	 * even if the asset changes. The bytes are streamed in 8 KB chunks.
	 */
	public void createDataBase() throws IOException {
		File dbFile = mContext.getDatabasePath(mName);
		if (!dbFile.exists()) {
			// On a fresh install the databases directory may not exist yet, and FileOutputStream
			// cannot create a file without its parent.
			dbFile.getParentFile().mkdirs();
			InputStream in = mContext.getAssets().open(mName);
			OutputStream out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
			out.close();
			in.close();
		}
	}

	/**
	 * Opening read-only never creates the file, so createDataBase must have run first or this
	 * throws.
	 */
	public void openDataBase() throws SQLException {
		mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(mName).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * The handle from openDataBase is separate from the one the base helper manages, so both are
	 * closed.
	 */
	@Override
	public synchronized void close() {
		if (mDataBase != null) {
			mDataBase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables come with the copied database.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

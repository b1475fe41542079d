/*
 * Defines the schema of one local SQLite database, "sms_server.db" at version 1, with six tables.
 * Public name constants let other classes build ContentValues and read cursors without repeating
 * literal column names. SQLiteOpenHelper calls onCreate on first open to run every create
 * statement. When the stored version is older than DATABASE_VERSION, it calls onUpgrade, which
 * drops every table and rebuilds it, discarding all rows.
 */
package com.vellazo.report.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

@SuppressLint("NewApi")
public class DbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "sms_server.db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which wipes every table.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Column names for mast_sender; MobileTrans.fromCursor reads rows through these SENDER_
	 * constants.
	 */
	public static final String SENDER_TABLE_NAME = "mast_sender";
	public static final String SENDER_COL_ID = "_id";
	public static final String SENDER_COL_MOBILE = "mobileNo";
	public static final String SENDER_COL_DATE = "dateTime";
	public static final String SENDER_COL_SCHEMECODE = "schemeCode";
	public static final String SENDER_COL_QTY = "qtyAmount";
	public static final String SENDER_COL_DESC = "description";
	public static final String SENDER_COL_LAT = "latitude";
	public static final String SENDER_COL_LONG = "longitude";
	public static final String SENDER_COL_LOCATION = "senderlocation";
	public static final String SENDER_COL_CREATED = "createdAt";

	public static final String SYNC_TABLE_NAME = "sync";
	public static final String SYNC_COL_ID = "_id";
	public static final String SYNC_COL_LAST_SYNC = "lastSyncAt";

	/**
	 * mobile_trans repeats most column strings of mast_sender, so the SENDER_ and TRANS_ constants
	 * with the same text name the same column.
	 */
	public static final String TRANS_TABLE_NAME = "mobile_trans";
	public static final String TRANS_COL_ID = "_id";
	public static final String TRANS_COL_MOBILE = "mobileNo";
	public static final String TRANS_COL_DATE = "dateTime";
	public static final String TRANS_COL_SCHEMECODE = "schemeCode";
	public static final String TRANS_COL_QTY = "qtyAmount";
	public static final String TRANS_COL_DESC = "description";
	public static final String TRANS_COL_LAT = "latitude";
	public static final String TRANS_COL_LONG = "longitude";
	public static final String TRANS_COL_LOCATION = "senderlocation";
	public static final String TRANS_COL_IMAGE = "image";

	/**
	 * Stored as INTEGER with default 0, so an insert that omits this column leaves the row at 0.
	 */
	public static final String TRANS_COL_ISSUBMITED = "isSubmited";

	/**
	 * TimeActivity inserts punches here; every column except _id and issubmited is declared text,
	 * so SQLite's text affinity stores the coordinates as text.
	 */
	public static final String ATTENDENCE_TABLE_NAME = "time_trans";
	public static final String ATTENDENCE_COL_ID = "_id";
	public static final String ATTENDENCE_COL_MOBILE = "mobileNo";
	public static final String ATTENDENCE_COL_PUNCHTYPE = "punchtype";
	public static final String ATTENDENCE_COL_TIMEANDDATE = "time_date";
	public static final String ATTENDENCE_COL_LATTITUDE = "lattitude";
	public static final String ATTENDENCE_COL_LONGITUDE = "longitude";
	public static final String ATTENDENCE_COL_CREATEDAT = "createdat";
	public static final String ATTENDENCE_COL_ISSUBMITED = "issubmited";

	public static final String LEAVE_TABLE_NAME = "leave_trans";
	public static final String LEAVE_COL_ID = "_id";
	public static final String LEAVE_COL_MOBILE = "mobileNo";
	public static final String LEAVE_COL_DURATION = "duration";
	public static final String LEAVE_COL_LEAVETYPE = "leavetype";
	public static final String LEAVE_COL_LEAVEFROMDATE = "leavefromdate";
	public static final String LEAVE_COL_LEAVETODATE = "leavetodate";
	public static final String LEAVE_COL_DESCRIPTION = "description";
	public static final String LEAVE_COL_CREATEDAT = "createdat";
	public static final String LEAVE_COL_ISSUBMITED = "issubmited";

	public static final String PROFILE_TABLE_NAME = "profile_trans";
	public static final String PROFILE_COL_ID = "_id";
	public static final String PROFILE_COL_MOBILE = "mobileNo";
	public static final String PROFILE_COL_IMAGE = "image";
	public static final String PROFILE_COL_NAME = "name";
	public static final String PROFILE_COL_BRANCH = "branch";

	/**
	 * dateTime and createdAt default to CURRENT_TIMESTAMP, which SQLite fills in UTC as
	 * "YYYY-MM-DD HH:MM:SS" when an insert omits them.
	 */
	public static final String SENDER_CREATE = "create table " + SENDER_TABLE_NAME + "(" + SENDER_COL_ID
			+ " integer primary key autoincrement, " + SENDER_COL_MOBILE + " text DEFAULT NULL, " + SENDER_COL_DATE
			+ " DATETIME DEFAULT CURRENT_TIMESTAMP," + SENDER_COL_SCHEMECODE + " text DEFAULT NULL, "
			+ SENDER_COL_QTY + " integer DEFAULT NULL, " + SENDER_COL_DESC + " text DEFAULT NULL, " + SENDER_COL_LAT
			+ " real DEFAULT NULL, " + SENDER_COL_LONG + " real DEFAULT NULL, " + SENDER_COL_LOCATION + " text ,"
			+ SENDER_COL_CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP " + ");";

	public static final String SYNC_CREATE = "create table " + SYNC_TABLE_NAME + "(" + SYNC_COL_ID
			+ " integer primary key autoincrement, " + SYNC_COL_LAST_SYNC + " DATETIME DEFAULT CURRENT_TIMESTAMP "
			+ ");";

	/**
	 * Unlike mast_sender, dateTime here defaults to DATETIME('now','localtime'), the device's
	 * local time, and rows can carry an image BLOB.
	 */
	public static final String TRANS_CREATE = "create table " + TRANS_TABLE_NAME + "(" + TRANS_COL_ID
			+ " integer primary key autoincrement, " + TRANS_COL_MOBILE + " text DEFAULT NULL, " + TRANS_COL_DATE
			+ " DATETIME DEFAULT (DATETIME('now','localtime'))," + TRANS_COL_SCHEMECODE + " text DEFAULT NULL, "
			+ TRANS_COL_QTY + " integer DEFAULT NULL, " + TRANS_COL_DESC + " text DEFAULT NULL, " + TRANS_COL_LAT
			+ " real DEFAULT NULL, " + TRANS_COL_LONG + " real DEFAULT NULL, " + TRANS_COL_LOCATION + " text DEFAULT NULL ,"
			+ TRANS_COL_IMAGE + " BLOB ," + TRANS_COL_ISSUBMITED + " INTEGER DEFAULT 0 " + ");";

	public static final String ATTENDENCE_CREATE = "create table " + ATTENDENCE_TABLE_NAME + "("
			+ ATTENDENCE_COL_ID + " integer primary key autoincrement, " + ATTENDENCE_COL_MOBILE
			+ " text DEFAULT NULL," + ATTENDENCE_COL_PUNCHTYPE + " text DEFAULT NULL," + ATTENDENCE_COL_TIMEANDDATE
			+ " text DEFAULT NULL," + ATTENDENCE_COL_LATTITUDE + " text DEFAULT NULL," + ATTENDENCE_COL_LONGITUDE
			+ " text DEFAULT NULL," + ATTENDENCE_COL_CREATEDAT + " text DEFAULT NULL," + ATTENDENCE_COL_ISSUBMITED
			+ " INTEGER DEFAULT 0" + ");";

	/**
	 * Leave requests keep their duration, type and dates as text; issubmited defaults to 0 like
	 * the other transaction tables.
	 */
	public static final String LEAVE_CREATE = "create table " + LEAVE_TABLE_NAME + "(" + LEAVE_COL_ID
			+ " integer primary key autoincrement, " + LEAVE_COL_MOBILE + " text DEFAULT NULL, " + LEAVE_COL_DURATION
			+ " text DEFAULT NULL," + LEAVE_COL_LEAVETYPE + " text DEFAULT NULL," + LEAVE_COL_LEAVEFROMDATE
			+ " text DEFAULT NULL," + LEAVE_COL_LEAVETODATE + " text DEFAULT NULL, " + LEAVE_COL_DESCRIPTION
			+ " text DEFAULT NULL," + LEAVE_COL_CREATEDAT + " text DEFAULT NULL," + LEAVE_COL_ISSUBMITED
			+ " INTEGER DEFAULT 0" + ");";

	/**
	 * Profile rows hold an image BLOB plus name and branch text, keyed by mobile number.
	 */
	public static final String PROFILE_CREATE = "create table " + PROFILE_TABLE_NAME + "("
			+ PROFILE_COL_ID + " integer primary key autoincrement, " + PROFILE_COL_MOBILE + " text DEFAULT NULL,"
			+ PROFILE_COL_IMAGE + " BLOB ," + PROFILE_COL_NAME + " text DEFAULT NULL," + PROFILE_COL_BRANCH
			+ " text DEFAULT NULL" + ");";

	/**
	 * Only records the name and version; the file is created or opened on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// No table references another, so the order of these statements does not matter.
		database.execSQL(SENDER_CREATE);
		database.execSQL(SYNC_CREATE);
		database.execSQL(TRANS_CREATE);
		database.execSQL(ATTENDENCE_CREATE);
		database.execSQL(LEAVE_CREATE);
		database.execSQL(PROFILE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DbHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// IF EXISTS lets the drop succeed even if a table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + SENDER_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + SYNC_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TRANS_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ATTENDENCE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + LEAVE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + PROFILE_TABLE_NAME);
		// Rebuilds the empty tables at the new version.
		onCreate(db);
	}

}

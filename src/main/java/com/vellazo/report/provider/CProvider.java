/*
 * Content provider over five SQLite tables opened through DbHelper: mobile_trans, sync,
 * time_trans, leave_trans and profile_trans. URI_MATCHER gives each table path a list code and
 * each table path plus one segment an item code. getType, insert, query and update switch on those
 * codes, while delete and bulkInsert take the table name from the first path segment through
 * table(). Writes notify observers of the URI they were given, and so does query.
 */
package com.vellazo.report.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.vellazo.report.utils.DbHelper;
import com.vellazo.report.var.ProviderGeneral;

public class CProvider extends ContentProvider {

	public static final String TABLE_TRANS = "mobile_trans";
	public static final String TABLE_SYNC = "sync";
	public static final String TABLE_ATTENDENCE = "time_trans";

	/**
	 * The "*" wildcard matches exactly one path segment, so "sync/42" matches PATH_FOR_SYNC_ID
	 * while "sync/42/x" matches nothing.
	 */
	public static final String PATH_FOR_TRANS_ID = TABLE_TRANS + "/*";
	public static final String PATH_FOR_SYNC_ID = TABLE_SYNC + "/*";
	public static final String PATH_FOR_ATTENDENCE_ID = TABLE_ATTENDENCE + "/*";
	/**
	 * Each table has a list code (100, 300, 500, 700, 900) and an item code (200, 400, 600, 800,
	 * 1000); the switches rely on these being distinct.
	 */
	public static final int PATH_FOR_TRANS_ID_TOKEN = 200;
	public static final int PATH_SYNC = 300;
	public static final int PATH_FOR_SYNC_ID_TOKEN = 400;
	public static final int PATH_ATTENDENCE = 500;
	public static final int PATH_FOR_ATTENDENCE_ID_TOKEN = 600;
	private static final String TAG = CProvider.class.getSimpleName();

	public static final int PATH_TRANS = 100;

	public static final String TABLE_LEAVE = "leave_trans";
	public static final String TABLE_PROFILE = "profile_trans";

	public static final String PATH_FOR_LEAVE_ID = TABLE_LEAVE + "/*";
	public static final int PATH_LEAVE = 700;
	public static final int PATH_FOR_LEAVE_ID_TOKEN = 800;

	public static final String PATH_FOR_PROFILE_ID = TABLE_PROFILE + "/*";
	public static final int PATH_PROFILE = 900;
	public static final int PATH_FOR_PROFILE_ID_TOKEN = 1000;

	/**
	 * Built once when the class loads, before any provider method can run.
	 */
	public static final UriMatcher URI_MATCHER = buildUriMatcher();
	DbHelper dbHelper;

	private static UriMatcher buildUriMatcher() {
		Log.i(TAG, "buildUriMatcher()  ");
		// With NO_MATCH as the root code, match() returns -1 for any URI outside the registered
		// patterns, and getType and table() reject such URIs with UnsupportedOperationException.
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// All patterns share this authority, so a URI with any other authority matches none of
		// them.
		matcher.addURI("com.vellazo.report.provider", TABLE_TRANS, PATH_TRANS);
		matcher.addURI("com.vellazo.report.provider", PATH_FOR_TRANS_ID,
				PATH_FOR_TRANS_ID_TOKEN);

		matcher.addURI("com.vellazo.report.provider", TABLE_SYNC, PATH_SYNC);
		matcher.addURI("com.vellazo.report.provider", PATH_FOR_SYNC_ID,
				PATH_FOR_SYNC_ID_TOKEN);

		matcher.addURI("com.vellazo.report.provider", TABLE_ATTENDENCE, PATH_ATTENDENCE);
		matcher.addURI("com.vellazo.report.provider", PATH_FOR_ATTENDENCE_ID,
				PATH_FOR_ATTENDENCE_ID_TOKEN);
		
		
		matcher.addURI("com.vellazo.report.provider", TABLE_LEAVE, PATH_LEAVE);
		matcher.addURI("com.vellazo.report.provider", PATH_FOR_LEAVE_ID,
				PATH_FOR_LEAVE_ID_TOKEN);
		
		matcher.addURI("com.vellazo.report.provider", TABLE_PROFILE, PATH_PROFILE);
		matcher.addURI("com.vellazo.report.provider", PATH_FOR_PROFILE_ID,
				PATH_FOR_PROFILE_ID_TOKEN);

		return matcher;
	}

	/**
	 * The table a URI of this provider names: its first path segment, one of TABLE_TRANS to
	 * TABLE_PROFILE.
	 */
	private static String table(Uri uri) {
		if (URI_MATCHER.match(uri) == UriMatcher.NO_MATCH) {
			throw new UnsupportedOperationException("URI " + uri
					+ " is not supported.");
		}
		return uri.getPathSegments().get(0);
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DbHelper(getContext());
		Log.i(TAG, "Provider created");
		return true;
	}

	@Override
	public String getType(Uri uri) {
		Log.i(TAG, "Provider Type");
		// List codes get a vnd.android.cursor.dir type and item codes a vnd.android.cursor.item
		// type, each ending in the table name, e.g.
		// vnd.android.cursor.dir/vnd.com.vellazo.report.provider.sync.
		switch (URI_MATCHER.match(uri)) {
		case PATH_TRANS:
			return "vnd.android.cursor.dir/vnd.com.vellazo.report.provider"
					+ "." + TABLE_TRANS;
		case PATH_FOR_TRANS_ID_TOKEN:
			return "vnd.android.cursor.item/vnd.com.vellazo.report.provider"
					+ "." + TABLE_TRANS;
		case PATH_SYNC:
			return "vnd.android.cursor.dir/vnd.com.vellazo.report.provider"
					+ "." + TABLE_SYNC;
		case PATH_FOR_SYNC_ID_TOKEN:
			return "vnd.android.cursor.item/vnd.com.vellazo.report.provider"
					+ "." + TABLE_SYNC;

		case PATH_ATTENDENCE:
			return "vnd.android.cursor.dir/vnd.com.vellazo.report.provider"
					+ "." + TABLE_ATTENDENCE;
		case PATH_FOR_ATTENDENCE_ID_TOKEN:
			return "vnd.android.cursor.item/vnd.com.vellazo.report.provider"
					+ "." + TABLE_ATTENDENCE;
		case PATH_LEAVE:
			return "vnd.android.cursor.dir/vnd.com.vellazo.report.provider"
					+ "." + TABLE_LEAVE;
		case PATH_FOR_LEAVE_ID_TOKEN:
			return "vnd.android.cursor.item/vnd.com.vellazo.report.provider"
					+ "." + TABLE_LEAVE;
		case PATH_PROFILE:
			return "vnd.android.cursor.dir/vnd.com.vellazo.report.provider"
					+ "." + TABLE_PROFILE;	
		case PATH_FOR_PROFILE_ID_TOKEN:
			return "vnd.android.cursor.item/vnd.com.vellazo.report.provider"
					+ "." + TABLE_PROFILE;	
		}
		throw new UnsupportedOperationException("URI " + uri
				+ " is not supported.");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri _uri = null;
		long id;
		// Only list URIs are handled here: an item URI matches no case and null is returned.
		// db.insert returns -1 on failure, and then no URI is built and no change is announced.
		switch (URI_MATCHER.match(uri)) {
		case PATH_TRANS:
			id = db.insert(TABLE_TRANS, null, values);
			Log.i(TAG, "ID : " + id + "insert() -- 1.1  " + values.toString());
			if (id != -1) {
				// A new row's URI is its table's URI plus the row id; row 12 becomes
				// CONTENT_URI + "/12".
				_uri = ProviderGeneral.CONTENT_URI.buildUpon()
						.appendPath(String.valueOf(id)).build();
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case PATH_SYNC:
			id = db.insert(TABLE_SYNC, null, values);
			Log.i(TAG, "ID : " + id + "insert(SYNC) -- 1.1  "
					+ values.toString());
			if (id != -1) {
				_uri = uri.buildUpon()
						.appendPath(String.valueOf(id)).build();
				getContext().getContentResolver().notifyChange(uri, null);
			}

			break;

		case PATH_ATTENDENCE:
			id = db.insert(TABLE_ATTENDENCE, null, values);
			Log.i(TAG, "ID : " + id + "insert() -- 1.1  " + values.toString());
			if (id != -1) {
				_uri = uri.buildUpon()
						.appendPath(String.valueOf(id)).build();
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case PATH_LEAVE:
			id = db.insert(TABLE_LEAVE, null, values);
			Log.i(TAG, "ID : " + id + "insert() -- 1.1  " + values.toString());
			if (id != -1) {
				_uri = uri.buildUpon()
						.appendPath(String.valueOf(id)).build();
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case PATH_PROFILE:
			id = db.insert(TABLE_PROFILE, null, values);
			Log.i(TAG, "ID : " + id + "insert() -- 1.1  " + values.toString());
			if (id != -1) {
				_uri = uri.buildUpon()
						.appendPath(String.valueOf(id)).build();
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;	

		}
		return _uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		// A table's list code and item code both select that table; the item's id is added to the
		// selection below.
		switch (URI_MATCHER.match(uri)) {
		case PATH_TRANS:
		case PATH_FOR_TRANS_ID_TOKEN:
			builder.setTables(TABLE_TRANS);
			break;
		case PATH_SYNC:
		case PATH_FOR_SYNC_ID_TOKEN:
			builder.setTables(TABLE_SYNC);
			break;

		case PATH_ATTENDENCE:
		case PATH_FOR_ATTENDENCE_ID_TOKEN:
			builder.setTables(TABLE_ATTENDENCE);
			break;
		case PATH_LEAVE:
		case PATH_FOR_LEAVE_ID_TOKEN:
			builder.setTables(TABLE_LEAVE);
			break;
		case PATH_PROFILE:
		case PATH_FOR_PROFILE_ID_TOKEN:
			builder.setTables(TABLE_PROFILE);
			break;
		}
		// An item URI (table path plus id) reads only the row with that _id.
		if (uri.getPathSegments().size() > 1) {
			// For .../time_trans/7 with selection "status = ?" and args {"1"}, the query runs with
			// "(status = ?) AND (_id = ?)" and args {"1", "7"}; with no selection it is just "_id
			// = ?" with args {"7"}.
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getLastPathSegment() });
		}
		Log.i(TAG, "query()");

		// groupBy, having and limit are null; the cursor is returned open, and the caller must
		// close it.
		Cursor cr = builder.query(db, projection, selection, selectionArgs,
				null, null, sortOrder, null);
		getContext().getContentResolver().notifyChange(uri, null);
		Log.i(TAG, "query() : getColumnCount -- " + cr.getColumnCount());
		return cr;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int id = 0;

		// As in insert, only list URIs are updated, and selection alone picks the rows; the result
		// is the number of rows changed, or 0 when no case matched.
		switch (URI_MATCHER.match(uri)) {
		case PATH_TRANS:
			id = db.update(TABLE_TRANS, values, selection, selectionArgs);
			Log.i(TAG, "ID : " + id);
			if (id != -1) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case PATH_SYNC:
			id = db.update(TABLE_SYNC, values, selection, selectionArgs);
			Log.i(TAG, "ID : " + id);
			if (id != -1) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case PATH_ATTENDENCE:
			id = db.update(TABLE_ATTENDENCE, values, selection, selectionArgs);
			Log.i(TAG, "ID : " + id);
			if (id != -1) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case PATH_LEAVE:
			id = db.update(TABLE_LEAVE, values, selection, selectionArgs);
			Log.i(TAG, "ID : " + id);
			if (id != -1) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case PATH_PROFILE:
			id = db.update(TABLE_PROFILE, values, selection, selectionArgs);
			Log.i(TAG, "ID : " + id);
			if (id != -1) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		}
		if (id != -1) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return id;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// table() rejects unknown URIs before anything is deleted; for an item URI the rows
		// removed are still those chosen by selection and selectionArgs, and the result is their
		// count.
		int id = dbHelper.getWritableDatabase().delete(table(uri), selection,
				selectionArgs);
		Log.i(TAG, "ID : " + id);
		if (id != -1) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return id;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// By default SQLite opens and closes a transaction for every insert/update/delete command.
		db.beginTransaction();
		try {
			int nrInserted = 0;
			try {
				for (ContentValues value : values) {
					// table(uri) is resolved again for each row. A row whose insert fails returns
					// -1 and is not counted, so three values with one failure return 2; an unknown
					// URI throws, leaving the transaction uncommitted.
					long id = db.insert(table(uri), null, value);
					Log.i(TAG, "ID : " + id);
					if (id != -1) {
						nrInserted++;
					}
				}
				db.setTransactionSuccessful();
				getContext().getContentResolver().notifyChange(uri, null);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			return nrInserted;
		} finally {
			db.endTransaction();
		}

	}

}

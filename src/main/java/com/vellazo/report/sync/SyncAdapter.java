/*
 * Pushes three kinds of local records to the server in turn: unsubmitted transactions, then
 * attendance, then leave. Each row is sent by itself, and only a row the server accepts is marked
 * as submitted in its table. The rows left unmarked are picked up again on the next sync. Each
 * step catches its own checked exceptions, so a failing step does not stop the later ones, and
 * nothing is written to syncResult.
 */
package com.vellazo.report.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.vellazo.report.dao.ServerAccessor;
import com.vellazo.report.dao.ServerAccessorImpl;
import com.vellazo.report.utils.MobileTrans;
import com.vellazo.report.utils.Record;
import com.vellazo.report.var.ProviderGeneral;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class SyncAdapter extends AbstractThreadedSyncAdapter {

	private static final String TAG = AbstractThreadedSyncAdapter.class
			.getSimpleName();
	private AccountManager mAccountManager;
	private Context mContext;
	ServerAccessor accessor;
	List<MobileTrans> localTransactions;
	Gson gson;
	/**
	 * Holds the last server reply; all three sync steps overwrite it.
	 */
	String response = null;
	public Handler mHandler;

	Timestamp remoteLastSyncAt = null;
	Timestamp localLastSyncAt = null;

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		mContext = context;
		mAccountManager = AccountManager.get(context);
		Log.i(TAG, "SyncAdapter(a,b)");
	}

	public SyncAdapter(Context context, boolean autoInitialize,
			boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
		mContext = context;
		mAccountManager = AccountManager.get(context);
		Log.i(TAG, "SyncAdapter(a,b,c)");
	}

	/**
	 * The three steps share this provider client and run one after another on the sync thread.
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {

		transtablesync(account, extras, provider);
		attendencesync(provider);
		leavesync(provider);

	}

	/**
	 * Null-safe equality: two nulls match, null against a value does not, and otherwise
	 * String.equals decides.
	 */
	public static boolean check(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/**
	 * True exactly when d1 == d2; the zero branch agrees with plain ==, and NaN never matches.
	 */
	private boolean checkDouble(double d1, double d2) {
		boolean b;
		if (d1 == 0) {
			if (d2 == 0) {

				b = true;
			} else {
				b = false;
			}
		} else if (d1 == d2) {
			b = true;
		} else {
			b = false;
		}
		return b;
	}

	/**
	 * Appends to the localTransactions field and returns it, so a caller must reset that list to
	 * avoid doubled rows.
	 */
	public List<MobileTrans> getLocalTransactionList(
			ContentProviderClient provider) {
		try {
			Cursor curTrans = provider.query(ProviderGeneral.CONTENT_URI, null,
					null, null, null);
			if (curTrans != null) {
				int i = 0;
				while (curTrans.moveToNext()) {
					localTransactions.add(MobileTrans.fromCursor(curTrans));
					Log.i(TAG, " -- " + i + " -- ");
					i++;
				}
				curTrans.close();
			} else
				Log.i(TAG, "curTrans == null");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return localTransactions;
	}

	public String getLocalSyncAt(ContentProviderClient provider) {
		String local = null;
		try {
			Cursor curSync = provider.query(ProviderGeneral.CONTENT_URI_SYNC,
					null, null, null, null);
			if (curSync != null) {
				while (curSync.moveToNext()) {
					local = curSync.getString(curSync
							.getColumnIndex("lastSyncAt"));
					Log.i(TAG, " local : " + local + " " + "-- ");
				}
				curSync.close();
			} else
				Log.i(TAG, "curSync == null");
		} catch (RemoteException e) {
			e.getLocalizedMessage();
		}
		return local;
	}

	/**
	 * Only logs, for each element, whether all listed fields equal the given transaction's; it
	 * returns no result.
	 */
	public void myContains(MobileTrans mobileTrans, List<MobileTrans> list) {

		for (MobileTrans trans : list) {

			if (mobileTrans instanceof MobileTrans) {

				Log.i(TAG, "1. : True ");
				if (check(trans.getMobileNo(), mobileTrans.getMobileNo())
						&& check(trans.getDateTime(), mobileTrans.getDateTime())
						&& check(trans.getSchemeCode(), mobileTrans.getSchemeCode())
						&& check(trans.getQtyAmount(), mobileTrans.getQtyAmount())
						&& check(trans.getDescription(), mobileTrans.getDescription())
						&& checkDouble(trans.getLatitude(), mobileTrans.getLatitude())
						&& checkDouble(trans.getLongitude(), mobileTrans.getLongitude())
						&& check(trans.getSenderLocation(),
								mobileTrans.getSenderLocation())
						&& check(trans.getCreatedAt(), mobileTrans.getCreatedAt())) {
					Log.i(TAG, "2. : True ");
				} else {
					Log.i(TAG, "2. : False ");
				}
			} else {
				Log.i(TAG, "1. : False ");
			}
		}
	}

	public void transtablesync(Account account, Bundle extras,
			ContentProviderClient provider) {

		Log.i(TAG, "On Perform Sync: " + account.name);
		gson = new GsonBuilder().serializeNulls()
				.excludeFieldsWithoutExposeAnnotation().create();

		StringBuilder sb = new StringBuilder();
		if (extras != null) {
			for (String key : extras.keySet()) {
				sb.append(key + "[" + extras.get(key) + "] ");
			}
		}

		try {
			localTransactions = new ArrayList<MobileTrans>();
			accessor = new ServerAccessorImpl();

			List<Record> localList = new ArrayList<Record>();
			List<Record> submitedList = new ArrayList<Record>();
			mAccountManager.blockingGetAuthToken(account, "user", true);
			mAccountManager.getPassword(account);

			// Selects only the transaction rows whose isSubmited is 0.
			Cursor cursor = provider.query(ProviderGeneral.CONTENT_URI, null,
					"isSubmited = ?", new String[] { String.valueOf(0) }, null);
			if (cursor != null) {
				int i = 0;
				while (cursor.moveToNext()) {
					localList.add(Record.fromCursor(cursor));
					Log.i(TAG, " -- " + i + " -- ");
					i++;
				}
				cursor.close();
			} else
				Log.i(TAG, "cursor == null");

			Log.e(TAG, "LocalList : " + localList.toString());
			for (Record r : localList) {
				String sendRecord = gson.toJson(r);
				Log.i(TAG, "sendRecord : " + sendRecord);
				// The password is read from the AccountManager again for every record sent.
				response = accessor.PutTransactions(account.name,
						mAccountManager.getPassword(account), sendRecord);
				Log.i(TAG, "response : " + response);
				// A record counts as accepted only when the reply is exactly "false"; a null or
				// any other reply, such as "true", leaves it at 0 so it is sent again next time.
				if (response != null) {
					if (response.equals("false") || response == "false") {
						submitedList.add(r);
					}
				}
			}
			Log.e(TAG, " submitedList : " + submitedList.toString());
			// One ContentValues is reused; each pass overwrites its isSubmited key with 1 before
			// updating that record's _id.
			ContentValues values = new ContentValues();
			for (Record record : submitedList) {
				record.setIsSubmited(1);
				values.put("isSubmited", record.getIsSubmited());
				int updateId = provider.update(ProviderGeneral.CONTENT_URI,
						values, "_id = ?",
						new String[] { String.valueOf(record.getId()) });
				Log.i(TAG, "updateId : " + updateId);

			}

		}

		catch (final OperationCanceledException e) {
			e.printStackTrace();
		} catch (final AuthenticatorException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Attendance uses the text values "false" and "true" in issubmited, while transactions use 0
	 * and 1.
	 */
	public void attendencesync(ContentProviderClient provider) {

		accessor = new ServerAccessorImpl();
		Cursor cursor = null;
		try {
			cursor = provider.query(ProviderGeneral.CONTENT_URI_ATTENDENCE, null,
					"issubmited=?", new String[] { "false" }, null);
			// Logs the row count, or "null" when the provider returned no cursor.
			String list = "" + (cursor == null ? null : cursor.getCount());
			Log.e("udinic", list);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		// moveToFirst skips an empty result; the do-while then visits each row once.
		if (cursor != null && cursor.moveToFirst()) {

			do {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));

				String punchtype = cursor.getString(cursor
						.getColumnIndex("punchtype"));
				String mobile = cursor.getString(cursor
						.getColumnIndex("mobileNo"));
				String timeanddate = cursor.getString(cursor
						.getColumnIndex("time_date"));
				String createdat = cursor.getString(cursor
						.getColumnIndex("createdat"));
				String issubmited = cursor.getString(cursor
						.getColumnIndex("issubmited"));
				String lattitude = cursor.getString(cursor
						.getColumnIndex("lattitude"));
				String longitude = cursor.getString(cursor
						.getColumnIndex("longitude"));
				Log.e("lattitude", lattitude);
				Log.e("longitude", longitude);

				response = accessor.attendencedata(punchtype, mobile,
						timeanddate, createdat, issubmited, lattitude,
						longitude);

				// equalsIgnoreCase on the literal gives false for a null reply, so a failed call
				// leaves the row as "false" for a later retry.
				if ("success".equalsIgnoreCase(response)) {

					try {
						ContentValues values = new ContentValues();
						values.put(
								"issubmited",
								"true");
						int updateId = provider.update(
								ProviderGeneral.CONTENT_URI_ATTENDENCE,
								values, "_id=?", new String[] { String.valueOf(id) });
						Log.e("udinic", "update successful " + updateId);
					} catch (RemoteException e) {

						e.printStackTrace();
					}

				}

			} while (cursor.moveToNext());

		}
		// The cursor is closed whether or not any row was read.
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * Follows the same pattern as attendencesync for the leave table: it sends each row still
	 * marked "false" and marks it "true" when the server replies "success" in any letter case.
	 */
	public void leavesync(ContentProviderClient provider) {

		accessor = new ServerAccessorImpl();
		Cursor cursor = null;
		try {
			cursor = provider.query(ProviderGeneral.CONTENT_URI_LEAVE, null,
					"issubmited=?", new String[] { "false" }, null);
			String list = "" + (cursor == null ? null : cursor.getCount());
			Log.e("udinic", list);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		if (cursor != null && cursor.moveToFirst()) {

			do {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));

				String leavetype = cursor.getString(cursor
						.getColumnIndex("leavetype"));
				String mobile = cursor.getString(cursor
						.getColumnIndex("mobileNo"));
				String leavefromdate = cursor.getString(cursor
						.getColumnIndex("leavefromdate"));
				String leavetodate = cursor.getString(cursor
						.getColumnIndex("leavetodate"));
				String description = cursor.getString(cursor
						.getColumnIndex("description"));
				String createdat = cursor.getString(cursor
						.getColumnIndex("createdat"));
				String issubmited = cursor.getString(cursor
						.getColumnIndex("issubmited"));
				String duration = cursor.getString(cursor
						.getColumnIndex("duration"));
				Log.e("udinic", duration);

				response = accessor.leavedata(leavetype, mobile, leavefromdate,
						leavetodate, description, createdat, issubmited,
						duration);

				// A null or unexpected reply leaves issubmited at "false", so the row is sent
				// again on the next sync.
				if ("success".equalsIgnoreCase(response)) {
					try {
						ContentValues values = new ContentValues();
						values.put(
								"issubmited",
								"true");
						// Mark only the row that was just sent
						int updateId = provider.update(
								ProviderGeneral.CONTENT_URI_LEAVE, values,
								"_id=?", new String[] { String.valueOf(id) });
						Log.e("udinic", "update successful " + updateId);
					} catch (RemoteException e) {

						e.printStackTrace();
					}

				}
			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Reads a date in English with a 12-hour clock and AM/PM and returns it as a Timestamp, so
	 * "02:30:15 PM" becomes "14:30:15.0". Unparseable input yields null.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Timestamp formatDate(String date) {
		Timestamp local = null;
		try {
			Log.i(TAG, "date : " + date);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
			SimpleDateFormat StringFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.S");
			Date newDate = dateFormat.parse(date);
			String txt = StringFormat.format(newDate);
			local = Timestamp.valueOf(txt);
			System.out.println(local);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return local;
	}

}

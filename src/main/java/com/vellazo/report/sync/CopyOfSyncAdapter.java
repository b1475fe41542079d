/*
 * Pulls the account's transactions from the server as JSON and merges them into the local
 * transaction table, then records the server's last-sync time in the sync table. The merge runs
 * only when the server's last-sync time is later than the one stored locally. In that case rows
 * the device lacks are updated by id or bulk-inserted. The local table is then re-read, and rows
 * the server lacks are deleted if they were created before the server's last sync.
 * getLocalTransactionList appends to the shared localTransactions field, so that list is reset
 * before each read.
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
import android.os.RemoteException;
import android.util.Log;

import com.vellazo.report.dao.ServerAccessor;
import com.vellazo.report.dao.ServerAccessorImpl;
import com.vellazo.report.utils.MobileTrans;
import com.vellazo.report.utils.MobileTransBean;
import com.vellazo.report.var.ProviderGeneral;
import com.google.gson.Gson;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class CopyOfSyncAdapter extends AbstractThreadedSyncAdapter {

	/**
	 * Logs are tagged with the framework superclass's simple name, not this class's name.
	 */
	private static final String TAG = AbstractThreadedSyncAdapter.class.getSimpleName();

	private AccountManager mAccountManager;
	private Context mContext;
	ServerAccessor accessor;
	/**
	 * Shared with getLocalTransactionList, which appends to this list rather than replacing it, so
	 * onPerformSync empties it before each refill.
	 */
	List<MobileTrans> localTransactions;
	Gson gson;
	/**
	 * Taken from the server payload; used as the merge threshold and the deletion cut-off, and
	 * written to the sync table when the merge finishes.
	 */
	Timestamp remoteLastSyncAt = null;
	Timestamp localLastSyncAt = null;
	

	public CopyOfSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		mContext = context;
		mAccountManager = AccountManager.get(context);
		Log.i(TAG, "SyncAdapter(a,b)");
	}

	public CopyOfSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
		mContext = context;
		mAccountManager = AccountManager.get(context);
		Log.i(TAG, "SyncAdapter(a,b,c)");
	}

	/**
	 * Auth failures add to numAuthExceptions and I/O failures or a null server reply add to
	 * numIoExceptions; cancellation and provider RemoteExceptions are only printed, so they leave
	 * syncResult unchanged.
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
		 
		Log.i(TAG, "On Perform Sync: " + account.name);
		
		StringBuilder sb = new StringBuilder();
		if (extras != null) {
			for (String key : extras.keySet()) {
				sb.append(key + "[" + extras.get(key) + "] ");
			}
		}
		
		try {
			localTransactions = new ArrayList<MobileTrans>();
			// The token this call returns is not used; the account's stored password is what goes
			// to the server as the token.
			mAccountManager.blockingGetAuthToken(account, "user", true);
			String token = mAccountManager.getPassword(account);
			accessor = new ServerAccessorImpl();

			String transactionList = accessor.GetTransactions(account.name, token);
			if (transactionList == null) {
				// The server could not be reached or refused the call.
				syncResult.stats.numIoExceptions++;
				return;
			}
			Log.i(TAG, "In Perform Sync: transactionList - " + transactionList.toString());
			
			gson = new Gson();
			MobileTransBean remoteTransactionsList = gson.fromJson(transactionList, MobileTransBean.class);
			Log.i(TAG, "In Perform Sync: remoteTransactions size :  " + remoteTransactionsList.getMobileTransList().size());
			
			List<MobileTrans> remoteTransactions = remoteTransactionsList.getMobileTransList();
			remoteLastSyncAt = remoteTransactionsList.getLastSyncAt();
			Log.i(TAG, "In Perform Sync: remoteLastSyncAt  :  " + remoteLastSyncAt);
			
			if (remoteTransactions.size() != 0) {
				Log.i(TAG, "In Perform Sync: remoteTransactions size : - " + remoteTransactions.size());
				}
			
			localTransactions = getLocalTransactionList(provider);
			String localSync = getLocalSyncAt(provider);
			
			// Timestamp.valueOf needs the JDBC form "yyyy-mm-dd hh:mm:ss[.f]"; the stored value is
			// written with Timestamp.toString at the end of a merge, which produces that form.
			if (localSync != null) {
				localLastSyncAt = Timestamp.valueOf(localSync);
			} else {
				// No sync recorded locally yet: fall back to a fixed early date
				localLastSyncAt = Timestamp.valueOf("2013-01-01 00:00:59.0 ");
			}
			
			Log.i(TAG, "localLastSyncAt : " +localLastSyncAt);
			
			List<MobileTrans> transactionsToUpdateRemote = new ArrayList<MobileTrans>();
			List<MobileTrans> transactionsToLocal = new ArrayList<MobileTrans>();
			
			Log.i(TAG, "localTransactions.toString() :  " + localTransactions.toString());
			Log.i(TAG, "localTransactions.size() : " + localTransactions.size() + "  "  );
			
			int j = 0;
			
			
			// Only a strictly later server time starts the merge; with equal times nothing is
			// changed locally and no new sync row is written.
			if (remoteLastSyncAt.after(localLastSyncAt)) {
				
				for (MobileTrans remoteTransaction : remoteTransactions) {
					
					// List.contains relies on MobileTrans.equals, so a server row matching a local
					// one under that equality is skipped.
					if (!localTransactions.contains(remoteTransaction)) {
						transactionsToLocal.add(remoteTransaction);
						Log.i(TAG, " New Record to be added or Updating exisiting record Counter  " + j);
						j++;
					}
				}
				
				if (transactionsToLocal.size() != 0) {
					
					Log.i(TAG, "> Updating local database with remote changes");
					
					// A copy, so that rows can be dropped from transactionsToLocal while it is read.
					List<MobileTrans> transactionsToLocalTemp = new ArrayList<MobileTrans>(transactionsToLocal);
						
						// A candidate whose dateTime equals that of any local row, with two nulls
						// counting as equal, is treated as an existing record and is updated by
						// its own id. A nonzero update count drops it from transactionsToLocal, so
						// it is not inserted as well.
						for(MobileTrans localtransaction : transactionsToLocalTemp) {
							String dateTime = localtransaction.getDateTime();
							for(int k = 0; k < localTransactions.size(); k++) {
								if(check(dateTime, localTransactions.get(k).getDateTime())) {
								int updateId = provider.update(ProviderGeneral.CONTENT_URI,
										localtransaction.getContentValues(),
										"_id = ?",
										new String[] { String.valueOf(localtransaction.getId()) });
								Log.i(TAG, "> Record Updated ");
								if(updateId != 0) {
									if (transactionsToLocal.contains(localtransaction)) {
										transactionsToLocal.remove(localtransaction);
										Log.i(TAG, "> Record Updated and removing object from list");
									}
								} 
							}
						}
					}
					
					
						
						
						Log.i(TAG, "> ** transactionsToLocal.size (after) **: " + transactionsToLocal.size());
						// Whatever matched no local dateTime, or updated no row, is written in a
						// single bulkInsert.
						if (transactionsToLocal.size() != 0) {
						int index = 0;
						ContentValues[] transactionsToLocalValues = new ContentValues[transactionsToLocal.size()];
						
						for (MobileTrans transaction : transactionsToLocal)
							transactionsToLocalValues[index++] = transaction.getContentValues();
						Log.i(TAG, "> Remote -> Local  (LENGTH) : " + transactionsToLocalValues.length);
						int inserted = provider.bulkInsert(
								ProviderGeneral.CONTENT_URI,
								transactionsToLocalValues);
						Log.i(TAG, "> Remote -> Local  (INSERTED): " + inserted);
						}
				} else 
					Log.i(TAG, "> No server changes to update local database");
				
				
				// Emptied first because getLocalTransactionList appends; re-reading makes the
				// deletion pass see the rows just updated and inserted.
				localTransactions.clear();
				localTransactions = getLocalTransactionList(provider);
				j=0;
				Log.i(TAG, " !! remoteTransactions size : - " + remoteTransactions.size());
				Log.i(TAG, " !! remoteTransactions List : - " + remoteTransactions.toString());
				Log.i(TAG, " !! localTransactions size : - " + localTransactions.size());
				Log.i(TAG, " !! localTransactions List : - " + localTransactions.toString());
				
				for (MobileTrans localTransaction : localTransactions) {
					
					// Null when createdAt is missing from formatDate's pattern, which makes the
					// row be kept.
					Timestamp temp = formatDate(localTransaction.getCreatedAt());
					
					if (!remoteTransactions.contains(localTransaction)) {
						
						Log.i(TAG, "Verifying !!  temp.before(remoteLastSyncAt) : " + (temp != null && temp.before(remoteLastSyncAt)));
						
						// A local row the server lacks is deleted if it was created before the
						// server's last sync. Otherwise, or when its createdAt can't be read, it is
						// kept and collected in transactionsToUpdateRemote.
						if (temp != null && temp.before(remoteLastSyncAt)) {
							int delId = provider.delete(ProviderGeneral.CONTENT_URI,
									"_id = ?",
									new String[] { String.valueOf(localTransaction.getId()) });
							Log.i(TAG, "Deleted Transaction " +
									"Counter : " + j  +
									" Deleted Id : " + delId);
							j++;
						} else {
						transactionsToUpdateRemote.add(localTransaction);
						Log.i(TAG, "transactionsToUpdateRemote Counter  " + j);
						j++;
					}
					}
				}
				
				
		// Each finished merge adds a sync row; getLocalSyncAt returns the value from the last row
		// its cursor yields.
		ContentValues values = new ContentValues();
		values.put("lastSyncAt", remoteLastSyncAt.toString());
		provider.insert(ProviderGeneral.CONTENT_URI_SYNC, values);
		
		Log.i(TAG, "************** SYNC PROCESS COMPLETE **************");
		
			}
		} 
		catch (final OperationCanceledException e) {
			e.printStackTrace();
		} catch (final AuthenticatorException e) {
			e.printStackTrace();
			syncResult.stats.numAuthExceptions++;
		} catch (final IOException e) {
			e.printStackTrace();
			syncResult.stats.numIoExceptions++;
		} catch (final RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Null-safe equality: (null, null) gives true, (null, "a") gives false, and otherwise
	 * String.equals decides.
	 */
	public static boolean check( String s1, String s2 ) {
	    return s1 == null ? s2 == null : s1.equals(s2);
	}
	
	/**
	 * Gives true exactly when d1 == d2; the zero branch gives the same answer, since 0.0 == -0.0,
	 * and NaN never matches.
	 */
	private boolean checkDouble (double d1, double d2) 
	{
	  boolean b;
	  if (d1 == 0){
	   if (d2 == 0){

	    b = true;
	   } else{
	    b= false;
	   }
	  } else if (d1 == d2){
	   b = true;
	  } else {
	   b= false;
	  }
	  return b;
	}
	
	/**
	 * Adds every row of the transaction table to the localTransactions field and returns that same
	 * list. On a RemoteException it returns what had been collected so far.
	 */
	public List<MobileTrans> getLocalTransactionList(
			ContentProviderClient provider) {
		try {
			Cursor curTrans = provider.query(ProviderGeneral.CONTENT_URI, null, null,
					null, null);
			if (curTrans != null) {
				int i = 0;
				while (curTrans.moveToNext()) {
					localTransactions.add(MobileTrans
							.fromCursor(curTrans));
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
	
	/**
	 * Returns the lastSyncAt of the final row the cursor yields, or null when the table is empty,
	 * the cursor is null or the query fails.
	 */
	public String getLocalSyncAt(
			ContentProviderClient provider) {
		String local = null;
		try {
			Cursor curSync = provider.query(ProviderGeneral.CONTENT_URI_SYNC, null, null,
					null, null);
			if (curSync != null) {
				while (curSync.moveToNext()) {
					local = curSync.getString(curSync.getColumnIndex("lastSyncAt"));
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
	 * Returns nothing: for each list element it only logs whether every listed field equals the
	 * given transaction's, using check for strings and checkDouble for coordinates.
	 */
	public void myContains(MobileTrans mobileTrans, List<MobileTrans> list) {
		
			for (MobileTrans trans : list) {
	
		if (mobileTrans instanceof MobileTrans) {
			
			Log.i(TAG, "1. : True ");
			if (check(trans.getMobileNo(), mobileTrans.getMobileNo()) &&
					check(trans.getDateTime(), mobileTrans.getDateTime()) &&
					check(trans.getSchemeCode(), mobileTrans.getSchemeCode()) &&
					check(trans.getQtyAmount(), mobileTrans.getQtyAmount()) &&
					check(trans.getDescription(), mobileTrans.getDescription()) &&
					checkDouble(trans.getLatitude(), mobileTrans.getLatitude()) &&
					checkDouble(trans.getLongitude(), mobileTrans.getLongitude()) &&
					check(trans.getSenderLocation(), mobileTrans.getSenderLocation()) &&
					check(trans.getCreatedAt(), mobileTrans.getCreatedAt())) {
				Log.i(TAG, "2. : True ");
			} else {
				Log.i(TAG, "2. : False ");
			}
		} else {
			Log.i(TAG, "1. : False ");
		}
	}
	}

	/**
	 * Reads an English month abbreviation with a 12-hour clock and AM/PM and rewrites it in JDBC
	 * form, so "02:30:15 PM" becomes "14:30:15.0". A text that fails to parse returns null.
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

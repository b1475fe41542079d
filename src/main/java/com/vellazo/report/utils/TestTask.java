/*
 * Asks Android's sync framework to run an immediate sync of the report provider for one account,
 * from a background thread. The caller passes a MenuItem, an account name and an account type;
 * sync() queues the request and logs the sync state, then the thread waits five seconds. Back on
 * the UI thread, the menu item's action view is collapsed and cleared.
 */
package com.vellazo.report.utils;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import com.vellazo.report.var.ProviderGeneral;

@SuppressLint("NewApi")
public class TestTask extends AsyncTask<Object,Void,Void> {

	private static final String TAG = TestTask.class.getSimpleName();
	MenuItem menuItem ;
	String acctName = null;
	String acctType = null; 
	@Override 
	protected Void doInBackground(Object... params) { // Background tasks 
		try {
			// params must hold these three values in this order; a wrong type throws
			// ClassCastException, which is not caught here.
			menuItem = (MenuItem)params[0];
			acctName = (String)params[1];
			acctType = (String)params[2]; 
			sync(acctName,acctType);
			// requestSync returns at once, so this wait decides how long the action view stays
			// before onPostExecute clears it.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) { // This is called in UI Thread when the Backgroud Thread
		// is finished executing the task inside the doBackground() method. 
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB){
			// Below Honeycomb the menu item is left as it is and only the API level is logged.
			menuItem.collapseActionView();
			menuItem.setActionView(null);
		}
		else{
			Log.e(TAG, "currentapiVersion : "+currentapiVersion);
		}
	}

	public void sync(String acctName,String acctType){
		Log.i(TAG, "sync() ");
		Account account = new Account(acctName, acctType);

		//specify the sync option
		Bundle params = new Bundle();
		params.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		// The manual flag lets the request run even when automatic sync is off for the account.
		params.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);

		boolean isYourAccountSyncEnabled = ContentResolver.getSyncAutomatically(account, ProviderGeneral.AUTHORITY);
		Log.i(TAG, "isYourAccountSyncEnabled (Before): "+isYourAccountSyncEnabled);
		
		ContentResolver.requestSync(account, ProviderGeneral.AUTHORITY, params);
		
		// Checked right after queuing, so this can be false while the sync is still pending.
		boolean status = ContentResolver.isSyncActive(account, ProviderGeneral.AUTHORITY); 
		Log.i(TAG, "isSyncActive : "+status);

		isYourAccountSyncEnabled = ContentResolver.getSyncAutomatically(account, ProviderGeneral.AUTHORITY);
		Log.i(TAG, "isYourAccountSyncEnabled : "+isYourAccountSyncEnabled);

		boolean isSyncPending = ContentResolver.isSyncPending(account, ProviderGeneral.AUTHORITY);
		Log.i(TAG, "isSyncPending : "+isSyncPending);
	}
}

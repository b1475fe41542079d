package com.vellazo.report.logs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.vellazo.report.login.LoginActivity;
import com.vellazo.report.login.R;
import com.vellazo.report.utils.DbHelper;
import com.vellazo.report.utils.Record;
import com.vellazo.report.utils.TestTask;
import com.vellazo.report.utils.Utility;
import com.vellazo.report.var.ProviderGeneral;

import java.util.ArrayList;

/**
 * The Class LogActivity.
 * 
 * This activity is used to display transaction lists in a listview.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LogActivity extends Activity {

	/** The Constant TAG. */
	private static final String TAG = LogActivity.class.getSimpleName();

	/** The db helper. */
	DbHelper dbHelper;

	/** The bmp. */
	Bitmap bmp = null;

	/** The menu item. */
	MenuItem menuItem;

	/** The list. */
	ArrayList<Record> localList;

	/** The acct name. */
	String acctName = null;

	/** The acct type. */
	String acctType = null;

	/** The list adapter. */
	ListAdapter listAdapter;

	/** The m account manager. */
	AccountManager mAccountManager;

	/** The account. */
	Account account;

	/** The settings. */
	SharedPreferences settings;

	public static final String PREFS = "LoginPrefs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log);
		setupActionBar();
		dbHelper = new DbHelper(this);
		mAccountManager = AccountManager.get(this);
		// Missing keys give empty strings, so the account can have an empty name and type.
		settings = getApplicationContext().getSharedPreferences(PREFS, MODE_PRIVATE);
		acctName = settings.getString("userName", "");
		acctType = settings.getString("acctType", "");
		// This is the account that signout removes.
		account = new Account(acctName, acctType);
		final ListView lv1 = (ListView) findViewById(R.id.listView1);
		localList = list();
		// When the list is empty, no adapter or click listener is attached, and listAdapter stays
		// null.
		if (localList.size() == 0) {
			lv1.setAdapter(null);
		} else {
			listAdapter = new ListAdapter(this, R.layout.list_item, localList);
			lv1.setAdapter(listAdapter);
			// LIST ITEM CLICK EVENTS
			lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item comes from ListAdapter.getItem, so it is always a Record.
					Record record = (Record) lv1.getItemAtPosition(position);

					final Dialog dialog = new Dialog(LogActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.image_dialog);
					ImageView image = (ImageView) dialog
							.findViewById(R.id.imageView1);
					// if the record has image attached to it.
					if (record.getImage() != null) {
						// The dialog is shown only when the record has an image. Otherwise a toast
						// is shown instead.
						bmp = Utility.getPhoto(record.getImage());
						image.setImageBitmap(bmp);
						dialog.show();
					} else {
						Toast.makeText(LogActivity.this, "No Image Available",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Show back button in actionbar.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.log, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. Use NavUtils to
			// navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		case R.id.refresh:
			// The tapped item is handed to TestTask along with the account name and type. On
			// Honeycomb and later, its action view is expanded first.
			menuItem = item;
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
				menuItem.setActionView(R.layout.action_layout);
				menuItem.expandActionView();
			} else {
				Log.e(TAG,"currentapiVersion : " + currentapiVersion);
			}
			TestTask task = new TestTask();
			// Sending parameter to AsyncTask
			task.execute(menuItem, acctName, acctType);

			// execute returns at once, so this reload runs without waiting for the task to finish.
			localList = list();
			if (localList.isEmpty()) {
				Toast.makeText(getApplicationContext(),
						"No Transactions to perform", Toast.LENGTH_SHORT)
						.show();
			} else if (listAdapter == null) {
				// Opened with no rows, the screen has no adapter or click listener yet: build it
				// again to show the rows that came since.
				recreate();
			} else {
				listAdapter.refresAdapter(localList);
			}

			return true;
		case R.id.sign_out:
			// The dialog cannot be cancelled, so the user stays on it until the background thread
			// dismisses it.
			final ProgressDialog ringProgressDialog = ProgressDialog.show(this,
					"Please Wait ", "Signing out ...", true);
			ringProgressDialog.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Any exception from signout is caught, so the dialog is always dismissed.
					try {
						signout();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ringProgressDialog.dismiss();
				}
			}).start();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Sign out.
	 * 
	 * It removes the account from accounts and shows LoginActivity again.
	 */
	public void signout() {
		Intent mainIntent = new Intent(this, LoginActivity.class);
		SharedPreferences.Editor editor = settings.edit();
		// This clears every key in LoginPrefs, not only the user name and account type.
		editor.clear();
		editor.commit();
		// No callback or handler is passed, so the result of the removal is not awaited.
		mAccountManager.removeAccount(account, null, null);
		startActivity(mainIntent);
		// finish removes this activity, so Back does not return to it after sign out.
		finish();
	}

	/**
	 * Loads saved transactions through the ContentProvider for the listview.
	 * 
	 * @return the array list
	 */
	private ArrayList<Record> list() {
		// Null projection, selection and sort order mean all columns and all rows, in the
		// provider's default order.
		ArrayList<Record> localList = new ArrayList<Record>();
		// * 1. the Uri to query
		Uri uri = ProviderGeneral.CONTENT_URI;
		// * 2. the projection
		String[] projection = null;
		// * 3. the selection clause
		String selection = null;
		// * 4. the selection arguments
		String[] selectionArgs = null;
		// * 5. the sort order
		String sortOrder = null;

		// * 6. Querying the table
		Cursor cursor = getContentResolver().query(uri, projection, selection,
				selectionArgs, sortOrder);

		// The query can return null. In that case an empty list is returned.
		if (cursor != null) {
			int i = 0;
			while (cursor.moveToNext()) {
				localList.add(Record.fromCursor(cursor));
				Log.i(TAG, " -- " + i + " -- ");
				i++;
			}
			cursor.close();
		} else {
			Log.i(TAG, "cursor == null");
		}
		Log.e(TAG, "LocalList (Log): " + localList.toString());
		if (cursor != null) {
			cursor.close();
		}
		return localList;
	}

}

/*
 * Main menu screen that opens the add-new (MainActivity), log, timesheet, leave and profile
 * screens, and offers refresh and sign-out in the action bar. onCreate reads the stored user name
 * and account type from the LoginPrefs preferences into an Account that both the refresh task and
 * signout use. addNew and timeSheet first ask GPSTracker whether a location can be obtained.
 * addNew, showLogs and timeSheet run on a new thread behind a progress dialog that is dismissed
 * whether or not the next screen starts.
 */
package com.vellazo.report.menu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.vellazo.report.login.LoginActivity;
import com.vellazo.report.login.R;
import com.vellazo.report.logs.LogActivity;
import com.vellazo.report.main.GPSTracker;
import com.vellazo.report.main.MainActivity;
import com.vellazo.report.timesheet.LeaveActivity;
import com.vellazo.report.timesheet.TimeActivity;
import com.vellazo.report.utils.ProfileActivity;
import com.vellazo.report.utils.TestTask;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class MenuActivity extends Activity {

	private static final String TAG = LogActivity.class.getSimpleName();

	String acctName = null;
	String acctType = null;
	Account account;
	AccountManager mAccountManager;
	SharedPreferences settings;
	// Name of the preferences file holding the login values; signout clears every key in it.
	public static final String PREFS = "LoginPrefs";
	MenuItem menuItem;
	ActionBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		mAccountManager = AccountManager.get(this);

		settings = getApplicationContext().getSharedPreferences(PREFS,
				MODE_PRIVATE);
		acctName = settings.getString("userName", "");
		acctType = settings.getString("acctType", "");
		// Kept in a field so that signout removes this same account from AccountManager.
		account = new Account(acctName, acctType);
		bar = getActionBar();
		
		findViewById(R.id.scroll_view);
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:

			menuItem = item;
			// On API 11 and above the refresh item shows the action_layout view before the task
			// starts; below that only the version is logged. The task receives the item along with
			// the account name and type.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				menuItem.setActionView(R.layout.action_layout);
				menuItem.expandActionView();

			} else {
				Log.e(TAG, "currentapiVersion : " + Build.VERSION.SDK_INT);
			}
			TestTask task = new TestTask();
			task.execute(menuItem, acctName, acctType);
			break;
		case R.id.sign_out:
			// This dialog cannot be cancelled, so the user waits until signout has cleared
			// preferences, removed the account and opened login; it is dismissed even if signout
			// throws.
			final ProgressDialog ringProgressDialog = ProgressDialog.show(this,
					"Please Wait ", "Signing out ...", true);
			ringProgressDialog.setCancelable(false);

			new Thread(new Runnable() {
				public void run() {
					try {
						signout();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ringProgressDialog.dismiss();
				}
			}).start();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public void addNew(View view) {
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this,
				"Loading", "Please wait ...", true);
		ringProgressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				try {

					GPSTracker gpsTracker = new GPSTracker(
							getApplicationContext());
					// If no location can be obtained the add-new screen is not started, but the
					// dialog is still dismissed below; timeSheet repeats this check for its
					// screen.
					boolean status = gpsTracker.canGetLocation();
					if (status) {
						Intent addNewIntent = new Intent(MenuActivity.this,
								MainActivity.class);
						startActivity(addNewIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ringProgressDialog.dismiss();
			}
		}).start();

	}

	public void showLogs(View view) {
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this,
				"Loading", "Please wait ...", true);
		ringProgressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				try {
					Intent addNewIntent = new Intent(MenuActivity.this,
							LogActivity.class);

					startActivity(addNewIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ringProgressDialog.dismiss();
			}
		}).start();
	}

	public void timeSheet(View view) {
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this,
				"Loading", "Please wait ...", true);
		ringProgressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				try {
					GPSTracker gpsTracker = new GPSTracker(
							getApplicationContext());
					boolean status = gpsTracker.canGetLocation();
					if (status) {
						Intent addNewIntent = new Intent(MenuActivity.this,
								TimeActivity.class);
						startActivity(addNewIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ringProgressDialog.dismiss();
			}
		}).start();
	}

	public void apply_leave(View view) {
		Intent addNewIntent = new Intent(this, LeaveActivity.class);
		startActivity(addNewIntent);
	}

	// The login screen starts only after preferences are cleared and the account is removed, and
	// finish() then drops this activity so Back does not return to the menu.
	public void signout() {

		Intent loginIntent = new Intent(MenuActivity.this, LoginActivity.class);
		// clear SharedPreferences
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
		// No callback or handler is passed, so the result of the removal is neither awaited nor
		// checked.
		mAccountManager.removeAccount(account, null, null);
		startActivity(loginIntent);
		finish();
	}

	public void help(View v) {

	}

	public void view_profile(View v) {
		
		Intent addNewIntent = new Intent(this, ProfileActivity.class);
		startActivity(addNewIntent);
	}
}

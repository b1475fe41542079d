/*
 * Records attendance punches: the screen shows the time at opening and labels its button In or Out
 * from the boolean "come" in the "prefs" preferences. Pressing the button shows a confirm dialog
 * with the current time. On OK, it flips that flag, reads the logged-in user name from the
 * LoginPrefs preferences, and inserts a row into the time_trans table through DbHelper. The row
 * holds the punch type, timestamps and the coordinates captured by getlocation during onCreate.
 * After saving, and on Back or Up, it restarts MenuActivity on a cleared task.
 */
package com.vellazo.report.timesheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellazo.report.login.R;
import com.vellazo.report.menu.MenuActivity;
import com.vellazo.report.utils.DbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeActivity extends Activity {
	private Button punchbutton;
	TextView punchtext;
	String currentDateandTime;
	DbHelper dbHelper;
	SharedPreferences settings;
	/**
	 * True means the next punch is an In; the "come" key defaults to true, so a fresh install
	 * starts with In.
	 */
	Boolean punchtype;
	/**
	 * Name of the preferences file whose "userName" value is stored as mobileNo on every
	 * attendance row.
	 */
	public static final String PREFS = "LoginPrefs";
	SharedPreferences set;
	private String acctName = null;
	private String acctType = null;
	/**
	 * Static, so these coordinates are shared by all instances and outlive activity recreation;
	 * they stay 0.0 until a fix is found, and 0.0 is then what gets stored.
	 */
	public static double lattitude = 0.0;
	public static double longitude = 0.0;
	Location location;
	protected LocationManager locationManager;
	/**
	 * Holds the HH:mm:ss text shown in the label and the dialog; currentDate below holds dd/MM/yy
	 * for the createdat column.
	 */
	String time;
	String currentDate;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time);
		punchbutton = (Button) findViewById(R.id.btn_punch);
		punchtext = (TextView) findViewById(R.id.textView1);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		dbHelper = new DbHelper(this);

		// The label shows the time at opening only; nothing refreshes it until the button is
		// pressed.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		currentDateandTime = sdf.format(new Date());
		punchtext.setText(currentDateandTime);

		// The punch flag lives in "prefs", a file separate from the LoginPrefs file that holds the
		// user name.
		settings = getSharedPreferences("prefs", MODE_PRIVATE);
		punchtype = settings.getBoolean("come", true);

		if (punchtype) {
			punchbutton.setText("In");
		} else {
			punchbutton.setText("Out");
		}

		// Location is read once here, so every punch made on this screen uses the coordinates
		// found at this moment.
		getlocation();

		punchbutton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			public void onClick(View v) {

				// The flag is read again on each click, so the stored preference, not the cached
				// field, decides between In and Out.
				settings = getSharedPreferences("prefs", MODE_PRIVATE);
				punchtype = settings.getBoolean("come", true);

				if (punchtype) {

					// Three formats come from three separate new Date() calls; a click at 14:07:42
					// gives time_date ending "14:07" with the seconds dropped, and time
					// "14:07:42".
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					currentDateandTime = sdf.format(new Date());

					SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
					TimeActivity.this.time = time.format(new Date());

					SimpleDateFormat createdDate = new SimpleDateFormat(
							"dd/MM/yy");
					currentDate = createdDate.format(new Date());

					punchtext.setText(TimeActivity.this.time);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							TimeActivity.this);
					builder.setMessage("Punch In Time "
							+ TimeActivity.this.time);
					// Back or a touch outside dismisses the dialog like Cancel; nothing is written
					// and the flag is unchanged until OK is pressed.
					builder.setCancelable(true);

					// OK: store the punch in and return to the menu
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									SharedPreferences.Editor editor = settings
											.edit();
									// Setting the flag to false makes the next visit show Out;
									// commit writes synchronously before the database insert.
									editor.putBoolean("come", false);
									editor.commit();

									punchbutton.setText("Out");

									set = getApplicationContext()
											.getSharedPreferences(PREFS, MODE_PRIVATE);
									// If no user name was saved, the row is stored with an empty
									// string as mobileNo.
									acctName = set.getString("userName", "");

									ContentValues values = new ContentValues();

									values.put("mobileNo", acctName);
									values.put("punchtype", "punchin");
									values.put("time_date", currentDateandTime);
									values.put("createdat", currentDate);
									values.put("issubmited", "false");
									values.put("lattitude", lattitude);
									values.put("longitude", longitude);
									// The row's _id comes from autoincrement; the returned row id
									// is not checked, and the helper is closed right after the
									// insert.
									dbHelper.getWritableDatabase()
											.insert(DbHelper.ATTENDENCE_TABLE_NAME,
													null, values);
									dbHelper.close();

									Intent intent = new Intent(
											TimeActivity.this,
											MenuActivity.class);
									// CLEAR_TASK with NEW_TASK removes this activity and the rest
									// of the back stack, so Back from the menu cannot return here.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);

								}
							});
					// Cancel: dismiss the dialog
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int id) {
									// cancel dialog
									dialog.cancel();
								}
							});
					// create alert dialog

					AlertDialog alert = builder.create();
					// show alert
					alert.show();

				} else {
					// Punch-out path: it is the same as the punch-in path, except for the dialog
					// text, the stored punchtype "punchout", and resetting the flag to true with
					// the label In.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					currentDateandTime = sdf.format(new Date());

					SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
					TimeActivity.this.time = time.format(new Date());

					SimpleDateFormat createdDate = new SimpleDateFormat(
							"dd/MM/yy");
					currentDate = createdDate.format(new Date());

					punchtext.setText(TimeActivity.this.time);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							TimeActivity.this);
					builder.setMessage("Punch Out time "
							+ TimeActivity.this.time);
					builder.setCancelable(true);

					// OK: store the punch out and return to the menu
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									SharedPreferences.Editor editor = settings
											.edit();
									// Setting the flag back to true makes the next visit start
									// with a punch In again.
									editor.putBoolean("come", true);
									editor.commit();

									punchbutton.setText("In");

									set = getApplicationContext()
											.getSharedPreferences(PREFS, MODE_PRIVATE);
									acctName = set.getString("userName", "");

									ContentValues values = new ContentValues();

									values.put("mobileNo", acctName);
									values.put("punchtype", "punchout");
									values.put("time_date", currentDateandTime);
									values.put("createdat", currentDate);
									values.put("issubmited", "false");
									values.put("lattitude", lattitude);
									values.put("longitude", longitude);
									dbHelper.getWritableDatabase()
											.insert(DbHelper.ATTENDENCE_TABLE_NAME,
													null, values);
									dbHelper.close();

									Intent intent = new Intent(
											TimeActivity.this,
											MenuActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
					// Cancel: dismiss the dialog
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int id) {
									// cancel dialog
									dialog.cancel();
								}
							});
					// create alert dialog
					AlertDialog alert = builder.create();

					// show alert
					alert.show();
				}
			}
		});

	}

	/**
	 * Uses GPS when that provider is enabled, otherwise network; it takes only the last known fix
	 * and requests no updates. If neither provider is enabled or no fix exists, the static
	 * coordinates keep their previous values.
	 */
	public void getlocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null) {
			boolean isGpslocation = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkLocation = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGpslocation)
				location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			else if (isNetworkLocation)
				location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (location != null) {
				lattitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}

	}

	/**
	 * Refreshes the static latitude from the stored Location if there is one and logs it;
	 * otherwise it returns the last stored value, 0.0 at first.
	 */
	public double getLatitude() {

		if (location != null) {
			lattitude = location.getLatitude();

			Log.i("LAT ", "" + lattitude);
		}
		return lattitude;
	}

	/**
	 * Same as getLatitude for longitude, without logging.
	 */
	public double getLongitude() {

		if (location != null) {
			longitude = location.getLongitude();
		}
		return longitude;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; Back always opens the menu on a cleared task instead
		// of just finishing.
		Intent intent = new Intent(this, MenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.time, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Up delegates to onBackPressed and action_time opens PunchListActivity; both cases then
		// return whatever the superclass returns.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_time:
			Intent intent = new Intent(this, PunchListActivity.class);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}

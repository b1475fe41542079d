/*
 * Lets a user enter a scheme report and store it on the device. A group spinner picks one of four
 * fixed scheme lists; each scheme spinner listener records the chosen scheme code and name. The
 * user can enter an amount or quantity and a description, and can attach a camera or gallery
 * photo, which onActivityResult turns into bytes held in bMapArray. Confirming starts a worker
 * thread that calls submitRecord to insert a row into the local mobile_trans table, shows progress
 * and outcome in notification 0, and clears the form on success. The menu also offers sign-out,
 * which wipes the saved login preferences and removes the account.
 */
package com.vellazo.report.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vellazo.report.dao.ServerAccessor;
import com.vellazo.report.dao.ServerAccessorImpl;
import com.vellazo.report.login.LoginActivity;
import com.vellazo.report.login.R;
import com.vellazo.report.logs.LogActivity;
import com.vellazo.report.utils.DbHelper;
import com.vellazo.report.utils.Group;
import com.vellazo.report.utils.Menu;
import com.vellazo.report.utils.MobileTrans;
import com.vellazo.report.utils.Record;
import com.vellazo.report.utils.TestTask;
import com.vellazo.report.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as the group spinner's listener; each scheme spinner gets its own anonymous listener, bound
 * to the list for the current group.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements OnItemSelectedListener {

	AccountManager mAccountManager;

	/**
	 * Read from preferences in initialize, defaulting to empty; acctName is stored as the record's
	 * mobile number and passed to TestTask along with acctType.
	 */
	private String acctName = null;
	private String acctType = null;
	SharedPreferences settings;
	/**
	 * Holds the userName and acctType keys, and signout clears the whole file.
	 */
	public static final String PREFS = "LoginPrefs";
	Account account;

	private Spinner groupSpinner, schemeSpinner;
	SpinnerAdapter spinnerAdapter;
	ArrayList<Group> groupList;
	ArrayList<Group> schemeList1, schemeList2, schemeList3, schemeList4;
	private EditText amountField, description;
	private ImageView image;
	/**
	 * schemeId, scheme and schemeName are written only by the scheme spinner listeners installed
	 * in onItemSelected.
	 */
	private int schemeId = 0;
	private String scheme = null;
	MobileTrans mobileTrans;
	// Test Menu
	Menu menu;
	private MenuItem menuItem;
	private static final String TAG = MainActivity.class.getSimpleName();

	boolean isGPSEnabled = false;

	private String schemeName = null;
	int progressStatus = 0;
	Bitmap bMap = null, bMapTemp = null;
	/**
	 * bMapArray holds the attached photo's bytes; bMapArrayTemp is the reference the worker thread
	 * submits.
	 */
	byte[] bMapArray = null, bMapArrayTemp = null;
	// Latitude
	double lat = 0, lon = 0;
	public static double LATITUDE, LONGITUDE;

	StringBuilder senderLocation = null;
	ServerAccessor serverAccessor;
	Record record;
	Gson gson;

	DbHelper dbHelper;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	protected static final int TAKE_PICTURE = 1;
	protected static final int SELECT_PICTURE = 2;

	private String selectedImagePath;

	Location location;
	protected LocationManager locationManager;
	GPSTracker gps;

	/**
	 * Filled by getlocation from the last known fix and passed to submitRecord; they stay 0.0 when
	 * no fix was available.
	 */
	public static double lattitude;
	public static double longitude;
	TextView amt_txt;

	// Notifications
	NotificationManager notificationManager;

	/**
	 * Written on the worker thread and read in the UI runnable: -1 is insert failure, 0 is failed
	 * validation, anything else is a row id.
	 */
	long result = 0;

	// Notification Sound

	Uri soundUri = RingtoneManager
			.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

	// Notification
	final NotificationCompat.Builder mNotification = new NotificationCompat.Builder(
			this).setContentTitle("NBIL MKTG Reporting")
			.setContentText("Processing Data ...")
			.setSmallIcon(R.drawable.ic_action_appicon2);

	/**
	 * Location is read once here, after the form is built, so every report uses the fix available
	 * when the screen opened.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Quantity or Amount Text

		amt_txt = (TextView) findViewById(R.id.QtyAmtText);

		// Lattitude & Longitude

		senderLocation = new StringBuilder();
		// Set up the action bar.
		setupActionBar();
		initialize();

		getlocation();
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {

		// Show the Up button in the action bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * populateList must run before the adapter is built, because the adapter is handed groupList.
	 */
	private void initialize() {
		dbHelper = new DbHelper(this);
		mAccountManager = AccountManager.get(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		settings = getApplicationContext().getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);

		acctName = settings.getString("userName", "");
		acctType = settings.getString("acctType", "");

		// Used only by signout, to remove this account from AccountManager.
		account = new Account(acctName, acctType);

		populateList();

		// Spinner
		groupSpinner = (Spinner) findViewById(R.id.group);
		schemeSpinner = (Spinner) findViewById(R.id.scheme);
		image = (ImageView) findViewById(R.id.image);

		spinnerAdapter = new SpinnerAdapter(MainActivity.this,
				R.layout.spinner_group_row, groupList);
		groupSpinner.setAdapter(spinnerAdapter);
		// The spinner's initial selection also reaches this listener, so the first group's scheme
		// list is installed without user action.
		groupSpinner.setOnItemSelectedListener(this);

		// Test Menu

		menu = new Menu();

		menu.setId("0");
		menu.setName("Test1");

		menu.setId("1");
		menu.setName("Test2");
	}

	private void populateList() {
		groupList = new ArrayList<Group>();

		// onItemSelected maps these codes to scheme lists: ABS to schemeList1, CD to schemeList2,
		// OTH to schemeList3, OS to schemeList4.
		groupList.add(new Group("ABS", "Advance Booking Scheme"));
		groupList.add(new Group("CD", "Cash Discount"));
		groupList.add(new Group("OTH", "Others"));
		groupList.add(new Group("OS", "Outstanding"));

		// Scheme List 1

		schemeList1 = new ArrayList<Group>();

		schemeList1.add(new Group("ABSBAJ", "Advance Booking Scheme Bajra"));
		schemeList1.add(new Group("ABSBHD", "Advance Booking Scheme Bhendi"));
		schemeList1.add(new Group("ABSCOR", "Advance Booking Scheme Coriander"));
		schemeList1.add(new Group("ABSCOT", "Advance Booking Scheme Cotton"));
		schemeList1.add(new Group("ABSJOR", "Advance Booking Scheme Jowar"));
		schemeList1.add(new Group("ABSMAZ", "Advance Booking Scheme Maize"));
		schemeList1.add(new Group("ABSMUS", "Advance Booking Scheme Mustard"));
		schemeList1.add(new Group("ABSONI", "Advance Booking Scheme Onion"));
		schemeList1.add(new Group("ABSPAD", "Advance Booking Scheme Paddy"));
		schemeList1.add(new Group("ABSWCW",
				"Advance Booking Scheme Win Chi Win"));
		schemeList1.add(new Group("ABSWHT", "Advance Booking Scheme Wheat"));

		// Scheme List 2

		schemeList2 = new ArrayList<Group>();

		schemeList2.add(new Group("CDBAJ", "Cash Discount Bajra"));
		schemeList2.add(new Group("CDBHD", "Cash Discount Bhendi"));
		schemeList2.add(new Group("CDCOR", "Cash Discount Corainder"));
		schemeList2.add(new Group("CDCOT", "Cash Discount Cotton"));
		schemeList2.add(new Group("CDJOR", "Cash Discount Jowar"));
		schemeList2.add(new Group("CDMAZ", "Cash Discount Maize"));
		schemeList2.add(new Group("CDMUS", "Cash Discount Mustard"));
		schemeList2.add(new Group("CDONI", "Cash Discount Onion"));
		schemeList2.add(new Group("CDPAD", "Cash Discount Paddy"));
		schemeList2.add(new Group("CDWCW", "Cash Discount Win Chi Win"));
		schemeList2.add(new Group("CDWHT", "Cash Discount Wheat"));

		// Scheme List 3

		schemeList3 = new ArrayList<Group>();

		schemeList3.add(new Group("FD", "Field Day"));
		schemeList3.add(new Group("FV", "Field Visit"));
		schemeList3.add(new Group("MFD", "Mega Field Day"));
		schemeList3.add(new Group("DA", "Daily Activity"));

		// Scheme List 4

		schemeList4 = new ArrayList<Group>();

		// The only entry, so choosing the Outstanding group always submits scheme OS.
		schemeList4.add(new Group("OS", "Outstanding"));

	}

	// Image Selection
	public void selectImage(View v) {
		// The labels also serve as the keys compared in onClick, so renaming one means changing
		// both places.
		final CharSequence[] options = { "Take Photo", "Choose from Gallery",
				"Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setIcon(R.drawable.ic_action_picture);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Take Photo")) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// The camera writes the full image to temp.jpg at the external storage root;
					// the TAKE_PICTURE branch looks up that name and deletes the file after
					// compressing it.
					File f = new File(Environment.getExternalStorageDirectory(),
							"temp.jpg");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					Log.i(TAG, "PATH IS : " + Uri.fromFile(f));

					startActivityForResult(intent, TAKE_PICTURE);
				} else if (options[item].equals("Choose from Gallery")) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(intent, SELECT_PICTURE);
				} else if (options[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	// End Image Selection

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * value stays true for the cases handled here; only the default case asks super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection

		boolean value = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			break;

		// Reload Menu
		case R.id.refresh:

			// Kept in a field so the task can be given the item; on Honeycomb and later its action
			// view is replaced with action_layout while the task runs.
			menuItem = item;

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				menuItem.setActionView(R.layout.action_layout);
				menuItem.expandActionView();
			} else {
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				Log.e(TAG, "currentapiVersion : " + currentapiVersion);
			}
			TestTask task = new TestTask();
			task.execute(menuItem, acctName, acctType);

			break;
		// Sign Out Option
		case R.id.sign_out:
			// signout runs on a worker thread behind a non-cancelable dialog; dismiss follows the
			// try, so it runs whether signout succeeds or throws.
			final ProgressDialog ringProgressDialog = ProgressDialog.show(this,
					"Please Wait ", "Signing out ...", true);

			ringProgressDialog.setCancelable(false);
			new Thread(new Runnable() {
				@Override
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

		// Allow super to handle items if the ID is not the Home button.
		default:
			value = super.onOptionsItemSelected(item);
			break;

		}
		return value;

	}

	/**
	 * Clears every key in LoginPrefs and removes the account without waiting for the result (null
	 * callback and handler). It then opens LoginActivity and finishes, so Back does not return to
	 * this form.
	 */
	public void signout() {

		Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
		mAccountManager.removeAccount(account, null, null);
		startActivity(loginIntent);
		finish();
	}

	// Spinner List

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		// Uses the selected item id as an index into groupList, which holds only while the adapter
		// reports each row's position as its id.
		int groupId = (int) groupSpinner.getSelectedItemId();

		String groupCode = groupList.get(groupId).getCode();
		// The Outstanding scheme sets "Amount" again once its scheme is selected.
		amt_txt.setText("Quantity");

		if (groupCode.equals("ABS")) {

			// Each branch swaps in its own adapter and listener, and the listener must index the
			// same list the adapter shows, or a row would resolve to another group's scheme.
			spinnerAdapter = new SpinnerAdapter(MainActivity.this,
					R.layout.spinner_group_row, schemeList1);

			schemeSpinner.setAdapter(spinnerAdapter);
			schemeSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {

							// The same id-as-index rule applies here. scheme holds the code that
							// gets submitted, and schemeName holds the name shown in the confirmation
							// dialog.
							schemeId = (int) schemeSpinner.getSelectedItemId();

							scheme = schemeList1.get(schemeId).getCode();

							schemeName = schemeList1.get(schemeId)
									.getName();

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

		} else if (groupCode.equals("CD")) {

			spinnerAdapter = new SpinnerAdapter(MainActivity.this,
					R.layout.spinner_group_row, schemeList2);

			schemeSpinner.setAdapter(spinnerAdapter);
			schemeSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {

							schemeId = (int) schemeSpinner.getSelectedItemId();

							// For example, the third row has id 2, so scheme becomes "CDCOR" and
							// schemeName "Cash Discount Corainder".
							scheme = schemeList2.get(schemeId).getCode();

							schemeName = schemeList2.get(schemeId).getName();

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

		} else if (groupCode.equals("OTH")) {

			spinnerAdapter = new SpinnerAdapter(MainActivity.this,
					R.layout.spinner_group_row, schemeList3);

			schemeSpinner.setAdapter(spinnerAdapter);
			schemeSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {

							schemeId = (int) schemeSpinner.getSelectedItemId();
							scheme = schemeList3.get(schemeId).getCode();
							schemeName = schemeList3.get(schemeId).getName();
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

		} else if (groupCode.equals("OS")) {

			spinnerAdapter = new SpinnerAdapter(MainActivity.this,
					R.layout.spinner_group_row, schemeList4);

			schemeSpinner.setAdapter(spinnerAdapter);
			schemeSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {

							schemeId = (int) schemeSpinner.getSelectedItemId();
							scheme = schemeList4.get(schemeId).getCode();
							schemeName = schemeList4.get(schemeId).getName();
							amt_txt.setText("Amount");

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

		} else {

			// Reached only for a group code outside the four checked above; populateList's codes
			// all match one of them.
			Toast.makeText(MainActivity.this, "Error Occured !",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	// End Spinner List

	// Image Convert
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or pick returns another result code and leaves the current image
		// untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {

				// Getting The Path

				Uri selectedImageUri = data.getData();

				selectedImagePath = getPath(selectedImageUri);

				// Create a bitmap for thumbnail preview
				BitmapFactory.Options o = new BitmapFactory.Options();
				// The first pass reads only the image's dimensions into o and returns no bitmap.
				o.inJustDecodeBounds = true;

				try {
					InputStream in = getContentResolver().openInputStream(
							selectedImageUri);
					BitmapFactory.decodeStream(in, null, o);
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				// Default Scale is 1
				int scale = 1;
				// Halves both sides while each half stays at least 240. For a 2000x1500 image:
				// 1000x750 (scale 2), then 500x375 (scale 4), then 250x187 fails the check, so
				// scale is 4. A failed bounds pass leaves nonpositive sizes and scale 1.
				while (true) {
					if (width_tmp / 2 < 240 || height_tmp / 2 < 240)
						break;
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}

				// Return Calculated Image

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				// The second pass decodes a new stream, subsampled by the power-of-two scale found
				// above.
				o2.inSampleSize = scale;

				bMap = null;
				try {
					InputStream in = getContentResolver().openInputStream(
							selectedImageUri);
					bMap = BitmapFactory.decodeStream(in, null, o2);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A pick that can't be read or decoded leaves the current image in place.
				if (bMap == null) {
					return;
				}

				// The preview is rebuilt from the same bytes that submitRecord will store.
				bMapArray = Utility.getBytes(bMap);
				bMap = Utility.getPhoto(bMapArray);
				image.setImageBitmap(bMap);

			} else if (requestCode == TAKE_PICTURE) {
				// Scans the external storage root for the temp.jpg file named in selectImage's
				// EXTRA_OUTPUT.
				File f = new File(Environment.getExternalStorageDirectory()
						.toString());
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}

				try {

					// Any exception skips the delete and the assignments after it, so the earlier
					// image and bytes stay in place.
					bMap = Utility.compressImage(f.getAbsolutePath());

					f.delete();
					bMapArray = Utility.getBytes(bMap);
					image.setImageBitmap(bMap);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	// Path
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// This resolves a gallery Uri to a file path through the DATA column, reading only the
		// first row. A document provider's Uri has no DATA column and gives null.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndex(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return column_index == -1 ? null : cursor.getString(column_index);
	}

	// End Image Convert

	// Send Feedback

	public void sendFeedback(View button) {
		// Group
		int groupId = (int) groupSpinner.getSelectedItemId();
		// Same id-as-index rule as onItemSelected.
		String groupName = groupList.get(groupId).getName();

		// Amount
		amountField = (EditText) findViewById(R.id.amount);
		// The amount is captured before the dialog opens, so edits made while it is showing are
		// not submitted; the description, by contrast, is read when OK is pressed.
		final String amount = amountField.getText().toString();

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("Order Confirmation!");
		builder1.setMessage("Group: " + groupName + "\n\nScheme: " + schemeName + "\n\n"
				+ amt_txt.getText().toString() + ": " + amount);
		builder1.setCancelable(true);
		builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Desc

				lat = 0.0;
				lon = 0.0;
				// Cleared before each submission so an earlier run's row id cannot be read as this
				// run's outcome.
				result = 0;

				description = (EditText) findViewById(R.id.description);
				final String desc = description.getText().toString();

				Intent intent = new Intent(MainActivity.this, LogActivity.class);

				// Tapping the notification opens LogActivity; FLAG_UPDATE_CURRENT updates any
				// existing PendingIntent with request code 0 instead of creating another.
				final PendingIntent pIntent = PendingIntent.getActivity(
						MainActivity.this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// Progress Bar
				final ProgressDialog ringProgressDialog = ProgressDialog.show(
						MainActivity.this, "Please wait ...", "Processing Data ",
						true);

				ringProgressDialog.setCancelable(false);
				// The database insert runs off the UI thread; dialog and notification updates
				// after it go through runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {

							// Notification Code
							mNotification.setContentIntent(pIntent)
									.setProgress(0, 0, true);
							notificationManager.notify(0,
									mNotification.build());

							// The worker submits the array referenced here, whatever bMapArray is
							// later set to.
							bMapArrayTemp = bMapArray;

							// Save the record locally
							result = submitRecord(scheme, amount, desc,
									lattitude, longitude,
									senderLocation.toString(), bMapArrayTemp);

							Log.i("Info", " Result ! : " + result);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									ringProgressDialog.dismiss();

									if (result == -1 || result == 0) {

										mNotification.setProgress(0, 0, false)
												.setContentText("Failed !")
												.setAutoCancel(true)
												.setSound(soundUri);
										notificationManager.notify(0,
												mNotification.build());

									} else {

										// Runs only on success, so a failed entry stays on screen
										// to be corrected and sent again.
										reset();

										mNotification.setProgress(0, 0, false)
												.setContentText("Successful !")
												.setAutoCancel(true)
												.setSound(soundUri);
										notificationManager.notify(0,
												mNotification.build());

									}
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		});
		builder1.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert11 = builder1.create();
		alert11.show();
	}

	/**
	 * Returns the new row id, 0 when the amount or scheme is empty (after flagging the amount
	 * field), or -1 when SQLiteDatabase.insert fails.
	 */
	public long submitRecord(String feedbackType, String amount, String desc,
			double lat, double lon, String senderLocation, byte[] bMapArray) {
		long rowId = 0;
		record = new Record();
		serverAccessor = new ServerAccessorImpl();

		// Serializes only fields marked with @Expose, and writes null fields instead of dropping
		// them.
		gson = new GsonBuilder().serializeNulls()
				.excludeFieldsWithoutExposeAnnotation().create();

		if (!amount.equals("") && !feedbackType.equals("")) {

			record.setMobileNo(acctName);
			record.setSchemeCode(feedbackType);
			record.setAmount(amount);
			record.setDescription(desc);
			record.setLatitude(lat);
			record.setLongitude(lon);
			record.setSenderLocation("Location Not Available");
			record.setImage(bMapArray);

			gson.toJson(record);

			// Opens the writable database through DbHelper and inserts the ContentValues that
			// Record builds for the mobile_trans table.
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			rowId = db.insert("mobile_trans", null,
					record.getContentValues());

		} else {
			// This method runs on the worker thread, so the field error is posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					amountField.setError("Required Field !");
				}
			});
		}

		return rowId;
	}

	/**
	 * Prefers GPS when it is enabled, otherwise the network provider. It reads only the last known
	 * fix and requests no updates, and a null fix leaves the static coordinates as they were.
	 */
	public void getlocation() {

		locationManager = (LocationManager) this
				.getSystemService(LOCATION_SERVICE);

		if (locationManager != null) {
			boolean gpsIsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean networkIsEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (gpsIsEnabled) {
				location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} else if (networkIsEnabled) {
				location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (location != null) {
				lattitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
	}

	/**
	 * Sends the same text to two numbers; it touches amountField directly, so it must be called on
	 * the UI thread.
	 */
	public void sendSMSLatLong(String desc, String amount,
			final String feedbackType, double lat, double lon) {

		if (!amount.equals("") && !feedbackType.equals("")) {
			String lattiude = "lat:" + lat;
			String longitude = "long:" + lon;

			Log.i("lattiude ", "" + lattiude);
			Log.i("longitude ", "" + longitude);
			sendSMS("05550100001", desc, amount, feedbackType, lattiude,
					longitude);
			sendSMS("5550100002", desc, amount, feedbackType, lattiude,
					longitude);
			System.out.println(" Feed Back");
			amountField.setText("");
		} else {
			amountField.setError("Required Field !");
		}
	}

	/**
	 * For feedbackType "CDBAJ", amount "500", desc "ok", lat "lat:12.5" and lon "long:77.1", the
	 * text is "CDBAJ 500 ok lat:12.5  long:77.1". With null sent and delivery intents, no status
	 * is reported back.
	 */
	public void sendSMS(String phoneNumber, String desc, String amount,
			String feedbackType, String lat, String lon) {

		String data = feedbackType + " " + amount + " " + desc;

		String yourPosition = " " + lat + "  " + lon;

		SmsManager smsManager = SmsManager.getDefault();

		smsManager.sendTextMessage(phoneNumber, null, data + yourPosition,
				null, null);
	}

	// Exit Application ...
	public void exitApp(View button) {
		System.exit(0);
		finish();

	}

	/**
	 * Returns the form to its opening state and drops the photo bytes, so the next report has no
	 * image unless a new one is attached.
	 */
	public void reset() {
		System.out.println(" In Reset ()");
		// Reset Buttons
		amountField.setText("");
		description.setText("");
		groupSpinner.setSelection(0);
		schemeSpinner.setSelection(0);
		bMapArray = null;
		bMap = null;
		image.setImageResource(R.drawable.ic_action_picture1);
		senderLocation = new StringBuilder();

	}

}

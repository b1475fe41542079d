/*
 * Tests of the New report screen, plus helpers that other tests share. openNewReport sets which
 * location providers are on, starts New report from the menu and builds MainActivity from the
 * intent it started. submit fills in the form, confirms the alert and waits for the progress
 * dialog to close. takePhoto writes a camera photo and reports the camera result. The tests check
 * the saved mobile_trans row and the result notification, that a report cannot start with both
 * providers off or be saved without an amount, that gallery pictures are read from both kinds of
 * content address, and Up navigation.
 */
package com.vellazo.report.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellazo.report.AppTest;
import com.vellazo.report.login.R;
import com.vellazo.report.logs.LogActivity;
import com.vellazo.report.menu.MenuActivity;
import com.vellazo.report.var.ProviderGeneral;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

public class ReportTest extends AppTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Opens New report from the menu with the given providers on; null when it does not open. */
	public static MainActivity openNewReport(boolean gps, boolean network) throws Exception {
		// The providers are set on the application's LocationManager before the menu is built.
		// GPSTracker.canGetLocation is true when either provider is on.
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		click(menu, "New report");
		// Waits for the menu's dialog to close, then takes whatever was started; when nothing was
		// started the method returns null.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		Intent next = shadowOf(menu).getNextStartedActivity();
		return next == null ? null : Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/**
	 * Picks the group and scheme by position, types the amount and description, confirms, and
	 * waits for the save to end.
	 */
	public static void submit(MainActivity main, int group, int scheme, String amount, String description)
			throws Exception {
		((Spinner) main.findViewById(R.id.group)).setSelection(group);
		// Idling after choosing the group lets work posted for that choice run before a scheme
		// position is chosen.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) main.findViewById(R.id.scheme)).setSelection(scheme);
		((EditText) main.findViewById(R.id.amount)).setText(amount);
		((EditText) main.findViewById(R.id.description)).setText(description);
		click(main, "Submit");
		// Submit asks for confirmation, and its positive button goes ahead with the save.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the latest dialog is the save's progress dialog. Once it is hidden, the
		// save or its failure has finished.
		Dialog progress = ShadowDialog.getLatestDialog();
		await(() -> !progress.isShowing());
	}

	/** A photo as a camera app leaves it: temp.jpg in the external storage root. */
	public static void takePhoto(MainActivity main) throws Exception {
		// mkdirs is called because the external storage root may not exist yet.
		File root = Environment.getExternalStorageDirectory();
		root.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(root, "temp.jpg"))) {
			// A blank 600 by 500 bitmap saved as a JPEG at quality 90. If Utility.compressImage
			// decoded it, 600 by 500 would halve once to 300 by 250 (scale 2); a second halving
			// would give 150 by 125, which is under 240.
			Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The data intent is null. newReportIsSavedWithPhoto expects the image to reach the row
		// and temp.jpg to be gone after the save.
		main.onActivityResult(MainActivity.TAKE_PICTURE, Activity.RESULT_OK, null);
	}

	public static String notificationText() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification with id 0, or null when none has been posted.
		Notification notification = shadowOf(manager).getNotification(0);
		return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void newReportIsSavedWithPhoto() throws Exception {
		signIn();
		MainActivity main = openNewReport(true, false);
		takePhoto(main);
		// With group position 1 and scheme position 2 the saved schemeCode is expected to be
		// CDCOR.
		submit(main, 1, 2, "500", "ten bags");
		assertEquals("Successful !", notificationText());

		Cursor cursor = rows(ProviderGeneral.CONTENT_URI);
		assertEquals(1, cursor.getCount());
		assertEquals(NUMBER, cursor.getString(cursor.getColumnIndex("mobileNo")));
		assertEquals("CDCOR", cursor.getString(cursor.getColumnIndex("schemeCode")));
		// The test reads qtyAmount as an int, although Record carries it as a String.
		assertEquals(500, cursor.getInt(cursor.getColumnIndex("qtyAmount")));
		assertEquals("ten bags", cursor.getString(cursor.getColumnIndex("description")));
		assertEquals(0, cursor.getInt(cursor.getColumnIndex("isSubmited")));
		assertNotNull(cursor.getString(cursor.getColumnIndex("dateTime")));
		assertNotNull(cursor.getBlob(cursor.getColumnIndex("image")));
		cursor.close();
		// After a save the amount field is cleared and temp.jpg is deleted, ready for the next
		// report.
		assertEquals("", ((EditText) main.findViewById(R.id.amount)).getText().toString());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "temp.jpg").exists());
	}

	@Test
	public void newReportNeedsLocationAndAmount() throws Exception {
		signIn();
		// With both providers off New report does not start; network alone is enough to open it.
		assertNull(openNewReport(false, false));
		MainActivity main = openNewReport(false, true);
		// The amount is empty, so the field shows an error, the notification reads Failed ! and no
		// row is stored. For group position 3 the label reads Amount.
		submit(main, 3, 0, "", "nothing typed");

		assertEquals("Amount", ((TextView) main.findViewById(R.id.QtyAmtText)).getText().toString());
		assertEquals("Required Field !", ((EditText) main.findViewById(R.id.amount)).getError().toString());
		assertEquals("Failed !", notificationText());
		assertEquals(0, rows(ProviderGeneral.CONTENT_URI).getCount());
	}

	@Test
	public void galleryPhotoIsSavedFromContentUri() throws Exception {
		signIn();
		MainActivity main = openNewReport(true, false);
		final File photo = new File(app.getCacheDir(), "gallery.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentProvider gallery = new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// A document provider's address has no file path column.
				MatrixCursor cursor = new MatrixCursor(new String[] {
						uri.getPath().startsWith("/document/") ? OpenableColumns.DISPLAY_NAME : MediaStore.Images.Media.DATA });
				// Whichever column the address asks for, its single row holds the file path. This
				// covers one address that has a path column and one that does not.
				cursor.addRow(new Object[] { photo.getPath() });
				return cursor;
			}

			// Every address opens the same file read only, so a picture read as a stream gives the
			// same bytes.
			public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
				return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
			}

			public String getType(Uri uri) {
				return "image/jpeg";
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		gallery.attachInfo(app, info);
		ShadowContentResolver.registerProviderInternal("media", gallery);
		// One media address and one document address. Each is picked, then saved as its own
		// report, using the address as the description.
		for (String picked : new String[] { "content://media/external/images/media/7",
				"content://media/document/image%3A7" }) {
			main.onActivityResult(MainActivity.SELECT_PICTURE, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
			submit(main, 0, 0, "3", picked);
		}

		Cursor cursor = rows(ProviderGeneral.CONTENT_URI);
		// The loop is a do-while because rows already leaves the cursor on the first row; each of
		// the two rows must carry image bytes.
		do {
			assertNotNull(cursor.getBlob(cursor.getColumnIndex("image")));
		} while (cursor.moveToNext());
		assertEquals(2, cursor.getCount());
	}

	@Test
	public void upGoesToMenu() throws Exception {
		signIn();
		// Up for both screens is expected to resolve to MenuActivity, the parent that NavUtils
		// reads from each activity's manifest entry.
		for (Class<? extends Activity> screen : java.util.Arrays.asList(MainActivity.class, LogActivity.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			assertEquals(MenuActivity.class.getName(),
					NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
		}
	}
}

/*
 * Robolectric tests of the time sheet, with two helpers that SyncTest reuses. openTimeSheet turns
 * on GPS at a fixed place and opens the screen from the menu, and punch taps the punch button and
 * answers its dialog. One test punches in, then out, and checks the two stored rows and the punch
 * list. The other cancels and checks that nothing was stored.
 */
package com.vellazo.report.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.vellazo.report.AppTest;
import com.vellazo.report.login.R;
import com.vellazo.report.menu.MenuActivity;
import com.vellazo.report.var.ProviderGeneral;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class TimeSheetTest extends AppTest {

	/** Opens the time sheet from the menu, the GPS provider on at a known place. */
	public static TimeActivity openTimeSheet() throws Exception {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Enables the GPS provider in the shadow, then feeds it the location the punch rows are
		// checked against.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// 12.5 and 77.25 are exact in binary, so their text is "12.5" and "77.25" with no rounding
		// digits.
		location.setLatitude(12.5);
		location.setLongitude(77.25);
		shadowOf(locationManager).simulateLocation(location);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		click(menu, "Time sheet");
		// The menu does not start the time sheet within the click, so the test waits until an
		// intent is queued.
		await(() -> shadowOf(menu).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(TimeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** Taps the punch button, answers the dialog, and returns what the screen started. */
	public static Intent punch(TimeActivity time, int answer) {
		time.findViewById(R.id.btn_punch).performClick();
		// BUTTON_POSITIVE confirms the punch and BUTTON_NEGATIVE cancels it, as the two tests
		// show.
		ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the screen started nothing, as after a cancel.
		return shadowOf(time).getNextStartedActivity();
	}

	@Test
	public void punchInThenOutAndList() throws Exception {
		signIn();
		TimeActivity time = openTimeSheet();
		// With no punch stored the button reads "In"; after a punch-in, a fresh screen reads
		// "Out".
		assertEquals("In", ((Button) time.findViewById(R.id.btn_punch)).getText().toString());
		assertEquals(MenuActivity.class.getName(), punch(time, AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());

		time = openTimeSheet();
		assertEquals("Out", ((Button) time.findViewById(R.id.btn_punch)).getText().toString());
		punch(time, AlertDialog.BUTTON_POSITIVE);

		Cursor cursor = rows(ProviderGeneral.CONTENT_URI_ATTENDENCE);
		assertEquals(2, cursor.getCount());
		assertEquals(NUMBER, cursor.getString(cursor.getColumnIndex("mobileNo")));
		assertEquals("punchin", cursor.getString(cursor.getColumnIndex("punchtype")));
		String timeDate = cursor.getString(cursor.getColumnIndex("time_date"));
		// time_date holds a four-digit year, month and day joined by dashes, then hours and
		// minutes. createdat holds three two-digit groups split by slashes.
		assertTrue(timeDate.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertTrue(cursor.getString(cursor.getColumnIndex("createdat")).matches("\\d\\d/\\d\\d/\\d\\d"));
		assertEquals("false", cursor.getString(cursor.getColumnIndex("issubmited")));
		assertEquals("12.5", cursor.getString(cursor.getColumnIndex("lattitude")));
		assertEquals("77.25", cursor.getString(cursor.getColumnIndex("longitude")));
		// Rows come back in the order they were punched, so the second is the punch-out.
		cursor.moveToNext();
		assertEquals("punchout", cursor.getString(cursor.getColumnIndex("punchtype")));
		cursor.close();

		shadowOf(time).clickMenuItem(R.id.action_time);
		ListView list = listOf(PunchListActivity.class, shadowOf(time).getNextStartedActivity());
		// Row 0 shows the type, the same time_date as the stored row, and "Pending" while
		// issubmited is "false".
		assertEquals(2, list.getCount());
		View row = row(list, 0);
		assertEquals("punchin", text(row, R.id.textView1));
		assertEquals(timeDate, text(row, R.id.textView2));
		assertEquals("Pending", text(row, R.id.textView3));
	}

	@Test
	public void cancelAddsNoPunch() throws Exception {
		signIn();
		TimeActivity time = openTimeSheet();
		punch(time, AlertDialog.BUTTON_NEGATIVE);

		// A cancel stores no row and leaves the button at "In".
		assertEquals(0, rows(ProviderGeneral.CONTENT_URI_ATTENDENCE).getCount());
		assertEquals("In", ((Button) time.findViewById(R.id.btn_punch)).getText().toString());
	}
}

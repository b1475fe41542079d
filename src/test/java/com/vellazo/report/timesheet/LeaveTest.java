/*
 * Robolectric tests of the leave screen. One applies a leave and checks the stored row and the
 * leave list; the other walks the date and duration rules and checks that no row was written.
 * openLeave and pickDate are public so SyncTest can make a leave the same way. pickDate works
 * through the real date picker dialog, so the field text it returns is in whatever format the
 * screen writes.
 */
package com.vellazo.report.timesheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.vellazo.report.AppTest;
import com.vellazo.report.login.R;
import com.vellazo.report.menu.MenuActivity;
import com.vellazo.report.var.ProviderGeneral;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LeaveTest extends AppTest {

	public static LeaveActivity openLeave() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		click(menu, "Apply leave");
		// The leave screen is built from the intent the menu started, so it gets the extras a real
		// tap would give it.
		return Robolectric.buildActivity(LeaveActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** Sets a date field through its picker, the given number of days from today. */
	public static String pickDate(LeaveActivity leave, int field, int days) {
		// Calendar.add rolls over month and year ends, so one day past the last of a month lands
		// on the first of the next.
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, days);
		leave.findViewById(field).performClick();
		// The cast relies on the click having made a date picker the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at 0 as DatePicker's do, so the month passes through unchanged.
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Runs the picker's posted callback so the field holds its text before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((EditText) leave.findViewById(field)).getText().toString();
	}

	@Test
	public void leaveIsAppliedAndListed() throws Exception {
		signIn();
		LeaveActivity leave = openLeave();
		((Spinner) leave.findViewById(R.id.spinner1)).setSelection(1);
		String from = pickDate(leave, R.id.editText2, 1);
		String to = pickDate(leave, R.id.editText3, 2);
		((EditText) leave.findViewById(R.id.editText1)).setText("fever");
		click(leave, "Apply");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Leave applied", ShadowToast.getTextOfLatestToast());
		// After applying, the screen starts the menu.
		Intent menu = shadowOf(leave).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		Cursor cursor = rows(ProviderGeneral.CONTENT_URI_LEAVE);
		assertEquals(1, cursor.getCount());
		assertEquals(NUMBER, cursor.getString(cursor.getColumnIndex("mobileNo")));
		assertEquals("SL", cursor.getString(cursor.getColumnIndex("leavetype")));
		assertEquals(from, cursor.getString(cursor.getColumnIndex("leavefromdate")));
		assertEquals(to, cursor.getString(cursor.getColumnIndex("leavetodate")));
		assertEquals("fever", cursor.getString(cursor.getColumnIndex("description")));
		assertEquals("Full day", cursor.getString(cursor.getColumnIndex("duration")));
		String createdAt = cursor.getString(cursor.getColumnIndex("createdat"));
		assertEquals("false", cursor.getString(cursor.getColumnIndex("issubmited")));
		cursor.close();

		// The list row shows the full type name, the time stored in createdat and "Pending" while
		// issubmited is "false".
		shadowOf(leave).clickMenuItem(R.id.action_leave);
		View row = row(listOf(LeaveListActivity.class, shadowOf(leave).getNextStartedActivity()), 0);
		assertEquals("Sick Leave", text(row, R.id.textView1));
		assertEquals(createdAt, text(row, R.id.textView2));
		assertEquals("Pending", text(row, R.id.textView3));
	}

	@Test
	public void leaveDateRulesStoreNothing() throws Exception {
		signIn();
		LeaveActivity leave = openLeave();
		EditText from = (EditText) leave.findViewById(R.id.editText2);
		EditText to = (EditText) leave.findViewById(R.id.editText3);

		// With both dates empty, the error lands on the from field first; the to field is checked
		// only once from is set.
		click(leave, "Apply");
		assertEquals("Enter From Date", from.getError().toString());
		pickDate(leave, R.id.editText2, 0);
		click(leave, "Apply");
		assertEquals("Enter To Date", to.getError().toString());

		// Yesterday as the start is refused through the toast.
		pickDate(leave, R.id.editText2, -1);
		pickDate(leave, R.id.editText3, 1);
		click(leave, "Apply");
		assertEquals("from date should be greater than current date", ShadowToast.getTextOfLatestToast());

		// From two days ahead and to one day ahead puts the end before the start.
		pickDate(leave, R.id.editText2, 2);
		click(leave, "Apply");
		assertEquals("To date should be greater than From date", ShadowToast.getTextOfLatestToast());

		// A start of today passes the start rule, since this reaches the duration check. With to
		// one day ahead, the leave spans two days.
		pickDate(leave, R.id.editText2, 0);
		((Spinner) leave.findViewById(R.id.spinner2)).setSelection(1);
		// Spinner selection is delivered through the main looper, so idling lets the screen see
		// the new duration before Apply.
		shadowOf(Looper.getMainLooper()).idle();
		click(leave, "Apply");
		assertEquals("Invalid duration for multiple days", ShadowToast.getTextOfLatestToast());

		// None of the refused applies stored a row.
		assertEquals(0, rows(ProviderGeneral.CONTENT_URI_LEAVE).getCount());
	}
}

/*
 * Tests of the Logs screen. Reports are saved through New report, then the list is checked row by
 * row: quantity, description, submission text, and either a decoded photo or the placeholder
 * image. Clicking a row with a photo opens a dialog that shows it, and clicking a row without one
 * shows a toast. openLogs is public and static so that other tests can reach Logs in the same way.
 */
package com.vellazo.report.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.vellazo.report.AppTest;
import com.vellazo.report.login.R;
import com.vellazo.report.main.MainActivity;
import com.vellazo.report.main.ReportTest;
import com.vellazo.report.menu.MenuActivity;
import com.vellazo.report.sync.SyncTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LogTest extends AppTest {

	/** Opens Logs from the menu. */
	public static ListView openLogs() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		click(menu, "Logs");
		// The menu may start Logs from posted work, so the test waits for the intent before
		// building the screen from it.
		await(() -> shadowOf(menu).peekNextStartedActivity() != null);
		return listOf(LogActivity.class, shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void logsShowSavedReportsAndTheirPhotos() throws Exception {
		signIn();
		// GPS is on and network is off, which is enough for New report to open.
		MainActivity main = ReportTest.openNewReport(true, false);
		ReportTest.takePhoto(main);
		ReportTest.submit(main, 0, 0, "12", "with photo");
		// Group and scheme are chosen by spinner position. The two saves give two rows, and the
		// test expects them in the order they were made.
		ReportTest.submit(main, 2, 1, "3", "no photo");

		ListView list = openLogs();
		assertEquals(2, list.getCount());
		View withPhoto = row(list, 0);
		View noPhoto = row(list, 1);
		assertEquals("Qty/Amt : 12", text(withPhoto, R.id.txt_qtyAmt));
		assertEquals("Description : with photo", text(withPhoto, R.id.txt_desc));
		assertEquals("Submited : Not Yet", text(withPhoto, R.id.txt_isSubmited));
		assertTrue(((ImageView) withPhoto.findViewById(R.id.img_image)).getDrawable() instanceof BitmapDrawable);
		assertEquals(R.drawable.image_not_available,
				shadowOf(((ImageView) noPhoto.findViewById(R.id.img_image)).getDrawable()).getCreatedFromResId());

		list.performItemClick(withPhoto, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(((ImageView) dialog.findViewById(R.id.imageView1)).getDrawable());
		list.performItemClick(noPhoto, 1, 1);
		assertEquals("No Image Available", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Runs with SyncTest's ShadowSyncManager in place, since this test uses the Refresh menu item.
	 */
	@Test
	@Config(shadows = SyncTest.ShadowSyncManager.class)
	public void emptyTableShowsEmptyListUntilRefreshFindsReports() throws Exception {
		signIn();
		// Logs is built before any report exists, so its list starts empty and only Refresh can
		// show the report made afterwards.
		ActivityController<LogActivity> logs = Robolectric.buildActivity(LogActivity.class).setup();
		assertEquals(0, ((ListView) logs.get().findViewById(R.id.listView1)).getCount());
		ReportTest.submit(ReportTest.openNewReport(true, false), 2, 1, "3", "made later");

		shadowOf(logs.get()).clickMenuItem(R.id.refresh);
		// Idling lets the work the refresh posted reach the list before its count is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) logs.get().findViewById(R.id.listView1);
		assertEquals(1, list.getCount());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("No Image Available", ShadowToast.getTextOfLatestToast());
	}
}

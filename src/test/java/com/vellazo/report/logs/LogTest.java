package com.vellazo.report.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.vellazo.report.AppTest;
import com.vellazo.report.login.R;
import com.vellazo.report.main.MainActivity;
import com.vellazo.report.main.ReportTest;
import com.vellazo.report.menu.MenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LogTest extends AppTest {

	/** Opens Logs from the menu. */
	public static ListView openLogs() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		click(menu, "Logs");
		await(() -> shadowOf(menu).peekNextStartedActivity() != null);
		return listOf(LogActivity.class, shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void logsShowSavedReportsAndTheirPhotos() throws Exception {
		signIn();
		MainActivity main = ReportTest.openNewReport(true, false);
		ReportTest.takePhoto(main);
		ReportTest.submit(main, 0, 0, "12", "with photo");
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

	@Test
	public void emptyTableShowsEmptyList() throws Exception {
		signIn();
		assertEquals(0, openLogs().getCount());
	}
}

/*
 * Robolectric tests of the app's sync path. makeOneOfEach creates one report, one punch and one
 * leave through their screens. sync() then binds the app's sync-adapter service and runs one pass
 * while the test waits for its finish callback. The asserts read the calls kept by the SoapServer
 * in the inherited server field, and the submitted flags in the content provider. Each sync test
 * calls signIn() before making anything.
 */
package com.vellazo.report.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;
import com.vellazo.report.AppTest;
import com.vellazo.report.dao.ServerAccessorImpl;
import com.vellazo.report.login.R;
import com.vellazo.report.logs.LogTest;
import com.vellazo.report.main.MainActivity;
import com.vellazo.report.main.ReportTest;
import com.vellazo.report.menu.MenuActivity;
import com.vellazo.report.timesheet.LeaveActivity;
import com.vellazo.report.timesheet.LeaveTest;
import com.vellazo.report.timesheet.PunchListActivity;
import com.vellazo.report.timesheet.TimeSheetTest;
import com.vellazo.report.var.ProviderGeneral;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import stub.SoapServer;

/**
 * The shadows list puts the nested class below in place of Robolectric's default ContentResolver
 * shadow for every test in this class.
 */
@Config(shadows = SyncTest.ShadowSyncManager.class)
public class SyncTest extends AppTest {

	/** Answers isSyncPending from the queued requests, as the sync manager would; Robolectric lacks it. */
	@Implements(ContentResolver.class)
	public static class ShadowSyncManager extends ShadowContentResolver {
		@Implementation
		protected static boolean isSyncPending(Account account, String authority) {
			// Passing true makes getStatus create an empty status for an account and authority
			// never requested, so that case answers false instead of failing on null.
			return getStatus(account, authority, true).syncRequests > 0;
		}
	}

	/** A report, a punch and a leave, made on their screens. */
	private void makeOneOfEach() throws Exception {
		MainActivity main = ReportTest.openNewReport(true, false);
		// "ten bags" is the description later looked for inside the record the server kept.
		ReportTest.submit(main, 0, 0, "12", "ten bags");
		TimeSheetTest.punch(TimeSheetTest.openTimeSheet(), AlertDialog.BUTTON_POSITIVE);
		LeaveActivity leave = LeaveTest.openLeave();
		// Both dates are one day ahead, a single-day leave. A start before today is refused, and
		// equal dates pass the to-after-from rule, as LeaveTest shows.
		LeaveTest.pickDate(leave, R.id.editText2, 1);
		LeaveTest.pickDate(leave, R.id.editText3, 1);
		click(leave, "Apply");
		// Confirms the leave in its dialog; idling the main looper then runs what the click
		// posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The sync manager's part: bind the app's sync service and run its adapter to the end. */
	private void sync() throws Exception {
		Intent bind = new Intent("android.content.SyncAdapter")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first service this app declares for the sync-adapter action, and throws
		// if there is none.
		String service = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(bind, 0)
				.get(0).serviceInfo.name;
		// Creating the service and calling onBind directly gives the adapter binder in-process, so
		// calls on it are plain method calls.
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric
				.buildService(Class.forName(service).asSubclass(android.app.Service.class), bind).create().get()
				.onBind(bind));
		final CountDownLatch finished = new CountDownLatch(1);
		// The framework's sync adapter binder ignores startSync from a caller that is not the
		// system uid, so the shadow binder reports that uid.
		ShadowBinder.setCallingUid(Process.SYSTEM_UID);
		// The adapter runs the pass on its own thread and reports through this context; only
		// onFinished is used here.
		adapter.startSync(new ISyncContext.Stub() {
			public void sendHeartbeat() {
			}

			public void onFinished(SyncResult result) {
				finished.countDown();
			}
		}, ProviderGeneral.AUTHORITY, account(), new Bundle());
		// Bounds the wait at 30 seconds, so a pass that never finishes fails the test instead of
		// hanging it.
		assertTrue(finished.await(30, TimeUnit.SECONDS));
	}

	/**
	 * Reads a column with no cursor move before getString. It relies on rows() leaving the cursor
	 * on its first row; each test here makes one row per table.
	 */
	private String submitted(Uri uri, String column) {
		Cursor cursor = rows(uri);
		return cursor.getString(cursor.getColumnIndex(column));
	}

	@Test
	public void refreshSyncsEverythingOnce() throws Exception {
		signIn();
		makeOneOfEach();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Menu options = new MenuBuilder(menu);
		menu.onCreateOptionsMenu(options);
		MenuItem refresh = options.findItem(R.id.refresh);
		menu.onOptionsItemSelected(refresh);
		await(() -> refresh.getActionView() == null);
		// Robolectric records requestSync without running any adapter. The refresh is therefore
		// seen as exactly one queued request, and the pass itself is run by sync().
		assertEquals(1, ShadowContentResolver.getStatus(account(), ProviderGeneral.AUTHORITY).syncRequests);

		sync();
		// The server keeps putMobileTrans, attendenceTrans and leaveTrans calls but not login. So
		// 3 is one report, one punch and one leave, and the index checks below fix that send
		// order.
		assertEquals(3, server.kept.size());
		assertEquals("putMobileTrans", server.kept.get(0).get("operation"));
		assertTrue(server.kept.get(0).get("record").contains("\"description\":\"ten bags\""));
		assertEquals("punchin", server.kept.get(1).get("punchtype"));
		assertEquals("leaveTrans", server.kept.get(2).get("operation"));
		// The report table flags with "1"/"0" in isSubmited; the attendance and leave tables use
		// "true"/"false" in issubmited.
		assertEquals("1", submitted(ProviderGeneral.CONTENT_URI, "isSubmited"));
		assertEquals("true", submitted(ProviderGeneral.CONTENT_URI_ATTENDENCE, "issubmited"));
		assertEquals("true", submitted(ProviderGeneral.CONTENT_URI_LEAVE, "issubmited"));
		ListView logs = LogTest.openLogs();
		assertEquals("Submited : Yes", text(row(logs, 0), R.id.txt_isSubmited));
		assertEquals("Submited", text(row(listOf(PunchListActivity.class, null), 0), R.id.textView3));

		// A second pass over rows already flagged sends nothing, so the kept count stays at 3.
		sync();
		assertEquals(3, server.kept.size());
	}

	@Test
	public void unsentRowsStayWhenServerIsDownOrRefuses() throws Exception {
		signIn();
		makeOneOfEach();
		// With the server stopped every call fails to connect, so all three rows must stay
		// unflagged.
		server.stop();
		sync();
		assertEquals("0", submitted(ProviderGeneral.CONTENT_URI, "isSubmited"));
		assertEquals("false", submitted(ProviderGeneral.CONTENT_URI_ATTENDENCE, "issubmited"));
		assertEquals("false", submitted(ProviderGeneral.CONTENT_URI_LEAVE, "issubmited"));

		// Port 0 lets the system pick a free port, so the property is set to the new server's URL.
		// Only NUMBER's password is known to it.
		server = new SoapServer(0, Collections.singletonMap(NUMBER, PASSWORD));
		System.setProperty("report.server.url", server.url());
		// With a wrong stored password, putMobileTrans gets a fault. attendenceTrans and
		// leaveTrans check no password and are kept: 2 calls, report "0", punch "true".
		AccountManager.get(RuntimeEnvironment.getApplication()).setPassword(account(), "wrong");
		sync();
		assertEquals(2, server.kept.size());
		assertEquals("0", submitted(ProviderGeneral.CONTENT_URI, "isSubmited"));
		assertEquals("true", submitted(ProviderGeneral.CONTENT_URI_ATTENDENCE, "issubmited"));
	}

	@Test
	public void aFailedCallGivesNoEarlierReply() throws Exception {
		// Each failing call follows a successful one on the same accessor, so a null shows the
		// earlier reply was not handed back again.
		ServerAccessorImpl accessor = new ServerAccessorImpl();
		assertNotNull(accessor.Login(NUMBER, PASSWORD, "device"));
		assertNull(accessor.Login(NUMBER, "wrong", "device"));
		// The server always answers putMobileTrans with "false", even when it keeps the call.
		assertEquals("false", accessor.PutTransactions(NUMBER, PASSWORD, "{}"));
		assertNull(accessor.PutTransactions(NUMBER, "wrong", "{}"));
		// GetTransactions is no operation the server answers, so it gets a fault and null.
		assertNull(accessor.GetTransactions(NUMBER, PASSWORD));
	}
}

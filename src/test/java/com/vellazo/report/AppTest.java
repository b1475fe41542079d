/*
 * Base class for the Robolectric tests. Before each test it starts a SoapServer, given a map that
 * pairs both test numbers with PASSWORD, and publishes its address in the report.server.url system
 * property. After each test it stops the server and clears the property. The helpers drive screens
 * the way a user would: they find a view by its text, click it, idle the main looper, and poll
 * until work on the app's own threads has finished.
 */
package com.vellazo.report;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellazo.report.login.LoginActivity;
import com.vellazo.report.login.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.SoapServer;

/** Runs each test against the server stand-in on this machine, with a way to sign in and tap. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String NUMBER = "5550100";
	public static final String OTHER_NUMBER = "5550199";
	public static final String PASSWORD = "secret";
	public static final String ACCOUNT_TYPE = "com.vellazo.report";
	protected SoapServer server;

	@Before
	public void startServer() throws Exception {
		Map<String, String> passwords = new HashMap<String, String>();
		passwords.put(NUMBER, PASSWORD);
		passwords.put(OTHER_NUMBER, PASSWORD);
		server = new SoapServer(0, passwords);
		// Set before any screen is built in a test, so the address is in place for every sign-in.
		System.setProperty("report.server.url", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared so that one test's address does not carry into the next test.
		System.clearProperty("report.server.url");
	}

	protected Account account() {
		return new Account(NUMBER, ACCOUNT_TYPE);
	}

	/** Signs in on the launcher screen, as a person would; returns the screen it started. */
	protected Intent signIn() throws Exception {
		return signIn(NUMBER);
	}

	protected Intent signIn(String number) throws Exception {
		// setup runs the activity up to resumed, so onCreate has already checked LoginPrefs. This
		// helper therefore needs a run with no kept sign-in, or the form fields are absent.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.number)).setText(number);
		((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
		click(login, "Sign in");
		// The screen finishes only on a successful sign-in, so a wrong number or password makes
		// this wait fail after the timeout.
		await(() -> login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}

	/** Every row of a table, the cursor on the first. */
	public static Cursor rows(Uri uri) {
		// The caller must close the cursor. On an empty table moveToFirst returns false and the
		// cursor stays before the first row.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	/** The list a list screen shows when started with the given intent. */
	public static ListView listOf(Class<? extends Activity> screen, Intent intent) {
		return (ListView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.listView1);
	}

	public static View row(ListView list, int position) {
		// Asks the adapter for a new row view with nothing to recycle, so the row is built even
		// though the list was never laid out.
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, String text) {
		withText(activity.getWindow().getDecorView(), text).performClick();
		// Idling runs whatever the click posted to the main looper before the method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View withText(View view, String text) {
		// contentEquals compares characters, so styled or non-String text still matches. The walk
		// is depth first and returns the first match, or null when no view matches.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for work the app runs on its own threads, idling the main looper meanwhile. */
	public static void await(Callable<Boolean> done) throws Exception {
		// The deadline is 15000 ms. The condition is polled every 20 ms, and the main looper is
		// idled in between so that toasts, dismissals and finish calls posted from worker threads
		// can run.
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

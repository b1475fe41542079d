/*
 * Tests of signing in and out, run through the real screen against the server AppTest starts.
 * After a sign-in they check the kept state in three places: LoginPrefs, the account with its
 * password and cached user token, and the next activity started. They also cover Authenticator
 * signing in again with the stored password, empty or wrong input that leaves the screen open, the
 * shortcut to the menu when a number is kept, and sign-out from the menu.
 */
package com.vellazo.report.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.vellazo.report.AppTest;
import com.vellazo.report.menu.MenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

	/**
	 * These fields are built for each test instance from the application Robolectric creates for
	 * that test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final AccountManager accounts = AccountManager.get(app);
	private final SharedPreferences prefs = app.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);

	@Test
	public void signInKeepsAccountAndOpensMenu() throws Exception {
		Intent menu = signIn();
		Account account = account();

		assertEquals(NUMBER, prefs.getString("userName", null));
		assertEquals(ACCOUNT_TYPE, prefs.getString("acctType", null));
		assertEquals(PASSWORD, accounts.getPassword(account));
		assertNotNull(accounts.peekAuthToken(account, "user"));
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
	}

	@Test
	public void authenticatorSignsInAgainWithStoredPassword() throws Exception {
		signIn();
		Authenticator authenticator = new Authenticator(app);

		assertNotNull(authenticator.getAuthToken(null, account(), "user", null).getString(AccountManager.KEY_AUTHTOKEN));
		// Only the stored password changes, which shows that getAuthToken reads it on each call:
		// the same account now gets a null token.
		accounts.setPassword(account(), "wrong");
		assertNull(authenticator.getAuthToken(null, account(), "user", null).getString(AccountManager.KEY_AUTHTOKEN));
	}

	@Test
	public void wrongPasswordOrEmptyFieldStaysOnSignIn() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText number = (EditText) login.findViewById(R.id.number);
		EditText password = (EditText) login.findViewById(R.id.password);

		number.setText(NUMBER);
		// Only the number is filled in, so validation stops at the password and no progress dialog
		// is ever shown.
		click(login, "Sign in");
		assertEquals("Required Field !", password.getError().toString());
		assertNull(ShadowDialog.getLatestDialog());

		password.setText("wrong");
		click(login, "Sign in");
		// The toast is posted from the worker thread, so the test waits for it instead of checking
		// at once.
		await(() -> "Sign in failed !".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals(0, accounts.getAccountsByType(ACCOUNT_TYPE).length);
		assertNull(prefs.getString("userName", null));
	}

	@Test
	public void signedInNumberGoesStraightToMenu() throws Exception {
		signIn();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// The userName kept by the first sign-in makes onCreate finish during setup without
		// showing the form.
		assertTrue(again.isFinishing());
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void signOutFromMenuClearsAccount() throws Exception {
		signIn();
		final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

		shadowOf(menu).clickMenuItem(R.id.sign_out);
		await(() -> menu.isFinishing());

		// Sign-out is expected to empty LoginPrefs completely, remove the account and start the
		// sign-in screen.
		assertTrue(prefs.getAll().isEmpty());
		assertEquals(0, accounts.getAccountsByType(ACCOUNT_TYPE).length);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Launcher and sign-in screen. onCreate looks in LoginPrefs for a userName, and when one is kept
 * it hands over to MenuActivity without showing the form. signIn checks both fields, then calls
 * the server on a worker thread behind a progress dialog that cannot be cancelled. A null token
 * shows a toast on the UI thread. A token goes to signedIn, which stores the account and the prefs
 * and opens the menu.
 */
package com.vellazo.report.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vellazo.report.dao.ServerAccessorImpl;
import com.vellazo.report.menu.MenuActivity;

/**
 * Launcher screen. Signs the number in against the server, keeps the account and LoginPrefs,
 * then opens the menu. A number already kept in LoginPrefs goes straight to the menu.
 */
public class LoginActivity extends Activity {

	/**
	 * ProfileActivity and the tests open the same file name, so renaming it here alone would split
	 * the kept sign-in state.
	 */
	public static final String PREFS = "LoginPrefs";
	SharedPreferences settings;
	private EditText numberField, passwordField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getApplicationContext().getSharedPreferences(PREFS,
				MODE_PRIVATE);
		// The empty default means nothing is kept. The return stops onCreate before
		// setContentView, so the fields stay unset on this path.
		if (!settings.getString("userName", "").equals("")) {
			startActivity(new Intent(this, MenuActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		numberField = (EditText) findViewById(R.id.number);
		passwordField = (EditText) findViewById(R.id.password);
	}

	public void signIn(View button) {
		final String number = numberField.getText().toString();
		final String password = passwordField.getText().toString();
		// The number is checked first, so when both fields are empty only the number field shows
		// the error.
		if (number.equals("")) {
			numberField.setError("Required Field !");
			return;
		}
		if (password.equals("")) {
			passwordField.setError("Required Field !");
			return;
		}
		// Read on the UI thread and captured as final for the worker.
		final String secureId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this,
				"Please Wait ", "Signing in ...", true);
		ringProgressDialog.setCancelable(false);
		// The server call blocks, so it runs off the main thread. An exception is only printed,
		// which leaves the screen open with no toast.
		new Thread(new Runnable() {
			public void run() {
				try {
					String token = new ServerAccessorImpl().Login(number,
							password, secureId);
					if (token == null) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(LoginActivity.this,
										"Sign in failed !", Toast.LENGTH_SHORT)
										.show();
							}
						});
					} else {
						// On this path signedIn, including startActivity and finish, runs on the
						// worker thread.
						signedIn(number, password, token);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after a token, a null token or a caught Exception, so the dialog is
				// dismissed in each of those cases.
				ringProgressDialog.dismiss();
			}
		}).start();
	}

	// The account and LoginPrefs are written before the menu starts, since every screen reads
	// userName and acctType from LoginPrefs.
	private void signedIn(String number, String password, String token) {
		String accountType = getString(R.string.account_type);
		Account account = new Account(number, accountType);
		AccountManager accountManager = AccountManager.get(this);
		// The account is named by the number. The password is kept so that
		// Authenticator.getAuthToken can sign in again, and the token is cached under the type
		// user.
		accountManager.addAccountExplicitly(account, password, null);
		accountManager.setAuthToken(account, "user", token);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userName", number);
		editor.putString("acctType", accountType);
		// commit writes synchronously, so the prefs are on disk before MenuActivity starts.
		editor.commit();
		startActivity(new Intent(this, MenuActivity.class));
		finish();
	}
}

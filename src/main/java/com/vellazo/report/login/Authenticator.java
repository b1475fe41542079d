/*
 * Serves the account manager for the app's account type. addAccount does not sign in itself: it
 * returns an intent for LoginActivity that carries the caller's response. getAuthToken signs in
 * again on the server with the account name, the password the account manager holds and the
 * device's ANDROID_ID, and returns whatever token comes back. The other callbacks return null.
 */
package com.vellazo.report.login;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.vellazo.report.dao.ServerAccessorImpl;

/**
 * The authenticator of the app's account type. A new account is made by signing in on
 * LoginActivity; a token is had by signing in again with the account's stored password.
 */
public class Authenticator extends AbstractAccountAuthenticator {

	/**
	 * Used for the account manager, the LoginActivity intent and the content resolver that gives
	 * ANDROID_ID.
	 */
	private final Context mContext;

	public Authenticator(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		// The response goes into the intent under KEY_ACCOUNT_AUTHENTICATOR_RESPONSE so that the
		// sign-in screen can answer the caller that asked for the account.
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
				response);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options) {
		// This is the password signedIn stored with addAccountExplicitly. No cached token is
		// looked at, so each call makes a fresh sign-in that blocks the calling thread.
		String password = AccountManager.get(mContext).getPassword(account);
		String token = new ServerAccessorImpl().Login(account.name, password,
				Settings.Secure.getString(mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID));
		// The token is put in as is; SignInTest expects a null KEY_AUTHTOKEN once the stored
		// password is wrong.
		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		result.putString(AccountManager.KEY_AUTHTOKEN, token);
		return result;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,
			String accountType) {
		return null;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options) {
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,
			Account account, String[] features) {
		return null;
	}
}

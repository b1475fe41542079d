/*
 * Reads the signed-in number from LoginPrefs, shows it, and loads the profile_trans row for that
 * number through the provider into the name and branch fields. isSaved records whether such a row
 * exists. save then updates that row by number, or inserts one and sets isSaved, so a second save
 * on the same screen updates rather than inserts again.
 */
package com.vellazo.report.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellazo.report.login.R;
import com.vellazo.report.var.ProviderGeneral;

/**
 * Shows the signed-in number with its name and branch, kept in profile_trans through the
 * provider: the first save inserts the row, later saves update it.
 */
public class ProfileActivity extends Activity {

	public static final String PREFS = "LoginPrefs";
	/**
	 * Both the query and the update match on the mobile number, which is the only key this screen
	 * uses for its row.
	 */
	private static final String SELECTION = DbHelper.PROFILE_COL_MOBILE + " = ?";
	String acctName = null;
	private EditText nameField, branchField;
	boolean isSaved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		// This is an empty string when nobody is signed in; the query then looks for a row with an
		// empty number.
		acctName = getApplicationContext().getSharedPreferences(PREFS,
				MODE_PRIVATE).getString("userName", "");
		((TextView) findViewById(R.id.mobile)).setText(acctName);
		nameField = (EditText) findViewById(R.id.name);
		branchField = (EditText) findViewById(R.id.branch);

		Cursor cursor = getContentResolver().query(
				ProviderGeneral.CONTENT_URI_PROFILE, null, SELECTION,
				new String[] { acctName }, null);
		if (cursor != null) {
			// Only the first matching row is read; isSaved stays false when there is none.
			if (cursor.moveToFirst()) {
				isSaved = true;
				nameField.setText(cursor.getString(cursor
						.getColumnIndex(DbHelper.PROFILE_COL_NAME)));
				branchField.setText(cursor.getString(cursor
						.getColumnIndex(DbHelper.PROFILE_COL_BRANCH)));
			}
			cursor.close();
		}
	}

	public void save(View button) {
		ContentValues values = new ContentValues();
		values.put(DbHelper.PROFILE_COL_MOBILE, acctName);
		values.put(DbHelper.PROFILE_COL_NAME, nameField.getText().toString());
		values.put(DbHelper.PROFILE_COL_BRANCH, branchField.getText().toString());
		if (isSaved) {
			getContentResolver().update(ProviderGeneral.CONTENT_URI_PROFILE,
					values, SELECTION, new String[] { acctName });
		} else {
			getContentResolver().insert(ProviderGeneral.CONTENT_URI_PROFILE,
					values);
			isSaved = true;
		}
		Toast.makeText(this, "Profile saved", Toast.LENGTH_SHORT).show();
	}
}

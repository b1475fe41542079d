/*
 * Robolectric tests of the profile screen and the content provider. Two tests open Profile from
 * the menu, save name and branch, and check that there is one row per signed-in number. The third
 * inserts, queries and deletes straight through the ContentResolver. save() writes both fields and
 * taps Save, and text() reads any text view of the screen.
 */
package com.vellazo.report.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.vellazo.report.AppTest;
import com.vellazo.report.login.R;
import com.vellazo.report.menu.MenuActivity;
import com.vellazo.report.var.ProviderGeneral;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

	/** Opens Profile from the menu. */
	private static ProfileActivity openProfile() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		click(menu, "Profile");
		return Robolectric.buildActivity(ProfileActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static String text(ProfileActivity profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	private static void save(ProfileActivity profile, String name, String branch) {
		((EditText) profile.findViewById(R.id.name)).setText(name);
		((EditText) profile.findViewById(R.id.branch)).setText(branch);
		click(profile, "Save");
	}

	@Test
	public void profileIsSavedAndShownAgain() throws Exception {
		signIn();
		ProfileActivity profile = openProfile();
		// The mobile field is filled with the signed-in number before anything is saved.
		assertEquals(NUMBER, text(profile, R.id.mobile));
		save(profile, "Asha", "Pune");
		assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());

		profile = openProfile();
		assertEquals("Asha", text(profile, R.id.name));
		assertEquals("Pune", text(profile, R.id.branch));
		// Saving wrote exactly one profile row, which reopening reads back.
		assertEquals(1, rows(ProviderGeneral.CONTENT_URI_PROFILE).getCount());
	}

	@Test
	public void secondSaveUpdatesTheSameRow() throws Exception {
		signIn();
		save(openProfile(), "Asha", "Pune");
		// The second save changes only the branch, and the asserts show it updated the same row
		// rather than adding one.
		save(openProfile(), "Asha", "Nashik");
		Cursor cursor = rows(ProviderGeneral.CONTENT_URI_PROFILE);
		assertEquals(1, cursor.getCount());
		assertEquals("Nashik", cursor.getString(cursor.getColumnIndex("branch")));
		cursor.close();

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// After signing out and in with another number the name is empty, so profiles are kept per
		// number.
		menu.signout();
		signIn(OTHER_NUMBER);
		ProfileActivity other = openProfile();
		assertEquals(OTHER_NUMBER, text(other, R.id.mobile));
		assertEquals("", text(other, R.id.name));
	}

	@Test
	public void providerWorksOnTheTableItsUriNames() throws Exception {
		// No sign-in is needed here: the provider is used directly.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues report = new ContentValues();
		report.put("description", "kept");
		Uri reportRow = resolver.insert(ProviderGeneral.CONTENT_URI, report);
		ContentValues leave = new ContentValues();
		leave.put("leavetype", "Casual");
		// bulkInsert returns the count of rows added, 2 here.
		assertEquals(2, resolver.bulkInsert(ProviderGeneral.CONTENT_URI_LEAVE, new ContentValues[] { leave, leave }));
		leave.put("leavetype", "Sick");
		Uri leaveRow = resolver.insert(ProviderGeneral.CONTENT_URI_LEAVE, leave);
		assertEquals(3, rows(ProviderGeneral.CONTENT_URI_LEAVE).getCount());

		for (String[] row : new String[][] { { reportRow.toString(), "description", "kept" },
				{ leaveRow.toString(), "leavetype", "Sick" } }) {
			// A row URI returned by insert selects just that row, in its own table.
			Cursor one = resolver.query(Uri.parse(row[0]), null, null, null, null);
			assertEquals(1, one.getCount());
			one.moveToFirst();
			assertEquals(row[2], one.getString(one.getColumnIndex(row[1])));
		}
		// A null selection deletes every row of the leave table, 3 here, while the report table
		// keeps its 1 row.
		assertEquals(3, resolver.delete(ProviderGeneral.CONTENT_URI_LEAVE, null, null));
		assertEquals(1, rows(ProviderGeneral.CONTENT_URI).getCount());
	}
}

package com.vellazo.report.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.vellazo.report.AppTest;
import com.vellazo.report.login.R;
import com.vellazo.report.menu.MenuActivity;
import com.vellazo.report.var.ProviderGeneral;

import org.junit.Test;
import org.robolectric.Robolectric;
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
		assertEquals(NUMBER, text(profile, R.id.mobile));
		save(profile, "Asha", "Pune");
		assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());

		profile = openProfile();
		assertEquals("Asha", text(profile, R.id.name));
		assertEquals("Pune", text(profile, R.id.branch));
		assertEquals(1, rows(ProviderGeneral.CONTENT_URI_PROFILE).getCount());
	}

	@Test
	public void secondSaveUpdatesTheSameRow() throws Exception {
		signIn();
		save(openProfile(), "Asha", "Pune");
		save(openProfile(), "Asha", "Nashik");
		Cursor cursor = rows(ProviderGeneral.CONTENT_URI_PROFILE);
		assertEquals(1, cursor.getCount());
		assertEquals("Nashik", cursor.getString(cursor.getColumnIndex("branch")));
		cursor.close();

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.signout();
		signIn(OTHER_NUMBER);
		ProfileActivity other = openProfile();
		assertEquals(OTHER_NUMBER, text(other, R.id.mobile));
		assertEquals("", text(other, R.id.name));
	}
}

/*
 * Checks that the package's launch intent opens LoginActivity with the number field, the password
 * field and a Sign in control. It builds whichever activity the manifest names instead of
 * LoginActivity directly, so a change of launcher fails here. It does not extend AppTest, so this
 * test starts no server and does not set report.server.url before printing it.
 */
package com.vellazo.report.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.vellazo.report.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/** The README's start: the manifest's launcher opens the sign-in screen. */
	@Test
	public void launcherOpensSignInScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(LoginActivity.class, activity.getClass());
		assertNotNull((EditText) activity.findViewById(R.id.number));
		assertNotNull((EditText) activity.findViewById(R.id.password));
		assertNotNull(AppTest.withText(activity.getWindow().getDecorView(), "Sign in"));
		System.out.println("Started " + launcher.getName() + ", server " + System.getProperty("report.server.url"));
	}
}

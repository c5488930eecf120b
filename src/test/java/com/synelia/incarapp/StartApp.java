package com.synelia.incarapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.synelia.incarapp.activities.LoginActivity;
import com.synelia.incarapp.activities.StartingActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test: with the servers' replacement up, launches StartingActivity as the
 * launcher would and prints what the screen shows. With -Dlogin=username:password it then logs in
 * through the login screen and prints the screen that the login opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Screens.serverUp();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), StartingActivity.class.getName());
		StartingActivity start = Screens.open(StartingActivity.class, launcher).get();
		print(start);
		String login = System.getProperty("login");
		if (login != null) {
			// Limit 2 lets the password hold colons. A value with no colon leaves no account[1]
			// and throws.
			String[] account = login.split(":", 2);
			LoginActivity loginScreen = Screens.login(start, account[0], account[1]);
			print(loginScreen);
			// Peeked, because a failed login opens nothing here.
			Intent next = shadowOf(start).peekNextStartedActivity();
			if (next != null) {
				print(Screens.open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).get());
			}
		}
	}

	/** Prints the screen once what it shows has held for a second, as a driver would read it. */
	private static void print(Activity screen) throws InterruptedException {
		List<String> shown;
		// Reads the screen a second apart until two reads match, so late background results show
		// before printing. Never ends if the texts keep changing.
		do {
			shown = Screens.texts(screen);
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
		} while (!shown.equals(Screens.texts(screen)));
		System.out.println(screen.getClass().getSimpleName() + ": " + Screens.texts(screen));
	}
}

package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.synelia.incarapp.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	@Test
	public void loginOpensTheHomeScreenOfTheDriversCabType() {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		System.out.println(Screens.texts(start));
		LoginActivity login = Screens.login(start, "driver1", "secret1");
		System.out.println(Screens.texts(login) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		for (org.robolectric.shadows.ShadowLog.LogItem i : org.robolectric.shadows.ShadowLog.getLogs()) if (i.throwable != null || i.type >= 5) System.out.println(i.tag + " " + i.msg + " " + i.throwable);
		assertTrue(login.isFinishing());
		assertEquals(HomescreenActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}

package com.synelia.incarapp.activities;

import static org.junit.Assert.assertTrue;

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
	public void loggedOutShowsLoginAndRegister() {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		System.out.println(Screens.texts(start));
		assertTrue(Screens.texts(start).size() >= 2);
	}
}

/*
 * Drives the completed-jobs screen under Robolectric against the test server, which is started
 * once for the class. A driver with finished orders sees each order's pickup, drop, cost and
 * distance as consecutive texts, and the empty panel stays hidden. A driver with no finished
 * orders reaches the same screen from a different menu activity and sees the no-jobs message
 * instead.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.Arrays;
import java.util.List;

import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinishedOrderListTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	@Test
	public void completedJobsListsTheFinishedOrdersWithCostAndDistance() {
		HomescreenActivity home = OrdersListPagerActivityTest.home();
		Screens.tap(home, home.getString(R.string.menu_completed_jobs));
		FinishedOrderList finished = Screens.follow(home, FinishedOrderList.class);
		// The list fills in only after the screen opens, so the test waits for the pickup text
		// before taking a snapshot of the texts.
		Screens.await(() -> Screens.texts(finished).contains("Majestic, Bangalore"));
		List<String> texts = Screens.texts(finished);
		// The other offsets count from the pickup text. If the pickup is at index 4, the drop is
		// at 5, index 6 is skipped, and cost and distance are at 7 and 8.
		int row = texts.indexOf("Majestic, Bangalore");
		assertEquals(Arrays.asList("Malleshwaram, Bangalore"), texts.subList(row + 1, row + 2));
		assertEquals(Arrays.asList("Rs 180", "10.50 KM"), texts.subList(row + 3, row + 5));
		assertEquals(View.GONE, finished.findViewById(R.id.no_finished_orders).getVisibility());
	}

	@Test
	public void aDriverWithoutFinishedOrdersSeesTheEmptyPanel() {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		Screens.login(start, "driver2", "secret2");
		// This driver lands on the six-button menu instead of the home screen, so the completed
		// screen is reached through that menu's label.
		Menu6BtnsActivity menu = Screens.follow(start, Menu6BtnsActivity.class);
		Screens.tap(menu, menu.getString(R.string.menu1_completed));
		FinishedOrderList finished = Screens.follow(menu, FinishedOrderList.class);
		Screens.await(() -> Screens.texts(finished).contains(finished.getString(R.string.finished_no_jobs)));
	}
}

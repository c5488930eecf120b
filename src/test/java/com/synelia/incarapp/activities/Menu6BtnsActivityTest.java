/*
 * Checks the six-button driver menu reached after logging in, with driver2 by default and driver4
 * for the Hindi menu. Each button is tapped and the activity it starts is taken from the shadow
 * activity and checked by class and extras. The pending-orders count and the balance shown on the
 * menu are compared with values read straight from the server through
 * HomescreenActivityTest.server. Logging off must finish the menu, return to the starting screen
 * and make the old token get 401. The busy and free buttons are checked through the drawables of
 * their backgrounds.
 */
package com.synelia.incarapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.synelia.incarapp.LoginPreferences;
import com.synelia.incarapp.LogoutTaskTest;
import com.synelia.incarapp.R;
import com.synelia.incarapp.Screens;
import com.synelia.incarapp.application.IncarApp;
import com.synelia.utils.DecimalFormating;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class Menu6BtnsActivityTest {

	@BeforeClass
	public static void server() {
		Screens.serverUp();
	}

	private static Menu6BtnsActivity menu() {
		return menu("driver2", "secret2");
	}

	/**
	 * Opens a new StartingActivity, logs in with the given account and returns the menu that the
	 * login leads to; other test classes reuse it with their own accounts.
	 */
	static Menu6BtnsActivity menu(String username, String password) {
		StartingActivity start = Screens.open(StartingActivity.class, null).get();
		Screens.login(start, username, password);
		return Screens.follow(start, Menu6BtnsActivity.class);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call checks the next screen
	 * opened, in the order the buttons were tapped.
	 */
	private static Intent opened(Menu6BtnsActivity menu, Class<?> screen) {
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void eachButtonOpensItsScreenOrActs() throws Exception {
		Menu6BtnsActivity menu = menu();
		TextView count = (TextView) menu.findViewById(R.id.tv_new_jobs_count);
		// The expected count comes from the server at the time of the test, so the check holds
		// however many orders other tests have left pending.
		String pending = String.valueOf(HomescreenActivityTest.server(menu, "/orders/pending/count").getInt("count"));
		Screens.await(() -> count.getText().toString().equals(pending));

		Screens.tap(menu, menu.getString(R.string.menu1_new_jobs));
		// Both job buttons open the same pager; only the "tab" extra tells them apart, absent for
		// new jobs and "accepted" for the driver's own jobs.
		assertEquals(null, opened(menu, OrdersListPagerActivity.class).getStringExtra("tab"));
		Screens.tap(menu, menu.getString(R.string.menu1_my_jobs));
		assertEquals("accepted", opened(menu, OrdersListPagerActivity.class).getStringExtra("tab"));
		Screens.tap(menu, menu.getString(R.string.menu1_completed));
		opened(menu, FinishedOrderList.class);
		Screens.tap(menu, menu.getString(R.string.menu1_profile));
		assertTrue(opened(menu, RegistrationActivity.class).getBooleanExtra("edit", false));
		Screens.tap(menu, menu.getString(R.string.menu1_balance));
		opened(menu, BalanceActivity.class);
		Screens.tap(menu, menu.getString(R.string.menu1_mess));
		// The messages button opens no screen; it only shows this toast.
		assertEquals("MESSAGES", ShadowToast.getTextOfLatestToast());

		// Read before logging off, so the token can still be tried against the server afterwards.
		String token = RoboGuice.getInjector(menu).getInstance(LoginPreferences.class).getSsoToken();
		Screens.tap(menu, menu.getString(R.string.menu1_logoff));
		Screens.await(menu::isFinishing);
		opened(menu, StartingActivity.class);
		// A 401 for the old token means the logout ended the session on the server too.
		assertEquals(401, LogoutTaskTest.answerTo(token));
	}

	@Test
	public void aHindiSpeakingDriverGetsTheHindiMenu() {
		Menu6BtnsActivity menu = menu("driver4", "secret4");
		Button newJobs = (Button) menu.findViewById(R.id.btn_new_jobs);
		// Index 1 of getCompoundDrawables is the drawable above the text (the order is left, top,
		// right, bottom), which must come from the Hindi resource for this driver.
		assertEquals(R.drawable.hindi_iv_menu1_new_jobs, shadowOf(newJobs.getCompoundDrawables()[1]).getCreatedFromResId());
		newJobs.performClick();
		opened(menu, OrdersListPagerActivity.class);
	}

	@Test
	public void theBalanceShowsOnTheMenuAndOnItsScreen() throws Exception {
		Menu6BtnsActivity menu = menu();
		// Formatted the way the app formats it, so a current_balance from the server becomes the
		// string "Rs " followed by that number.
		String balance = "Rs " + DecimalFormating.getStringFormatted(
				HomescreenActivityTest.server(menu, "/cabs/balance").getDouble("current_balance"));
		TextView shown = (TextView) menu.findViewById(R.id.tv_balance_value);
		Screens.await(() -> shown.getText().toString().equals(balance));

		menu.findViewById(R.id.btn_balance).performClick();
		BalanceActivity screen = Screens.follow(menu, BalanceActivity.class);
		TextView amount = (TextView) screen.findViewById(R.id.balance);
		Screens.await(() -> amount.getText().toString().equals(balance));
	}

	/** Turned while it shows the balance, the balance screen keeps the currency of the cab. */
	@Test
	public void theBalanceScreenKeepsTheCabsCurrencyWhenTurned() {
		Menu6BtnsActivity menu = menu();
		((IncarApp) menu.getApplication()).getCabType().setCurrency("RM");
		menu.findViewById(R.id.btn_balance).performClick();
		ActivityController<BalanceActivity> screen = Screens.open(BalanceActivity.class, shadowOf(menu).getNextStartedActivity());
		Screens.await(() -> ((TextView) screen.get().findViewById(R.id.balance)).getText().toString().startsWith("RM "));
		screen.recreate();
		// After recreate the text starts out empty, so the test waits for any text before checking
		// that the prefix survived.
		Screens.await(() -> ((TextView) screen.get().findViewById(R.id.balance)).getText().length() > 0);
		assertTrue(((TextView) screen.get().findViewById(R.id.balance)).getText().toString().startsWith("RM "));
	}

	@Test
	public void busyAndFreeFollowTheServersAnswer() {
		Menu6BtnsActivity menu = menu();
		menu.findViewById(R.id.btn_free).performClick();
		// Free turns green at once, with no wait, while busy below changes only after the server
		// has answered.
		assertEquals(R.drawable.bg_green_shadow_normal, shadowOf(menu.findViewById(R.id.btn_free).getBackground()).getCreatedFromResId());
		menu.findViewById(R.id.btn_busy).performClick();
		Screens.await(() -> shadowOf(menu.findViewById(R.id.btn_busy).getBackground()).getCreatedFromResId() == R.drawable.bg_red_shadow);
		// Once busy is red, free must have gone grey, so exactly one of the two is lit.
		assertEquals(R.drawable.bg_dark_grey_shadow_normal, shadowOf(menu.findViewById(R.id.btn_free).getBackground()).getCreatedFromResId());

		menu.findViewById(R.id.btn_free).performClick();
		Screens.await(() -> shadowOf(menu.findViewById(R.id.btn_free).getBackground()).getCreatedFromResId() == R.drawable.bg_green_shadow_normal);
		assertEquals(R.drawable.bg_dark_grey_shadow_normal, shadowOf(menu.findViewById(R.id.btn_busy).getBackground()).getCreatedFromResId());
	}
}

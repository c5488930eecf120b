package com.synelia.incarapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.synelia.incarapp.activities.LoginActivity;
import com.synelia.incarapp.activities.StartingActivity;

import com.synelia.stubserver.StubServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests and the start share: the servers' replacement, waiting for the app's background
 * work as a driver waits for the screen, and reading a screen's texts.
 */
public final class Screens {

	/**
	 * Static helpers only; never instantiated.
	 */
	private Screens() {
	}

	public static void serverUp() {
		StubServer.ensureStarted();
	}

	/**
	 * Calls the servers' replacement as a customer's app (or the dispatcher) would, e.g.
	 * {@code customer("POST", "/orders", order)}, and answers its JSON.
	 */
	public static JSONObject customer(String method, String path, JSONObject body) throws Exception {
		// A body is always written, so body must not be null; an empty JSONObject sends "{}".
		HttpURLConnection connection = (HttpURLConnection) new URL("https://api.cabservice.example" + path).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// "\\A" reads the whole reply as one token. An empty reply makes next() throw instead of
		// returning "".
		Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		return new JSONObject(in.next());
	}

	/**
	 * Delivers a push as GCM would: the RECEIVE broadcast reaches GCMBroadcastReceiver, which
	 * starts the app's GCMIntentService; the started service then handles it as Android would.
	 */
	public static void push(String action, long orderId) {
		Application app = RuntimeEnvironment.getApplication();
		// Clears earlier starts so that the next started service is the one this push caused.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("action", action).putExtra("order_id", String.valueOf(orderId)));
		// Delivers the broadcast so the receiver has started the service before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric records started services but does not run them, so the intent service is
		// built and run here.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, while the app's tasks talk to the server.
	 */
	public static void await(Callable<Boolean> condition) {
		// Waits at most 20 seconds. An exception from the condition fails the test as an
		// AssertionError.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// The pause lets the app's background threads reach the server and post their
				// results to the main looper.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Reached only when time runs out.
		fail("the screen did not reach the expected state in time");
	}

	/**
	 * Opens the activity that another screen started, as Android would.
	 */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Consumes the next started activity. Any other type, or none, fails the test.
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " to be started, got " + next);
		}
		return open(type, next).get();
	}

	public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		// setup() runs the activity through create, start and resume, so its views are shown.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Taps the shown view that reads the text, as a driver would: the touch goes to the nearest
	 * clickable view that holds it.
	 */
	public static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			fail("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + texts(activity));
		}
		// Climbs to the nearest clickable ancestor. If there is none, the click goes to the root
		// view.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View find(View view, String text) {
		// A hidden view hides its whole subtree. The first match in depth-first order wins.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals also matches styled texts, whose CharSequence is not a String.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Logs in from the start screen through the login screen, and hands the login's result back
	 * to the start screen, which then opens the driver's menu. Answers the login screen.
	 */
	public static LoginActivity login(StartingActivity start, String username, String password) {
		// Set before the tap, so the start screen sees a device with GPS.
		shadowOf(start.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		tap(start, start.getString(R.string.btn_login));
		// Peeked, not taken: follow consumes it next, and receiveResult needs this same request.
		Intent request = shadowOf(start).peekNextStartedActivity();
		LoginActivity login = follow(start, LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// Counted before the click, so only a toast the login raises ends the wait.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.login).performClick();
		// Stops on any outcome: success finishes the login, failure shows a toast, and some
		// answers open another screen.
		await(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts || shadowOf(login).peekNextStartedActivity() != null);
		if (login.isFinishing()) {
			// Only a finished login has a result. Otherwise the start screen gets nothing back.
			shadowOf(start).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		}
		return login;
	}

	/**
	 * The texts of the shown views, in layout order.
	 */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

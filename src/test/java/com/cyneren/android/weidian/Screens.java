package com.cyneren.android.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.SplashActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.AuthApi;
import backend.ShopApi;

/** Drives the app's screens as a user would: follows started activities, finds views by text, waits for answers. */
public final class Screens {
	private static int mobiles = (int) (System.nanoTime() % 100000);
	private static final Map<Activity, ActivityController<?>> SHOWN = new HashMap<>();

	private Screens() {
	}

	/**
	 * Runs the main looper until the condition holds (loopj and xUtils answer through it), moving the app's clock on
	 * 20 ms a turn so that delayed messages come due; fails after 10 s of real time.
	 */
	public static void waitFor(BooleanSupplier done) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (true) {
			main.idleFor(20, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > deadline) {
				throw new AssertionError("condition not met within 10 s");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs what is due on the main looper now and within the given delay. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** Waits for the next activity that the app starts, checks its class, and brings it up with that intent. */
	public static <T extends Activity> T next(Class<T> expected) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		ActivityController<T> shown = Robolectric.buildActivity(expected, started[0]).setup();
		SHOWN.put(shown.get(), shown);
		return shown.get();
	}

	/** The screen comes back to the front (the ones above it closed): it pauses, stops, restarts and resumes. */
	public static void back(Activity a) {
		SHOWN.get(a).pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result the callee finished with to the screen that started it for a result. */
	public static void result(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next started intent, without bringing it up (for the dialer, a market, a picker...). */
	public static Intent nextIntent() {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Every shown text of the activity's window, in order. */
	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Every shown text under the view, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** The visible view showing exactly this text, in the given root. */
	public static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types the text into the field that shows this hint. */
	public static void type(Activity a, String hint, String text) {
		EditText field = field(a.getWindow().getDecorView(), hint);
		assertNotNull("no field hints \"" + hint + "\"", field);
		field.setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static EditText field(View v, String hint) {
		if (v instanceof EditText && v.getVisibility() == View.VISIBLE && hint.contentEquals(((EditText) v).getHint())) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText found = field(((ViewGroup) v).getChildAt(i), hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view with this text (or its nearest clickable parent, or its row in a list). */
	public static void tap(Activity a, String text) {
		tapIn(a.getWindow().getDecorView(), text);
	}

	/** Taps the view with this text in the dialog that shows last. */
	public static void tapInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		tapIn(d.getWindow().getDecorView(), text);
	}

	private static void tapIn(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view shows \"" + text + "\"", v);
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (!v.isClickable() && v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls the view down with a finger from its top, as pull-to-refresh wants. */
	public static void pullDown(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 600, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest toast's text (or the texts of its own view). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (ShadowToast.getTextOfLatestToast() == null && t != null && t.getView() != null) {
			return String.join(" ", texts(t.getView()));
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** A mobile number no other test uses. */
	public static String newMobile() {
		return String.format("139%08d", ++mobiles);
	}

	/**
	 * A registered shop, logged in as LoginActivity leaves it (preferences), brought from the launcher to the main
	 * screen.
	 * Returns the main screen; its shop id is in PreferenceUtil.getUserId().
	 */
	public static NewMainActivity mainScreen() {
		String mobile = newMobile();
		String shopId = AuthApi.register(mobile, "secret123");
		PreferenceUtil prefs = new PreferenceUtil(RuntimeEnvironment.getApplication());
		prefs.setUserId(shopId);
		prefs.setUsername(mobile);
		prefs.setPassword("secret123");
		prefs.setShopTitle((String) ShopApi.field(shopId, "shop_title"));
		prefs.setUrl((String) ShopApi.field(shopId, "url_item"));
		prefs.setAuth((String) ShopApi.field(shopId, "authenticated"));
		Robolectric.buildActivity(SplashActivity.class).setup();
		return next(NewMainActivity.class);
	}
}

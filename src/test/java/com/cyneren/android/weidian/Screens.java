package com.cyneren.android.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.SplashActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.AuthApi;
import backend.ShopApi;

/** Drives the app's screens as a user would: follows started activities, finds views by text, waits for answers. */
public final class Screens {
	private static int mobiles = (int) (System.nanoTime() % 100000);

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
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** The next started intent, without bringing it up (for the dialer, a market, a picker...). */
	public static Intent nextIntent() {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Every shown text of the activity's window, in order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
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

	/** Taps the view with this text (or its nearest clickable parent). */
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
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the list row showing this text (under root), as the list reports it: its position counts the headers. */
	public static void tapRow(View root, String text) {
		View row = row(root, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		idle(0);
	}

	/** Long-presses the list row showing this text (under root); a long press the list does not consume ends as a tap. */
	public static void longPressRow(View root, String text) {
		View row = row(root, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int pos = list.getPositionForView(row);
		if (!list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos))) {
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		}
		idle(0);
	}

	private static View row(View root, String text) {
		waitFor(() -> {
			if (find(root, text) != null) {
				return true;
			}
			if (root instanceof AbsListView) {
				// the user scrolls the list on, and back to the top at its end
				AbsListView list = (AbsListView) root;
				if (list.canScrollList(1)) {
					list.scrollListBy(list.getHeight() / 2);
				} else {
					list.setSelection(0);
				}
			}
			return false;
		});
		View v = find(root, text);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the view with this text in the popup window that shows last. */
	public static void tapInPopup(String text) {
		tapIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
	}

	/** Pulls the list down from its top and lets go (pull-to-refresh). */
	public static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 610, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 610, 0));
		idle(0);
	}

	/** Hands the result of a screen that has finished back to the screen that started it for a result. */
	public static void result(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle(0);
	}

	/** The user comes back to this screen (the one above it has closed): it pauses and resumes as on a device. */
	public static void backTo(Activity a) {
		Instrumentation i = ReflectionHelpers.getField(a, "mInstrumentation");
		i.callActivityOnPause(a);
		i.callActivityOnResume(a);
		idle(0);
	}

	/**
	 * Puts a picture (a small JPEG) in the device's gallery (Robolectric's MediaStore) under a folder such as "DCIM/Camera"
	 * or "Pictures/Download", as the camera does; its album is named after the top folder.
	 */
	public static void galleryPicture(String folder) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.nanoTime() + ".jpg");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		v.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
		v.put(MediaStore.Images.Media.BUCKET_ID, folder.split("/")[0].hashCode());
		v.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 80, 40));
		try (OutputStream out = resolver.openOutputStream(uri)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the latest toast, also of one shown with its own layout (the code's centred toasts). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t != null && ShadowToast.getTextOfLatestToast() == null && t.getView() != null) {
			List<String> out = new ArrayList<>();
			collect(t.getView(), out);
			return String.join("", out);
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

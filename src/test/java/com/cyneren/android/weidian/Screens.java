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
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyneren.android.weidian.activity.album.PictureActivity;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.SplashActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
		while (!v.isClickable() && v.getParent() instanceof View) {
			if (v.getParent() instanceof AdapterView) { // a row of a list: the list takes the tap
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			v = (View) v.getParent();
		}
		if (v.isEnabled()) { // a disabled row takes no touch
			v.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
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

	/**
	 * The user is back on the opener after done closed: done's result (if it set one with data) reaches the opener,
	 * which then pauses and resumes as it would under the closed screen.
	 */
	public static void back(Activity done, Activity opener) {
		assertTrue(done.isFinishing());
		if (shadowOf(done).getResultIntent() != null) {
			shadowOf(opener).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		}
		Instrumentation ins = ShadowInstrumentation.getInstrumentation();
		ins.callActivityOnPause(opener);
		ins.callActivityOnResume(opener);
		idle(0);
	}

	/** A photo on the phone: a small JPEG in the media store, where the album screens find it. */
	public static void photo() throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (OutputStream out = cr.openOutputStream(uri)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** In the app's picker that the opener has just started: ticks the newest photo, taps 完成, back to the opener. */
	public static void pickPhoto(Activity opener) {
		PictureActivity picker = next(PictureActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.picture_grid);
		waitFor(() -> grid.getAdapter().getCount() > 1);
		View item = grid.getAdapter().getView(1, null, grid);
		item.findViewById(R.id.components_picture_image_check_container).performClick();
		tap(picker, "完成");
		back(picker, opener);
	}

	/** The phone's crop screen, which the opener has just started: writes the cropped picture where asked, returns OK. */
	public static void crop(Activity opener) throws Exception {
		Intent crop = nextIntent();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap b = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (OutputStream o = new FileOutputStream(out.getPath())) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(opener).receiveResult(crop, Activity.RESULT_OK, new Intent());
		idle(0);
	}
}

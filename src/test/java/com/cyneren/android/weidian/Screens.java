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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyneren.android.weidian.activity.album.AlbumActivity;
import com.cyneren.android.weidian.activity.album.PictureActivity;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.SplashActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.AuthApi;
import backend.ShopApi;

/** Drives the app's screens as a user would: follows started activities, finds views by text, waits for answers. */
public final class Screens {
	private static int mobiles = (int) (System.nanoTime() % 100000);
	/** Pictures given to the MediaStore, each a second newer than the last. */
	private static int pictures;
	/** The controllers of the activities next() brought up, to resume one when the user comes back to it. */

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

	/**
	 * The user is back on an activity from one it started (for a result or not), which has finished:
	 * the result is handed back and the activity resumes.
	 */
	public static void back(Activity to, Activity from) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		backTo(to);
	}

	/** The user comes back to this screen (the one above it has closed): it pauses and resumes as on a device. */
	public static void backTo(Activity a) {
		Instrumentation ins = ShadowInstrumentation.getInstrumentation();
		ins.callActivityOnPause(a);
		ins.callActivityOnResume(a);
		idle(0);
	}

	/** An image on the device: given to the MediaStore (album "Pictures"), a small JPEG at the path it gives. */
	public static File addPicture(String name) throws IOException {
		return addPicture("Pictures", name);
	}

	/** The same in the given album (the top folder, e.g. "DCIM"), as the camera or a download puts it. */
	public static File addPicture(String album, String name) throws IOException {
		if (ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == null) {
			Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		}
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		v.put(MediaStore.Images.Media.RELATIVE_PATH, album + "/");
		v.put(MediaStore.Images.Media.BUCKET_ID, Math.abs(album.hashCode()));
		v.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000 + ++pictures);
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		File f;
		try (Cursor c = cr.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			assertTrue(c.moveToFirst());
			f = new File(c.getString(0));
		}
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(name.hashCode() | 0xff000000);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/**
	 * In the device's picker that the screen has just opened, ticks the newest image (of the named album, chosen
	 * through the album list, or of all images when null), taps 完成 and goes back.
	 */
	public static void pickPicture(Activity screen, String album) {
		PictureActivity picker = next(PictureActivity.class);
		if (album != null) {
			tap(picker, picker.getString(R.string.common_album_all_tip));
			AlbumActivity albums = next(AlbumActivity.class);
			tap(albums, album);
			back(picker, albums);
		}
		GridView grid = (GridView) picker.findViewById(R.id.picture_grid);
		waitFor(() -> grid.getChildCount() > 1);
		grid.getChildAt(1).findViewById(R.id.components_picture_image_check_container).performClick();
		tap(picker, "完成");
		back(screen, picker);
	}

	/** The phone's crop screen, which the opener has just started: writes the picked picture where asked, answers OK. */
	public static void crop(Activity opener) throws IOException {
		Intent crop = nextIntent();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Paths.get(crop.getData().getPath()), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(opener).receiveResult(crop, Activity.RESULT_OK, new Intent());
		idle(0);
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

	/** Every shown text under the view (e.g. one page of a ViewPager), in order. */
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

	private static void findAll(View root, String text, List<View> out) {
		if (root.getVisibility() != View.VISIBLE) {
			return;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				findAll(g.getChildAt(i), text, out);
			}
		}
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

	/** Taps the view with this text, a clickable one first (else the nearest clickable parent of the first). */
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
		List<View> all = new ArrayList<>();
		findAll(root, text, all);
		assertTrue("no view shows \"" + text + "\"", !all.isEmpty());
		View v = all.get(0);
		for (View candidate : all) {
			if (candidate.isClickable()) {
				v = candidate;
				break;
			}
		}
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (!v.isClickable() && v.getParent() instanceof AdapterView) {
			// a row of a list: its item click
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			if (v.isEnabled()) { // a disabled view takes no touch
				v.performClick();
			}
		}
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

	/** Taps the view with this text in the list's footer (e.g. a load-more footer scrolled out of sight). */
	public static void tapFooter(ListView list, String text) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		tapIn(a.getView(a.getCount() - 1, null, list), text);
	}

	/** Pulls the list down from its top and lets go (pull-to-refresh). */
	public static void pullDown(View list) {
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 1000; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its last row (and footer). */
	public static void scrollToEnd(AbsListView list) {
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		idle(0);
	}

	/** The text of the latest toast, a plain one or one with its own view (BaseActivity.showCenterToast). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null || t.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		List<String> out = new ArrayList<>();
		collect(t.getView(), out);
		return String.join("", out);
	}

	/**
	 * The base screens keep their loading dialog in a static field, which outlives a test in the same sandbox while
	 * Robolectric resets the looper under it; dismissing such a leftover in the next test breaks. Forget them.
	 */
	private static void forgetLoadingDialogs() {
		for (Class<?> c : new Class<?>[] { com.cyneren.android.weidian.base.BaseActivity.class,
				com.cyneren.android.weidian.base.BaseSlidingMenuActivity.class, com.cyneren.android.weidian.ui.BaseFragment.class }) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField("mLoadingDialog");
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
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
		return mainScreen(shopId -> { });
	}

	/** The same, with what the server does for the new shop before it logs in (e.g. the platform's review). */
	public static NewMainActivity mainScreen(Consumer<String> beforeLogin) {
		forgetLoadingDialogs();
		String mobile = newMobile();
		String shopId = AuthApi.register(mobile, "secret123");
		beforeLogin.accept(shopId);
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

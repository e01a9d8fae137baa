/*
 * Robolectric tests that start the PIN screen and the two ID-card photo screens directly by class,
 * skipping the menus. The PIN test enters four digits, deletes one and re-enters it. Each photo
 * test picks, crops and submits a device image, checks that the uploaded file is a JPEG under the
 * URL saved in preferences, and then reopens the screen to submit again.
 */
package com.cyneren.android.weidian.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.MiscApi;

/** The four-digit PIN screen and the two ID-card photo screens, started by their classes. */
@RunWith(WeidianRunner.class)
public class IdentityPhotoAndPinTest {
	/**
	 * Built on the application context, so it reads the URLs the screens saved during upload.
	 */
	private final PreferenceUtil prefs = new PreferenceUtil(RuntimeEnvironment.getApplication());

	@Test
	public void pinTakesFourDigitsAndDeleteTakesTheLastBack() {
		SettingPasswordActivity pin = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
		// Four digits, 1 9 0 7, fill all four boxes. The completion toast follows the fourth.
		for (int id : new int[] {R.id.input_password_num1, R.id.input_password_num9, R.id.input_password_num0, R.id.input_password_num7}) {
			pin.findViewById(id).performClick();
		}
		assertEquals("密码输入完成", Screens.toast());
		assertEquals("*", ((TextView) pin.findViewById(R.id.password4_text)).getText().toString());
		// Delete clears only the last box. Another digit (5) fills it again and shows the mask
		// character.
		pin.findViewById(R.id.input_password_delete).performClick();
		assertEquals("", ((TextView) pin.findViewById(R.id.password4_text)).getText().toString());
		pin.findViewById(R.id.input_password_num5).performClick();
		assertEquals("*", ((TextView) pin.findViewById(R.id.password4_text)).getText().toString());
	}

	@Test
	public void frontPhotoIsPickedCroppedAndUploaded() throws Exception {
		ShopIdentificationFrontPhotoActivity front = Robolectric.buildActivity(ShopIdentificationFrontPhotoActivity.class).setup().get();
		upload(front, "提交身份证正面", "正面照上传成功!");
		// The front photo's URL is stored by geturlcardscan and the reverse photo's by
		// geturlscan1.
		assertUploaded(prefs.geturlcardscan());
		resubmit(ShopIdentificationFrontPhotoActivity.class, "提交身份证正面");
	}

	@Test
	public void reversePhotoIsPickedCroppedAndUploaded() throws Exception {
		ShopIdentificationReversePhotoActivity reverse = Robolectric.buildActivity(ShopIdentificationReversePhotoActivity.class).setup().get();
		upload(reverse, "提交身份证反面", "反面照上传成功!");
		assertUploaded(prefs.geturlscan1());
		resubmit(ShopIdentificationReversePhotoActivity.class, "提交身份证反面");
	}

	/**
	 * Adds idcard.jpg, picks and crops it, and then submits. Success is shown by the given toast
	 * and by the screen finishing.
	 */
	private static void upload(Activity screen, String submit, String done) throws Exception {
		Screens.addPicture("idcard.jpg");
		Screens.tap(screen, "选择照片");
		Screens.pickPicture(screen, null);
		Screens.crop(screen);
		Screens.tap(screen, submit);
		Screens.waitFor(() -> done.equals(Screens.toast()));
		assertTrue(screen.isFinishing());
	}

	/** Reopened with the saved photo, submit sends it again without a new pick. */
	private static void resubmit(Class<? extends Activity> screen, String submit) {
		Activity again = Robolectric.buildActivity(screen).setup().get();
		Screens.tap(again, submit);
		// Finishing is the only thing checked here; no toast or file is asserted.
		Screens.waitFor(again::isFinishing);
	}

	private static void assertUploaded(String url) {
		// The file name is the part after the last slash. A URL without a slash gives lastIndexOf
		// -1, so the whole string is used.
		byte[] file = MiscApi.file(url.substring(url.lastIndexOf('/') + 1));
		assertTrue(url, file != null && file.length > 0);
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the stored bytes begin as a JPEG file.
		assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8}, new byte[] {file[0], file[1]});
	}
}

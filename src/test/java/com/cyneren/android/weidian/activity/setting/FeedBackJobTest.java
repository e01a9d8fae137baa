/*
 * Robolectric test of the feedback screen, opened from the side menu's 设置 entry. It first sends an
 * empty form to get the validation toast, then attaches two device pictures through
 * PictureActivity and sends text as well. It checks that the screen closes and that the backend's
 * feedback record holds the text and two screenshot URLs, each pointing to a stored file.
 */
package com.cyneren.android.weidian.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.activity.SettingActivity;
import com.cyneren.android.weidian.activity.album.PictureActivity;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.MiscApi;

@RunWith(WeidianRunner.class)
public class FeedBackJobTest {

	@Test
	public void feedbackWithTextAndPicturesReachesTheBackend() throws Exception {
		// Two pictures are placed on the device before any screen opens, so the picker grid can
		// list them.
		Screens.addPicture("shot1.jpg");
		Screens.addPicture("shot2.jpg");
		NewMainActivity main = Screens.mainScreen();
		String shop = new PreferenceUtil(main).getUserId();
		main.findViewById(R.id.menuToggle).performClick();
		Screens.tap(main, "设置");
		Screens.tap(Screens.next(SettingActivity.class), "意见反馈");
		FeedBackActivity feedback = Screens.next(FeedBackActivity.class);

		Screens.tap(feedback, "发送");
		assertEquals("请输入反馈文字或反馈图片！", Screens.toast());

		feedback.findViewById(R.id.product_image_iv).performClick();
		PictureActivity picker = Screens.next(PictureActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.picture_grid);
		// The grid holds three children for the two added pictures. The checks go on children 1
		// and 2, leaving child 0 untouched.
		Screens.waitFor(() -> grid.getChildCount() == 3);
		grid.getChildAt(1).findViewById(R.id.components_picture_image_check_container).performClick();
		grid.getChildAt(2).findViewById(R.id.components_picture_image_check_container).performClick();
		Screens.tap(picker, "完成");
		Screens.back(feedback, picker);
		// Three children in the picture container after choosing two pictures.
		assertEquals(3, ((LinearLayout) feedback.findViewById(R.id.linearLayout_picContainer)).getChildCount());

		((EditText) feedback.findViewById(R.id.editText_feedBack)).setText("希望增加批量发货");
		Screens.tap(feedback, "发送");
		Screens.waitFor(() -> "反馈成功，感谢您的宝贵意见".equals(Screens.toast()));
		assertTrue(feedback.isFinishing());
		// get(0) is the first feedback record stored for this shop.
		Map<String, Object> sent = MiscApi.feedback(shop).get(0);
		assertEquals("希望增加批量发货", sent.get("feedback"));
		List<?> shots = (List<?>) sent.get("screenshot");
		assertEquals(2, shots.size());
		for (Object url : shots) {
			// Each URL has its image host prefix stripped down to a file name, which must name a
			// file the backend holds. The URL is the failure message.
			assertNotNull(url.toString(), MiscApi.file(url.toString().replace("http://img.vendor.example/", "")));
		}
	}
}

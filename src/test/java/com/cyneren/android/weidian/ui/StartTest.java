/*
 * Robolectric tests of app start-up through SplashActivity. On a first run the version check
 * stores the API host and statistics URL, the guide pager is shown, and its last button leads to
 * the login or register chooser; a later launch skips the guide. When the backend offers a newer
 * version, an update dialog shows its notes before the chooser.
 */
package com.cyneren.android.weidian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.ui.guide.ViewPagerActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.MiscApi;

@RunWith(WeidianRunner.class)
public class StartTest {
	@Test
	public void firstRunShowsTheGuideThenTheChooserAndLaterStartsGoStraightToIt() {
		// A first launch goes to the guide screen.
		Robolectric.buildActivity(SplashActivity.class).setup();
		ViewPagerActivity guide = Screens.next(ViewPagerActivity.class);
		// the version check handed out the API host and the pages' addresses
		PreferenceUtil prefs = new PreferenceUtil(RuntimeEnvironment.getApplication());
		assertEquals(Backend.DOMAIN, prefs.getDOMAIN());
		// The statistics URL is built from the same host with the /stats/statistics path.
		assertEquals("http://" + Backend.DOMAIN + "/stats/statistics", prefs.getSTATISTICS_URL());

		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		pager.setCurrentItem(2);
		// Lets the pager settle after the jump to page 2 before its fragments are looked up.
		Screens.idle(100);
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"
		assertNotNull(guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_pager + ":2"));
		assertNull("the last page must not be made before the user reaches it",
				guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_pager + ":3"));
		Screens.tap(guide, "立即体验");
		Screens.next(ChooseLoginOrRegisterActivity.class);
		assertTrue(guide.isFinishing());

		// A second launch skips the guide and goes straight to the chooser.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Screens.next(ChooseLoginOrRegisterActivity.class);
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialogAndLaterGoesOn() {
		// The offer is withdrawn in finally, so later tests do not see the newer version even if
		// an assertion fails.
		MiscApi.offerVersion("9.9", "修复了一些问题");
		try {
			new PreferenceUtil(RuntimeEnvironment.getApplication()).setISFIRST(true);
			Robolectric.buildActivity(SplashActivity.class).setup();
			Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			assertNotNull(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修复了一些问题"));
			// Dismissing with 先逛逛 lets start-up go on to the chooser.
			Screens.tapInDialog("先逛逛");
			Screens.next(ChooseLoginOrRegisterActivity.class);
		} finally {
			MiscApi.withdrawVersion();
		}
	}
}

/*
 * Checks that the package's launch intent targets SplashActivity and that the activity, started
 * from that intent, fills its content view.
 */
package com.cyneren.android.weidian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyneren.android.weidian.WeidianRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(WeidianRunner.class)
public class SplashActivityTest {
	@Test
	public void launcherStartsWithItsLayout() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyneren.android.weidian");
		// The package manager resolves the launcher entry from the manifest.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertTrue(splash.findViewById(android.R.id.content) != null);
		// At least one child in the content frame means the layout was set.
		assertTrue(((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildCount() > 0);
	}
}

/*
 * Runs the app end to end under Robolectric, starting from whichever activity the manifest
 * resolves as the launcher, and prints one line per screen it reaches. Before logging in, it
 * creates an account directly on the backend replacement, so only the log-in screens are
 * exercised. It then waits for the main screen to show that account before printing it.
 */
package com.cyneren.android.weidian;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyneren.android.weidian.activity.login.LoginActivity;
import com.cyneren.android.weidian.ui.ChooseLoginOrRegisterActivity;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.ui.guide.ViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.AuthApi;

/**
 * The start command (README): the app under Robolectric from the manifest's launcher activity, against the backend
 * replacement, printing each screen it reaches and its texts: the splash, the guide, the chooser, then a log-in.
 */
@RunWith(WeidianRunner.class)
public class StartApp {
	/**
	 * Prints one line per screen: "== ", the activity's simple class name, then the texts Screens
	 * collects from it.
	 */
	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + ": " + Screens.texts(a));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// getLaunchIntentForPackage returns null when the manifest declares no launcher, and the
		// next line would then fail.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The component's class name is loaded by reflection, and the cast is unchecked, hence the
		// annotation on the method.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs the launcher activity through its lifecycle to resumed before its texts are
		// printed.
		show(Robolectric.buildActivity(launcher, launch).setup().get());
		ViewPagerActivity guide = Screens.next(ViewPagerActivity.class);
		show(guide);
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
		Screens.idle(100);
		show(guide);
		Screens.tap(guide, "立即体验");
		ChooseLoginOrRegisterActivity chooser = Screens.next(ChooseLoginOrRegisterActivity.class);
		show(chooser);

		String mobile = Screens.newMobile();
		AuthApi.register(mobile, "abc12345");
		System.out.println("(a shop account made on the backend replacement: " + mobile + " / abc12345)");
		Screens.tap(chooser, "登录");
		LoginActivity login = Screens.next(LoginActivity.class);
		((EditText) login.findViewById(R.id.editText_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.editText_password)).setText("abc12345");
		show(login);
		Screens.tap(login, "登录");
		NewMainActivity main = Screens.next(NewMainActivity.class);
		// The main screen fills in the shop after log-in, so printing waits until the registered
		// mobile appears among its texts.
		Screens.waitFor(() -> Screens.texts(main).toString().contains(mobile));
		show(main);
	}
}

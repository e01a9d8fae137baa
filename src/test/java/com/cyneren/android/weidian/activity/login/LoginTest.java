/*
 * Covers the ways in: logging in, registering a shop account with an SMS code and resetting a
 * password. Each starts from the chooser built directly, skipping the splash and guide. Accounts,
 * SMS codes and stored passwords are created or read through AuthApi on the backend replacement.
 * The token request body is checked for the password actually sent.
 */
package com.cyneren.android.weidian.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cyneren.android.weidian.R;
import com.cyneren.android.weidian.Screens;
import com.cyneren.android.weidian.WeidianRunner;
import com.cyneren.android.weidian.ui.ChooseLoginOrRegisterActivity;
import com.cyneren.android.weidian.ui.NewMainActivity;
import com.cyneren.android.weidian.util.PreferenceUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.AuthApi;
import backend.Backend;
import backend.ShopApi;

/** The way in: log in, register a shop account, reset a forgotten password. */
@RunWith(WeidianRunner.class)
public class LoginTest {
	/**
	 * Sets the text directly; no key events are sent.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The chooser is built on its own, so the app's launch screens never run.
	 */
	private static LoginActivity loginScreen() {
		ChooseLoginOrRegisterActivity chooser = Robolectric.buildActivity(ChooseLoginOrRegisterActivity.class).setup().get();
		Screens.tap(chooser, "登录");
		return Screens.next(LoginActivity.class);
	}

	/** Types the account on the login screen and taps 登录. */
	private static void logIn(LoginActivity login, String mobile, String password) {
		type(login, R.id.editText_mobile, mobile);
		type(login, R.id.editText_password, password);
		Screens.tap(login, "登录");
	}

	/** The body of the last token request. */
	private static String lastToken() {
		// Body of the most recent token request; it fails if none has been made yet.
		List<Backend.Req> tokens = Backend.requests("/oauth/token/?");
		return tokens.get(tokens.size() - 1).body;
	}

	@Test
	public void logInOpensTheMainScreenWithTheShop() {
		String mobile = Screens.newMobile();
		String shopId = AuthApi.register(mobile, "abc12345");
		LoginActivity login = loginScreen();

		// An empty mobile is refused at once, so the toast is read without waiting; the wrong
		// password needs a server reply, hence the wait.
		logIn(login, "", "abc12345");
		assertEquals("手机号码不能为空", Screens.toast());
		logIn(login, mobile, "wrong999");
		Screens.waitFor(() -> "登录失败,用户名或者密码错误".equals(Screens.toast()));

		logIn(login, mobile, "abc12345");
		NewMainActivity main = Screens.next(NewMainActivity.class);
		// the password travels in the request body, never in the URL
		assertTrue(lastToken().contains("password=abc12345"));
		// The stored user id must equal the id register returned for this account.
		assertEquals(shopId, new PreferenceUtil(RuntimeEnvironment.getApplication()).getUserId());
		// The main screen must show the shop title held on the backend for this shop.
		Screens.waitFor(() -> Screens.texts(main).contains(ShopApi.field(shopId, "shop_title")));
	}

	@Test
	public void registerAShopAccountWithTheSmsCode() {
		// A fresh number whose first two digits are replaced by 19.
		String mobile = "19" + Screens.newMobile().substring(2);
		ChooseLoginOrRegisterActivity chooser = Robolectric.buildActivity(ChooseLoginOrRegisterActivity.class).setup().get();
		Screens.tap(chooser, "注册");
		RegisterActivity register = Screens.next(RegisterActivity.class);
		type(register, R.id.editText_mobile, mobile);
		Screens.tap(register, "获取验证码");

		VerifyCodeActivity verify = Screens.next(VerifyCodeActivity.class);
		Screens.tap(verify, "下一步");
		assertEquals("验证码还未填写", Screens.toast());
		// after the countdown the button asks for a new code
		Screens.idle(61000);
		Screens.tap(verify, "获取验证码");
		Screens.waitFor(() -> "发送验证码成功".equals(Screens.toast()));
		// Reads the code the backend issued for this number with purpose "reg".
		type(verify, R.id.editText_code, AuthApi.smsCode(mobile, "reg"));
		Screens.tap(verify, "下一步");

		RegeditPasswordActivity password = Screens.next(RegeditPasswordActivity.class);
		type(password, R.id.editText_newPass, "abc12345");
		type(password, R.id.editText_confirmPass, "abc12399");
		Screens.tap(password, "完成注册");
		// The confirmation differs from the password, so registration stops with this toast.
		assertEquals("两次密码不一致", Screens.toast());
		// a stray space after the password is trimmed for the account and its first log-in alike
		type(password, R.id.editText_newPass, "abc12345 ");
		type(password, R.id.editText_confirmPass, "abc12345");
		Screens.tap(password, "完成注册");

		CreateOkActivity ok = Screens.next(CreateOkActivity.class);
		// Registration logs in straight away, and the token request already carries the trimmed
		// password.
		assertTrue(lastToken().contains("password=abc12345"));
		Screens.tap(ok, "进入我的微店");
		Screens.next(NewMainActivity.class);
		// the shop exists and its owner can log in
		assertEquals("abc12345", AuthApi.password(mobile));
		logIn(loginScreen(), mobile, "abc12345");
		Screens.next(NewMainActivity.class);
	}

	@Test
	public void resetAForgottenPassword() {
		String mobile = Screens.newMobile();
		AuthApi.register(mobile, "old12345");
		LoginActivity login = loginScreen();
		Screens.tap(login, "忘记密码？");
		ForgetPasswordFirst first = Screens.next(ForgetPasswordFirst.class);
		type(first, R.id.editText_mobile, mobile);
		Screens.tap(first, "获取验证码");

		ForgetVerifyCodeActivity verify = Screens.next(ForgetVerifyCodeActivity.class);
		// Reset codes are issued under the purpose "reset_pwd", separate from registration codes.
		type(verify, R.id.editText_code, AuthApi.smsCode(mobile, "reset_pwd"));
		Screens.tap(verify, "下一步");

		ResetPassword reset = Screens.next(ResetPassword.class);
		type(reset, R.id.editText_newPass, "new12345 ");
		type(reset, R.id.editText_confirmPass, "new12345");
		Screens.tap(reset, "完成");
		Screens.waitFor(() -> "修改成功".equals(Screens.toast()));

		// The log-in screen opened at the start is reused; the old password must now be refused.
		logIn(login, mobile, "old12345");
		Screens.waitFor(() -> "登录失败,用户名或者密码错误".equals(Screens.toast()));
		logIn(login, mobile, "new12345");
		Screens.next(NewMainActivity.class);
	}
}

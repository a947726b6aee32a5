/*
 * Robolectric tests drive the account screens against a server reached through TestSupport.call:
 * registering, logging in, recovering a password, the personal centre, settings and the nickname
 * change. Each check types into a screen's fields, taps a button through tap, and reads the single
 * toast that answers, so the message texts and the order of validation are what these tests pin
 * down. Login state is seen through the "User" preference, which storedUser parses back. Account
 * names carry System.nanoTime so they do not collide with accounts earlier runs left on the same
 * server.
 */
package com.ly.pandalist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Reading TestSupport.SERVER makes TestSupport's static initialization run before any test in
	 * this class.
	 */
	static final Object SERVER = TestSupport.SERVER;

	/** Taps the view and returns the one toast that answers it (waiting for the server if need be). */
	private static String tap(Activity a, int id) {
		// Clearing earlier toasts matters twice. Without it, the wait below could end at once on a
		// stale message, and the count would include toasts from previous taps.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Exactly one toast is required, so a tap that shows both a validation message and a
		// server answer fails here instead of being hidden behind getTextOfLatestToast.
		assertEquals(1, ShadowToast.shownToastCount());
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every address the app's HTTP client asks for while run runs (the JDK's cookie hook sees each). */
	private static List<String> urlsDuring(Runnable run) {
		// The hook may be called on whatever thread the HTTP client runs its request on, so the
		// list must be safe to read from the test thread afterwards.
		List<String> urls = new CopyOnWriteArrayList<String>();
		// The default handler is process-wide. Keeping the old one lets the finally block restore
		// it even when run throws or an assertion inside it fails.
		CookieHandler old = CookieHandler.getDefault();
		CookieHandler.setDefault(new CookieHandler() {
			@Override
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
				urls.add(uri.toString());
				return Collections.emptyMap();
			}

			@Override
			public void put(URI uri, Map<String, List<String>> headers) {
			}
		});
		try {
			run.run();
		} finally {
			CookieHandler.setDefault(old);
		}
		// An empty list would mean no request passed through the hooked client. The callers' loops
		// that look for the password in each address would then pass without checking anything.
		assertFalse(urls.isEmpty());
		return urls;
	}

	private static String started(Activity a) {
		// getNextStartedActivity takes the start off Robolectric's queue. Each call therefore
		// reports only what was started since the previous call, and null when a click started
		// nothing.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** A new account on the server; its password is secret1. */
	private static String newUser() {
		String name = "acc" + System.nanoTime();
		// The account is created by calling the register endpoint directly instead of going
		// through RegisteredActivity, and state "1" is the success answer.
		assertEquals("1", TestSupport.call(UrlCommen.GET_REGISTERED, false, "act", "register", "username", name,
				"password", "secret1", "repassword", "secret1", "email", name + "@mail.com").getString("state"));
		return name;
	}

	private static JSONObject login(String name) {
		// The account name is sent under the "email" key; the password is the secret1 every
		// newUser account has.
		return TestSupport.call(UrlCommen.GET_LOGIN, false, "act", "login", "email", name, "password", "secret1");
	}

	/** Stores the login answer under "User", as LoginActivity does. */
	private static String logIn() {
		String name = newUser();
		UtilPreference.saveString(RuntimeEnvironment.getApplication(), "User", login(name).toJSONString());
		return name;
	}

	private static User storedUser() {
		// The preference is read afresh on each call, so the result reflects later writes such as
		// the nickname change.
		return JSONObject.parseObject(UtilPreference.getStringValue(RuntimeEnvironment.getApplication(), "User"), User.class);
	}

	/**
	 * Registers through the screen, then proves the account exists by logging in with it. The
	 * second attempt reuses only the name, with a new email and a new password, so the name clash
	 * is the one reason left for the refusal and for the screen staying open.
	 */
	@Test
	public void registerCreatesTheAccountAndRefusesATakenName() {
		String name = "reg" + System.nanoTime();
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		type(reg, R.id.dlzc_user, name);
		type(reg, R.id.dlzc_email, name + "@mail.com");
		type(reg, R.id.dlzc_password, "secret1");
		type(reg, R.id.dlzc_repassword, "secret1");
		// the passwords go in the request's body, not in its address
		for (String url : urlsDuring(() -> assertEquals("注册成功", tap(reg, R.id.registered)))) {
			assertFalse(url, url.contains("secret1"));
		}
		assertTrue(reg.isFinishing());
		assertEquals(name, login(name).getString("username"));

		RegisteredActivity again = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		type(again, R.id.dlzc_user, name);
		type(again, R.id.dlzc_email, "other" + name + "@mail.com");
		type(again, R.id.dlzc_password, "secret2");
		type(again, R.id.dlzc_repassword, "secret2");
		assertEquals("用户名已被注册", tap(again, R.id.registered));
		assertFalse(again.isFinishing());
	}

	/**
	 * Each tap fixes or sets one field and expects the next message, which shows that name checks
	 * run before email checks, and email checks before the password checks and the match. "  abc "
	 * is six characters yet fails the four-character minimum, so length is counted after trimming.
	 * Likewise "   " counts as an empty password and " " as an empty email.
	 */
	@Test
	public void registerReportsOnlyTheFirstFailingField() {
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		type(reg, R.id.dlzc_password, "1");
		type(reg, R.id.dlzc_email, "bad");
		assertEquals("用户名不能为空", tap(reg, R.id.registered));
		type(reg, R.id.dlzc_user, "  abc ");
		assertEquals("用户名不能少于4位", tap(reg, R.id.registered));
		type(reg, R.id.dlzc_user, "abcd" + System.nanoTime());
		assertEquals("请输入正确的邮箱", tap(reg, R.id.registered));
		type(reg, R.id.dlzc_email, " ");
		assertEquals("邮箱不能为空", tap(reg, R.id.registered));
		type(reg, R.id.dlzc_email, "a@b.cn");
		assertEquals("密码不能少于6位", tap(reg, R.id.registered));
		type(reg, R.id.dlzc_password, "   ");
		assertEquals("密码不能为空", tap(reg, R.id.registered));
		type(reg, R.id.dlzc_password, "secret1 ");
		type(reg, R.id.dlzc_repassword, "secret2");
		assertEquals("两次输入的密码不一致", tap(reg, R.id.registered));
		assertFalse(reg.isFinishing());
	}

	/**
	 * The box is ticked before both attempts. The refused login therefore shows that nothing is
	 * stored under "User", and the accepted one that the name and password are remembered for the
	 * next LoginActivity.
	 */
	@Test
	public void loginStoresTheUserAndRemembersThePassword() {
		String name = newUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.remmeberpassword)).setChecked(true);
		type(login, R.id.dlzc_user, name);
		type(login, R.id.dlzc_password, "wrong12");
		assertEquals("用户名或密码错误", tap(login, R.id.login));
		assertFalse(login.isFinishing());
		assertNull(UtilPreference.getStringValue(login, "User"));

		type(login, R.id.dlzc_password, "secret1");
		for (String url : urlsDuring(() -> assertEquals("登录成功", tap(login, R.id.login)))) {
			assertFalse(url, url.contains("secret1"));
		}
		assertTrue(login.isFinishing());
		assertEquals(name, storedUser().getUsername());
		assertEquals(storedUser().getId(), storedUser().getUserid());

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(((CheckBox) next.findViewById(R.id.remmeberpassword)).isChecked());
		assertEquals(name, text(next, R.id.dlzc_user));
		assertEquals("secret1", text(next, R.id.dlzc_password));
		// unticking forgets them
		((CheckBox) next.findViewById(R.id.remmeberpassword)).setChecked(false);
		// A newly built screen reads the preferences again. An empty user box here shows that
		// unticking cleared the remembered name at once, without any login.
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", text(third, R.id.dlzc_user));
		// a log-in without the tick keeps neither name nor password
		type(third, R.id.dlzc_user, name);
		type(third, R.id.dlzc_password, "secret1");
		assertEquals("登录成功", tap(third, R.id.login));
		// Without the tick, both keys hold empty strings rather than being removed, hence "" and
		// not null.
		assertEquals("", UtilPreference.getStringValue(third, "username"));
		assertEquals("", UtilPreference.getStringValue(third, "password"));
	}

	/**
	 * The name is checked before the password. "12345 " is six characters but still too short, so
	 * password length also counts after trimming. The forgot-password link and the header's right
	 * button then open their screens whatever the fields hold.
	 */
	@Test
	public void loginChecksNameThenPasswordBeforeSending() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("用户名不能为空", tap(login, R.id.login));
		type(login, R.id.dlzc_user, "abc");
		assertEquals("用户名不能少于4位", tap(login, R.id.login));
		type(login, R.id.dlzc_user, "abcd");
		assertEquals("密码不能为空", tap(login, R.id.login));
		type(login, R.id.dlzc_password, "12345 ");
		assertEquals("密码不能少于6位", tap(login, R.id.login));
		login.findViewById(R.id.login_findpsw).performClick();
		assertEquals(GetPswActivity.class.getName(), started(login));
		login.findViewById(R.id.header_rightbt).performClick();
		assertEquals(RegisteredActivity.class.getName(), started(login));
	}

	/**
	 * The recovery checks run name empty and name length first, then email empty and email format,
	 * then a server check that the email belongs to that name. An address that differs only by a
	 * leading x is refused, and only the registered address finishes the screen.
	 */
	@Test
	public void recoverPasswordValidatesThenSendsForAMatchingUser() {
		String name = newUser();
		GetPswActivity get = Robolectric.buildActivity(GetPswActivity.class).setup().get();
		assertEquals("用户名不能为空", tap(get, R.id.getpsw_get));
		type(get, R.id.getpsw_username, "abc");
		assertEquals("用户名不能少于4位", tap(get, R.id.getpsw_get));
		type(get, R.id.getpsw_username, name);
		assertEquals("邮箱不能为空", tap(get, R.id.getpsw_get));
		type(get, R.id.getpsw_email, "nomail");
		assertEquals("请输入正确的邮箱", tap(get, R.id.getpsw_get));
		type(get, R.id.getpsw_email, "x" + name + "@mail.com");
		assertEquals("用户名和邮箱不匹配", tap(get, R.id.getpsw_get));
		assertFalse(get.isFinishing());
		type(get, R.id.getpsw_email, name + "@mail.com");
		assertEquals("发送成功", tap(get, R.id.getpsw_get));
		assertTrue(get.isFinishing());
	}

	/**
	 * Before login, all four rows lead to LoginActivity. After logIn writes the preference
	 * directly, pausing and resuming MainActivity and idling the main looper give the personal
	 * centre its chance to read the user again. From then on the login row starts nothing and the
	 * other rows open their own screens.
	 */
	@Test
	public void personalCentreSendsToLoginUntilLoggedIn() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals("点击登录", text(main, R.id.information));
		for (int row : new int[] { R.id.login, R.id.myrelease, R.id.collection, R.id.history }) {
			main.findViewById(row).performClick();
			assertEquals(LoginActivity.class.getName(), started(main));
		}

		String name = logIn();
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(name, text(main, R.id.information));
		main.findViewById(R.id.login).performClick();
		assertNull(started(main));
		main.findViewById(R.id.myrelease).performClick();
		assertEquals(MyReleaseActivity.class.getName(), started(main));
		main.findViewById(R.id.collection).performClick();
		assertEquals(MycollectionActivity.class.getName(), started(main));
		main.findViewById(R.id.history).performClick();
		assertEquals(MyHistoryActivity.class.getName(), started(main));
	}

	/**
	 * Logs in with the box ticked so that the name and password are remembered, which the second
	 * login at the end relies on, since it types nothing. The settings and modify screens are
	 * built from the intents their previous screens started, so they get whatever extras those
	 * intents carry.
	 */
	@Test
	public void settingsChangeTheNicknameEverywhere() {
		String name = newUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.remmeberpassword)).setChecked(true);
		type(login, R.id.dlzc_user, name);
		type(login, R.id.dlzc_password, "secret1");
		assertEquals("登录成功", tap(login, R.id.login));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.setting).performClick();
		Intent toSettings = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
		settings.findViewById(R.id.ll_change_name).performClick();
		Intent toModify = shadowOf(settings).getNextStartedActivity();
		assertEquals(ModifyUserNameActivity.class.getName(), toModify.getComponent().getClassName());

		ModifyUserNameActivity modify = Robolectric.buildActivity(ModifyUserNameActivity.class, toModify).setup().get();
		assertEquals(storedUser().getUsername(), text(modify, R.id.modify_username));
		type(modify, R.id.modify_username, "");
		assertEquals("修改姓名不能为空", tap(modify, R.id.header_righttv));
		assertFalse(modify.isFinishing());

		String nick = "nick" + System.nanoTime();
		type(modify, R.id.modify_username, nick);
		// An accepted nickname is awaited by the screen finishing, not by a toast. The new name
		// must then reach the stored user and, after a resume, the personal centre.
		modify.findViewById(R.id.header_righttv).performClick();
		assertTrue(TestSupport.waitFor(modify::isFinishing));
		assertEquals(nick, storedUser().getUsername());
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(nick, text(main, R.id.information));

		// log out and in again with the remembered registered name: the nickname stays
		settings.findViewById(R.id.bt_exit).performClick();
		// The box holds the registered name, not the nickname. Yet after this login the personal
		// centre shows the nickname, so the server keeps the nickname apart from the login name.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(name, text(again, R.id.dlzc_user));
		assertEquals("登录成功", tap(again, R.id.login));
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(nick, text(main, R.id.information));
	}

	/**
	 * With nobody logged in, the change-name row leads to LoginActivity. The second part registers
	 * one account, logs in as another, and offers the first account's login name as a nickname,
	 * which is refused.
	 */
	@Test
	public void nicknameRulesOnTheServerAndWhenLoggedOut() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.ll_change_name).performClick();
		assertEquals(LoginActivity.class.getName(), started(settings));

		String taken = newUser();
		logIn();
		ModifyUserNameActivity modify = Robolectric.buildActivity(ModifyUserNameActivity.class).setup().get();
		type(modify, R.id.modify_username, taken);
		assertEquals("该昵称已被使用", tap(modify, R.id.header_righttv));
		assertFalse(modify.isFinishing());
	}

	/**
	 * Logging out finishes SettingActivity and removes the "User" preference, so it reads null
	 * rather than an empty string. After a resume the personal centre shows its logged-out text
	 * again and sends rows to LoginActivity.
	 */
	@Test
	public void settingsLogOut() {
		String name = logIn();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals(name, text(main, R.id.information));
		Context app = RuntimeEnvironment.getApplication();

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.bt_exit).performClick();
		assertTrue(settings.isFinishing());
		assertNull(UtilPreference.getStringValue(app, "User"));
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("点击登录", text(main, R.id.information));
		main.findViewById(R.id.myrelease).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
	}
}

/*
 * Robolectric tests cover how the app starts: MainActivity's four-page pager with its bottom tabs,
 * and the application object keeping the logged-in user. Tab text colours are read back to tell
 * which tab the pager's position has highlighted.
 */
package com.ly.pandalist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ly.pandalist.applicaton.MileApplication;
import com.ly.pandalist.bean.User;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	static final Object SERVER = TestSupport.SERVER;

	@Test
	public void mainShowsFourTabsAndSwitchesToPersonalCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = main.findViewById(R.id.main_vpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		TextView home = main.findViewById(R.id.main_home);
		TextView mine = main.findViewById(R.id.main_personalcenter);
		int accent = main.getResources().getColor(R.color.home_bottom_color);
		int gray = main.getResources().getColor(R.color.home_bottom_color_gray);
		assertEquals("首页", home.getText().toString());
		// Page 0 is highlighted at start, so the home tab has the accent colour and the other tabs
		// the gray one.
		assertEquals(accent, home.getCurrentTextColor());
		assertTrue(TestSupport.texts(main.getWindow().getDecorView()).contains("二手市场"));

		mine.performClick();
		assertEquals(3, pager.getCurrentItem());
		assertEquals(accent, mine.getCurrentTextColor());
		assertEquals(gray, home.getCurrentTextColor());

		// Moving the pager itself, not tapping a tab, must also move the highlight, so the tabs
		// follow page changes from any source.
		pager.setCurrentItem(1);
		TextView categroy = main.findViewById(R.id.main_categroy);
		assertEquals(accent, categroy.getCurrentTextColor());
		assertEquals(gray, mine.getCurrentTextColor());

		// The first back press answers with the prompt to press again.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A second MileApplication attached to the same base context plays the part of a restarted
	 * app. It finds the user set on the first, so the user is kept in storage reached through the
	 * context, not only in a field. attachBaseContext is protected, hence the reflective call.
	 * Clearing the user empties both instances, and among the broadcasts a login-success one comes
	 * first and a logout one last.
	 */
	@Test
	public void applicationKeepsTheUserAcrossARestart() {
		MileApplication app = (MileApplication) RuntimeEnvironment.getApplication();
		User user = new User();
		user.setId("7");
		user.setUserid("7");
		user.setUsername("panda");
		app.setUser(user);

		MileApplication restarted = new MileApplication();
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
				ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
		assertEquals("panda", restarted.getCurrentUser().getUsername());
		assertTrue(restarted.isLogined());

		app.setUser(null);
		assertNull(app.getCurrentUser());
		assertNull(restarted.getCurrentUser());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(LoginAction.LOGIN_SUCCESS, sent.get(0).getAction());
		assertEquals(LoginAction.LOGIN_OUT, sent.get(sent.size() - 1).getAction());
	}
}

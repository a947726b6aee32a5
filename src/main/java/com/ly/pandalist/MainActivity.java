/*
 * Hosts the app's four main screens in a ViewPager and keeps a bottom row of four TextView tabs in
 * step with it. onCreate finds the tabs and the pager first, then initView builds or restores the
 * four fragments and hands them to the pager adapter in home, category, publish, personal order.
 * Tab clicks and page swipes both end in showButtonSrc, which recolors every tab and swaps its top
 * icon so that only the current page's tab is highlighted. A back-key press goes through a
 * two-press exit check whose flag is shared with a timer thread.
 */
package com.ly.pandalist;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.pandalist.fragment.CategroyFragment;
import com.ly.pandalist.fragment.HomeFragment;
import com.ly.pandalist.fragment.PersonalCenterFragment;
import com.ly.pandalist.fragment.PublishFragment;
import com.ly.pannalist.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Static, so every instance of this activity shares it; it is true only during the two seconds
	 * after a first back press, and a timer thread sets it back to false.
	 */
	private static Boolean isExit = false;
	private TextView tv_home;
	private TextView tv_categroy;
	private TextView tv_personal;
	private TextView tv_publish;
	private ViewPager viewPager;
	/**
	 * The position of each fragment in this list is the page index used everywhere else: 0 home, 1
	 * category, 2 publish, 3 personal center.
	 */
	private ArrayList<Fragment> fragmentsList;
	private HomeFragment homeFragment;
	private CategroyFragment categroyFragment;
	private PersonalCenterFragment personalCenterFragment;
	private PublishFragment publishFragment;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The views must be found before initView runs, because initView sets the pager's adapter
		// and calls showButtonSrc on the tab views.
		findViewsById();
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		// On a fresh start with no saved state, all four fragments are created from their class
		// names.
		if (savedInstanceState == null) {
			homeFragment = (HomeFragment) HomeFragment.instantiate(this,
					HomeFragment.class.getName());
			categroyFragment = (CategroyFragment) CategroyFragment.instantiate(
					this, CategroyFragment.class.getName());
			publishFragment = (PublishFragment) PublishFragment.instantiate(this,
					PublishFragment.class.getName());
			personalCenterFragment = (PersonalCenterFragment) PersonalCenterFragment
					.instantiate(this, PersonalCenterFragment.class.getName());

		} else {
			// On re-creation each fragment is looked up in the saved bundle under its class name
			// as key; any that comes back null is created again below, so all four fields are
			// non-null before the list is built.
			homeFragment = (HomeFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState,
							HomeFragment.class.getName());
			categroyFragment = (CategroyFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState,
							CategroyFragment.class.getName());
			publishFragment = (PublishFragment) getSupportFragmentManager().getFragment(
					savedInstanceState, PublishFragment.class.getName());
			personalCenterFragment = (PersonalCenterFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState,
							PersonalCenterFragment.class.getName());
			if (homeFragment == null) {
				homeFragment = (HomeFragment) HomeFragment.instantiate(this,
						HomeFragment.class.getName());
			}
			if (categroyFragment == null) {
				categroyFragment = (CategroyFragment) CategroyFragment
						.instantiate(this, CategroyFragment.class.getName());
			}
			if (publishFragment == null) {
				publishFragment = (PublishFragment) PublishFragment.instantiate(this,
						PublishFragment.class.getName());
			}
			if (personalCenterFragment == null) {
				personalCenterFragment = (PersonalCenterFragment) PersonalCenterFragment
						.instantiate(this, PersonalCenterFragment.class.getName());
			}
		}
		// The insertion order fixes each fragment's page index and must match the indexes used in
		// onClick and showButtonSrc.
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(homeFragment);
		fragmentsList.add(categroyFragment);
		fragmentsList.add(publishFragment);
		fragmentsList.add(personalCenterFragment);
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		// Swipes reach showButtonSrc through onPageSelected; scroll progress and scroll-state
		// changes are ignored.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				showButtonSrc(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPager.setCurrentItem(0);
		// A limit of 4 with only four pages keeps every page attached: from page 0, pages 1 to 3
		// all lie within the limit, so swiping never destroys and rebuilds a fragment's view.
		viewPager.setOffscreenPageLimit(4);
		// The first tab is highlighted directly rather than left to the page listener for the
		// initial page.
		showButtonSrc(0);

	}

	/**
	 * 查找Tab控件并设置点击事件
	 */
	private void findViewsById() {
		// Each of the four tabs routes its clicks to onClick in this activity.
		tv_home = (TextView) findViewById(R.id.main_home);
		tv_home.setOnClickListener(this);
		tv_categroy = (TextView) findViewById(R.id.main_categroy);
		tv_categroy.setOnClickListener(this);
		tv_personal = (TextView) findViewById(R.id.main_personalcenter);
		tv_personal.setOnClickListener(this);
		tv_publish = (TextView) findViewById(R.id.main_publish);
		tv_publish.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.main_vpager);
	}

	/**
	 * Tab页的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each tab id moves the pager to its page and recolors the tabs at once; ids of other
		// views fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.main_home:
			viewPager.setCurrentItem(0);
			showButtonSrc(0);
			break;

		case R.id.main_categroy:
			viewPager.setCurrentItem(1);
			showButtonSrc(1);
			break;
		case R.id.main_publish:
			viewPager.setCurrentItem(2);
			showButtonSrc(2);
			break;
		case R.id.main_personalcenter:
			viewPager.setCurrentItem(3);
			showButtonSrc(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据选中的Tab页切换文字颜色和图标
	 * 
	 * @param index 选中的Tab页序号
	 */
	private void showButtonSrc(int index) {
		// Each branch gives the selected tab the home_bottom_color text and its icon without the
		// trailing f, and gives the other three tabs the gray color and the f-suffixed icon. For
		// example, index 1 uses dhfenlei for the category tab and dhshouyef, dhwodef and dhfabuf
		// for the rest. An index outside 0 to 3 leaves all tabs unchanged.
		if (index == 0) {
			tv_home.setTextColor(getResources().getColor(
					R.color.home_bottom_color));
			tv_categroy.setTextColor(getResources().getColor(
					R.color.home_bottom_color_gray));
			tv_publish.setTextColor(getResources().getColor(
					R.color.home_bottom_color_gray));
			tv_personal.setTextColor(getResources().getColor(
					R.color.home_bottom_color_gray));
			
			// setCompoundDrawables draws a drawable at its own bounds, so each icon first gets
			// bounds of its minimum size; without them it would have no area and would not show.
			// Only the top slot is set, which places the icon above the tab text.
			Drawable homeIcon = getResources().getDrawable(R.drawable.dhshouye);
			homeIcon.setBounds(0, 0, homeIcon.getMinimumWidth(),
					homeIcon.getMinimumHeight());
			tv_home.setCompoundDrawables(null, homeIcon, null, null);
			Drawable categroyIcon = getResources().getDrawable(R.drawable.dhfenleif);
			categroyIcon.setBounds(0, 0, categroyIcon.getMinimumWidth(),
					categroyIcon.getMinimumHeight());
			tv_categroy.setCompoundDrawables(null, categroyIcon, null, null);
			Drawable personalIcon = getResources().getDrawable(R.drawable.dhwodef);
			personalIcon.setBounds(0, 0, personalIcon.getMinimumWidth(),
					personalIcon.getMinimumHeight());
			tv_personal.setCompoundDrawables(null, personalIcon, null, null);
			Drawable publishIcon = getResources().getDrawable(R.drawable.dhfabuf);
			publishIcon.setBounds(0, 0, publishIcon.getMinimumWidth(),
					publishIcon.getMinimumHeight());
			tv_publish.setCompoundDrawables(null, publishIcon, null, null);
			
		} else if (index == 1) {
			tv_home.setTextColor(getResources().getColor(
					R.color.home_bottom_color_gray));
			tv_categroy.setTextColor(getResources().getColor(
					R.color.home_bottom_color));
			tv_publish.setTextColor(getResources().getColor(
					R.color.home_bottom_color_gray));
			tv_personal.setTextColor(getResources().getColor(
					R.color.home_bottom_color_gray));
			
			Drawable homeIcon = getResources().getDrawable(R.drawable.dhshouyef);
			homeIcon.setBounds(0, 0, homeIcon.getMinimumWidth(),
					homeIcon.getMinimumHeight());
			tv_home.setCompoundDrawables(null, homeIcon, null, null);
			Drawable categroyIcon = getResources().getDrawable(R.drawable.dhfenlei);
			categroyIcon.setBounds(0, 0, categroyIcon.getMinimumWidth(),
					categroyIcon.getMinimumHeight());
			tv_categroy.setCompoundDrawables(null, categroyIcon, null, null);
			Drawable personalIcon = getResources().getDrawable(R.drawable.dhwodef);
			personalIcon.setBounds(0, 0, personalIcon.getMinimumWidth(),
					personalIcon.getMinimumHeight());
			tv_personal.setCompoundDrawables(null, personalIcon, null, null);
			tv_personal.setCompoundDrawables(null, personalIcon, null, null);
			Drawable publishIcon = getResources().getDrawable(R.drawable.dhfabuf);
			publishIcon.setBounds(0, 0, publishIcon.getMinimumWidth(),
					publishIcon.getMinimumHeight());
			tv_publish.setCompoundDrawables(null, publishIcon, null, null);
			
		} else if (index == 2) {
			tv_home.setTextColor(getResources().getColor(
					R.color.home_bottom_color_gray));
			tv_categroy.setTextColor(getResources().getColor(
					R.color.home_bottom_color_gray));
			tv_publish.setTextColor(getResources().getColor(
					R.color.home_bottom_color));
			tv_personal.setTextColor(getResources().getColor(
					R.color.home_bottom_color_gray));
		
			Drawable homeIcon = getResources().getDrawable(R.drawable.dhshouyef);
			homeIcon.setBounds(0, 0, homeIcon.getMinimumWidth(),
					homeIcon.getMinimumHeight());
			tv_home.setCompoundDrawables(null, homeIcon, null, null);
			Drawable categroyIcon = getResources().getDrawable(R.drawable.dhfenleif);
			categroyIcon.setBounds(0, 0, categroyIcon.getMinimumWidth(),
					categroyIcon.getMinimumHeight());
			tv_categroy.setCompoundDrawables(null, categroyIcon, null, null);
			Drawable personalIcon = getResources().getDrawable(R.drawable.dhwodef);
			personalIcon.setBounds(0, 0, personalIcon.getMinimumWidth(),
					personalIcon.getMinimumHeight());
			tv_personal.setCompoundDrawables(null, personalIcon, null, null);
			tv_personal.setCompoundDrawables(null, personalIcon, null, null);
			Drawable publishIcon = getResources().getDrawable(R.drawable.dhfabu);
			publishIcon.setBounds(0, 0, publishIcon.getMinimumWidth(),
					publishIcon.getMinimumHeight());
			tv_publish.setCompoundDrawables(null, publishIcon, null, null);
			
		} else if (index == 3) {
			tv_home.setTextColor(getResources().getColor(
					R.color.home_bottom_color_gray));
			tv_categroy.setTextColor(getResources().getColor(
					R.color.home_bottom_color_gray));
			tv_publish.setTextColor(getResources().getColor(
					R.color.home_bottom_color_gray));
			tv_personal.setTextColor(getResources().getColor(
					R.color.home_bottom_color));
			
			Drawable homeIcon = getResources().getDrawable(R.drawable.dhshouyef);
			homeIcon.setBounds(0, 0, homeIcon.getMinimumWidth(),
					homeIcon.getMinimumHeight());
			tv_home.setCompoundDrawables(null, homeIcon, null, null);
			Drawable categroyIcon = getResources().getDrawable(R.drawable.dhfenleif);
			categroyIcon.setBounds(0, 0, categroyIcon.getMinimumWidth(),
					categroyIcon.getMinimumHeight());
			tv_categroy.setCompoundDrawables(null, categroyIcon, null, null);
			Drawable personalIcon = getResources().getDrawable(R.drawable.dhwode);
			personalIcon.setBounds(0, 0, personalIcon.getMinimumWidth(),
					personalIcon.getMinimumHeight());
			tv_personal.setCompoundDrawables(null, personalIcon, null, null);
			tv_personal.setCompoundDrawables(null, personalIcon, null, null);
			Drawable publishIcon = getResources().getDrawable(R.drawable.dhfabuf);
			publishIcon.setBounds(0, 0, publishIcon.getMinimumWidth(),
					publishIcon.getMinimumHeight());
			tv_publish.setCompoundDrawables(null, publishIcon, null, null);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on; the method returns false for every key and never calls
		// the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	private void exitBy2Click() {
		// On the first press the flag is set, a short toast asks for a second press, and a
		// one-shot Timer clears the flag after 2000 ms. Example: presses at 0 s and 1.5 s exit the
		// app; presses at 0 s and 2.5 s find the flag already cleared, so the second press counts
		// as a new first press.
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(MainActivity.this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					// Cancelling after the single run lets the timer's thread end instead of
					// waiting for more tasks.
					tExit.cancel();
				}
			}, 2000); // 2秒后重置退出标记
		} else {
			// A second press inside the window finishes the activity and then stops the whole
			// process.
			finish();
			System.exit(0);
		}
	}
}

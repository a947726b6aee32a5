/*
 * Robolectric tests cover browsing: the home page's ads and tiles, the category and section grids,
 * area filtering, the five list screens with paging and pull-to-refresh, search, and the list
 * adapters' price rules. Tests put listings on the server with post, titled with the RUN prefix so
 * they can be told from older data. They then open screens with the intents the app itself sends
 * and read rows back as text. Paging is driven by scrollToEnd and drag, and waits go through
 * TestSupport.waitFor or settle.
 */
package com.ly.pandalist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.AreaBean;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.fragment.HomeFragment;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.widget.XListView;
import com.ly.pannalist.adapter.HousingRentAdapter;
import com.ly.pannalist.adapter.HousingSaleAdapter;
import com.ly.pannalist.adapter.RecruitmentAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
	static final Object SERVER = TestSupport.SERVER;
	/**
	 * There is one prefix per class load, and every title a test posts starts with it, so rows
	 * from this run can be recognised on a server that keeps earlier listings.
	 */
	static final String RUN = "b" + System.nanoTime();
	/**
	 * Index s here lines up with the category, custom-field and expected-text arrays in
	 * listScreensPageRefreshOpenDetailsAndShowEmpty, so the order must stay in step with them.
	 */
	static final Class<?>[] LISTS = { GeneralActivity.class, HotelActivity.class,
			HousingRentActivity.class, HousingSaleActivity.class, RecruitmentActivity.class };

	/** Posts a listing (more = extra key/value pairs) and returns its id. */
	static String post(String cat, String area, String title, String... more) {
		// Every listing gets seller type 个人 and address 一号路, which the list rows show back, for
		// example (个人) and 市中心-一号路 for area "2".
		List<String> kv = new ArrayList<String>(Arrays.asList("act", "post", "catname", cat, "area",
				area, "title", title, "bu_type", "个人", "address", "一号路"));
		kv.addAll(Arrays.asList(more));
		JSONObject answer = TestSupport.call(UrlCommen.GET_RELEASE, true, kv.toArray(new String[0]));
		// State "1" is the success answer. The returned id is what the getinfo calls later refer
		// to.
		assertEquals("1", answer.getString("state"));
		return answer.getString("id");
	}

	static View page(MainActivity main, int position) {
		// FragmentPagerAdapter tags each page's fragment as android:switcher:<pager view
		// id>:<position>, which is how the fragment the pager made for a position is found.
		return main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_vpager + ":" + position).getView();
	}

	static Activity open(Class<?> screen, String categroy) {
		// The extra key keeps the spelling the screens read, categroy.
		Intent intent = new Intent().putExtra("categroy", categroy);
		return (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
	}

	/** Data rows in a list screen's XListView (header and footer left out). */
	static int rows(XListView list) {
		// For example, an adapter count of 12 means 10 listings are shown.
		return list.getAdapter().getCount() - 2;
	}

	static String row(XListView list, int index) {
		// Position index + 1 skips the header, so row 0 is the first listing.
		return TestSupport.texts(list.getAdapter().getView(index + 1, null, list));
	}

	static String cell(AdapterView<?> grid, int position) {
		return TestSupport.texts(grid.getAdapter().getView(position, null, grid)).trim();
	}

	/** Stops scrolling at the list's end, where the list screens load their next page. */
	static void scrollToEnd(XListView list) {
		// Reporting 0 as the first visible item, with as many visible items as there are in total,
		// tells the list that its last row is on screen. The idle state that follows is the stop
		// at the end.
		list.onScroll(list, 0, list.getCount(), list.getCount());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Runs the main looper for half a second, time enough for the local server to answer. */
	static void settle() {
		// The condition depends only on the clock, so the full half second always passes. Tests
		// use this to show that nothing arrives, not that something does.
		long end = System.currentTimeMillis() + 500;
		TestSupport.waitFor(() -> System.currentTimeMillis() >= end);
	}

	static Intent tap(Activity activity, AdapterView<?> view, int position) {
		view.performItemClick(null, position, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A finger dragged down the list: it scrolls to the top, then pulls the header. */
	static void drag(View view, float fromY, float toY) {
		// All events share the down time t and are 10 ms apart, and the moves go in thirds. For
		// example, a drag from 100 to 550 moves to 250, 400 and 550, then lifts at 550.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 3, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/**
	 * The banner is awaited until it holds its one child. The ad pager and its dot row both hold
	 * three entries, and tapping the first ad opens UrlCommen.BASE with ACTION_VIEW.
	 */
	@Test
	public void homeShowsTheServersAdsAndItsTilesOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = page(main, 0);
		ViewGroup bunner = home.findViewById(R.id.index_bunner);
		assertTrue(TestSupport.waitFor(() -> bunner.getChildCount() == 1));
		ViewPager ads = bunner.findViewById(R.id.pager);
		assertEquals(3, ads.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) bunner.findViewById(R.id.pager_pointlay)).getChildCount());
		assertTrue(TestSupport.waitFor(() -> ads.getChildCount() > 0));
		ads.getChildAt(0).performClick();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals(UrlCommen.BASE, ad.getDataString());
		// the page's view made again while the fragment stays: the banner comes back
		FragmentManager fm = main.getSupportFragmentManager();
		HomeFragment fragment = (HomeFragment) fm.findFragmentByTag("android:switcher:" + R.id.main_vpager + ":0");
		// Detaching and reattaching destroys and rebuilds the fragment's view while the same
		// HomeFragment instance stays. The new view must therefore fill its own banner again
		// rather than rely on the old one.
		fm.beginTransaction().detach(fragment).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(fragment).commit();
		fm.executePendingTransactions();
		ViewGroup again = fragment.getView().findViewById(R.id.index_bunner);
		assertTrue(TestSupport.waitFor(() -> again.getChildCount() == 1));

		// The first seven tiles open these screens, and every later tile opens GeneralActivity.
		// Tiles 0 to 3 pass skip_type 1, and from tile 4 on each tile passes its own label as the
		// category.
		Class<?>[] opens = { SecondHandDetailsActivity.class, HouseRentingActivity.class,
				JobHuntingActivity.class, CarRentalActivity.class, GeneralActivity.class,
				GeneralActivity.class, HotelActivity.class };
		AdapterView<?> grid = home.findViewById(R.id.gridView1);
		assertEquals(12, grid.getAdapter().getCount());
		for (int i = 0; i < 12; i++) {
			Intent next = tap(main, grid, i);
			Class<?> expected = i < opens.length ? opens[i] : GeneralActivity.class;
			assertEquals(expected.getName(), next.getComponent().getClassName());
			if (i < 4) {
				assertEquals(1, next.getIntExtra("skip_type", 0));
			} else {
				assertEquals(cell(grid, i), next.getStringExtra("categroy"));
			}
		}
	}

	@Test
	public void aChosenAreaShowsOnHomeAndFiltersEveryListScreen() {
		String east = RUN + "东区房", west = RUN + "西区房";
		post("教育培训", "3", east);
		post("教育培训", "4", west);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = page(main, 0);
		home.findViewById(R.id.area).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AreaActivity.class.getName(), asked.intent.getComponent().getClassName());

		AreaActivity area = Robolectric.buildActivity(AreaActivity.class, asked.intent).setup().get();
		ListView areas = area.findViewById(R.id.country_lvcountry);
		assertTrue(TestSupport.waitFor(() -> areas.getCount() == 6));
		assertEquals("东区", cell(areas, 2));
		areas.performItemClick(null, 2, 0);
		assertTrue(area.isFinishing());
		assertEquals(101, shadowOf(area).getResultCode());
		Intent result = shadowOf(area).getResultIntent();
		assertEquals("3", ((AreaBean) result.getSerializableExtra("AreaBean")).getId());
		assertEquals("东区", UtilPreference.getStringValue(area, UtilPreference.SELECTED_ADDRESS));

		// Delivering the result to MainActivity is what updates the home page's area label.
		shadowOf(main).receiveResult(asked.intent, 101, result);
		assertEquals("东区", ((TextView) home.findViewById(R.id.areaname)).getText().toString());
		for (Class<?> screen : LISTS) {
			XListView list = open(screen, "教育培训").findViewById(R.id.listView1);
			assertTrue(screen.getName(), TestSupport.waitFor(() -> rows(list) == 1));
			assertTrue(row(list, 0).contains(east));
		}
	}

	@Test
	public void aCategoryTileOpensTheGeneralListOfThatCategory() {
		String title = RUN + "其它";
		post("其它信息", "2", title);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> grid = page(main, 1).findViewById(R.id.gridView1);
		assertEquals("其它信息", cell(grid, 31));
		Intent next = tap(main, grid, 31);
		assertEquals(GeneralActivity.class.getName(), next.getComponent().getClassName());
		GeneralActivity list = Robolectric.buildActivity(GeneralActivity.class, next).setup().get();
		assertEquals("其它信息", ((TextView) list.findViewById(R.id.header_title)).getText().toString());
		XListView xlv = list.findViewById(R.id.listView1);
		assertTrue(TestSupport.waitFor(() -> rows(xlv) > 0));
		assertTrue(row(xlv, 0).contains(title));
	}

	@Test
	public void sectionTilesOpenTheirListScreens() {
		Class<?>[] sections = { SecondHandDetailsActivity.class, HouseRentingActivity.class,
				JobHuntingActivity.class, CarRentalActivity.class };
		String[] headers = { "二手市场", "房地租售", "招聘求职", "汽车租售" };
		int[] tiles = { 12, 6, 3, 3 };
		for (int s = 0; s < sections.length; s++) {
			Intent start = new Intent().putExtra("skip_type", 1);
			Activity section = Robolectric.buildActivity(sections[s].asSubclass(Activity.class), start).setup().get();
			assertEquals(headers[s], ((TextView) section.findViewById(R.id.header_title)).getText().toString());
			AdapterView<?> grid = section.findViewById(R.id.gridView1);
			assertEquals(tiles[s], grid.getAdapter().getCount());
			for (int i = 0; i < tiles[s]; i++) {
				String title = cell(grid, i);
				Class<?> expected = s == 2 ? RecruitmentActivity.class
						: s != 1 ? GeneralActivity.class
						: title.equals("房屋出售") ? HousingSaleActivity.class : HousingRentActivity.class;
				Intent next = tap(section, grid, i);
				assertEquals(title, expected.getName(), next.getComponent().getClassName());
				assertEquals(title, next.getStringExtra("categroy"));
			}
		}
	}

	@Test
	public void listScreensPageRefreshOpenDetailsAndShowEmpty() {
		String[] cats = { "投资理财", "家庭旅馆", "写字楼租售", "房屋出售", "招兼职工" };
		String[][] custom = { {}, {}, { "cus_value[3]", "1200" }, { "cus_value[1]", "1200" },
				{ "cus_value[15]", "25" } };
		String[] shows = { "(个人)", "浏览：\n2\n", "$1,200", "(个人)\n$1,200", "(个人)\n时薪\n$25" };
		for (int s = 0; s < LISTS.length; s++) {
			String name = RUN + cats[s];
			String newest = null;
			for (int i = 1; i <= 12; i++) {
				newest = post(cats[s], "2", name + "-" + i, custom[s]);
			}
			TestSupport.call(UrlCommen.GET_INFO, false, "act", "getinfo", "id", newest);
			TestSupport.call(UrlCommen.GET_INFO, false, "act", "getinfo", "id", newest);
			Activity screen = open(LISTS[s], cats[s]);
			XListView list = screen.findViewById(R.id.listView1);
			// A first page holds 10 rows, newest first, so row 0 is listing 12.
			assertTrue(cats[s], TestSupport.waitFor(() -> rows(list) == 10));
			String first = row(list, 0);
			assertTrue(first, first.startsWith(name + "-12\n市中心-一号路\n") && first.contains(shows[s]));

			// List position 1 is the first listing, because position 0 is the header.
			Intent details = tap(screen, list, 1);
			assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
			HousingSaleBean bean = (HousingSaleBean) details.getSerializableExtra("housingSaleBean");
			assertEquals(name + "-12", bean.getTitle());
			// postdate is in seconds, hence the factor of 1000. Every screen except the hotel one
			// (s == 1) shows this date in its first row.
			String date = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(bean.getPostdate()) * 1000));
			assertEquals(s != 1, first.contains(date));

			// 滚到底部停下：加载第2页；请求未回时再停一次、到了最后一页再停，都不再请求
			scrollToEnd(list);
			scrollToEnd(list);
			// Listing 1 is the oldest, so once page 2 arrives it is the last of the 12 rows.
			assertTrue(TestSupport.waitFor(() -> rows(list) == 12));
			assertTrue(row(list, 11).startsWith(name + "-1\n"));
			ShadowToast.reset();
			scrollToEnd(list);
			settle();
			assertEquals(12, rows(list));
			assertNull(ShadowToast.getTextOfLatestToast());

			// 下拉刷新：重新取第1页
			post(cats[s], "2", name + "-13", custom[s]);
			// Dragging from 100 to 550 scrolls to the top and then pulls the header down. The
			// refresh brings back a first page of 10 rows with listing 13 on top.
			drag(list, 100, 550);
			assertTrue(TestSupport.waitFor(() -> rows(list) == 10 && row(list, 0).startsWith(name + "-13\n")));

			// Every screen is expected to come back empty for 汽车租赁: no rows, the 没有数据 toast, and
			// the image beside the list made visible.
			XListView empty = open(LISTS[s], "汽车租赁").findViewById(R.id.listView1);
			View image = ((View) empty.getParent()).findViewById(R.id.myImage);
			assertTrue(TestSupport.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(0, rows(empty));
			assertEquals(View.VISIBLE, image.getVisibility());
			// Resetting here stops the next screen's wait from being met by this toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void theSearchBoxListsListingsMatchingTheKeyword() {
		String keyword = RUN + "搜";
		post("新车", "5", keyword + "车一");
		post("电脑手机", "6", "笔记本" + keyword);
		post("新车", "5", RUN + "别的");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View box = page(main, 0).findViewById(R.id.filter_edit);
		box.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.search_text).performClick();
		assertEquals("", shadowOf(main).getNextStartedActivity().getStringExtra(SearchResultActivity.SEARCH_RESULT_KEYWORD));
		box.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((TextView) dialog.findViewById(R.id.around_serach_view_keyword_ed)).setText(keyword);
		dialog.findViewById(R.id.search_text).performClick();
		assertFalse(dialog.isShowing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());

		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
		assertTrue(TestSupport.texts(result.findViewById(R.id.topbar)).contains("搜索--" + keyword));
		XListView list = result.findViewById(R.id.list_info_list);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 2));
		assertTrue(row(list, 0).startsWith("笔记本" + keyword));
		assertTrue(row(list, 1).startsWith(keyword + "车一"));
		// the last page came: stopping at the end asks for nothing more
		ShadowToast.reset();
		scrollToEnd(list);
		settle();
		assertEquals(2, rows(list));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Renders one row of the given adapter for a listing whose custom list is customJson. */
	static View render(BaseAdapter adapter, String customJson) {
		return render(adapter, customJson, null);
	}

	/** The same, bound into a row the list recycles. */
	static View render(BaseAdapter adapter, String customJson, View recycled) {
		// Builds a one-item JSON list with a fixed title, postdate 0 and seller type 商家, then
		// hands it to the adapter's non-public addDataToList by reflection. The row rendered is
		// the adapter's last position.
		List<HousingSaleBean> beans = JSONObject.parseArray("[{\"title\":\"t\",\"postdate\":\"0\","
				+ "\"bu_type\":\"商家\",\"custom\":" + customJson + "}]", HousingSaleBean.class);
		ReflectionHelpers.callInstanceMethod(adapter, "addDataToList",
				ReflectionHelpers.ClassParameter.from(List.class, beans));
		// Passing a previously bound row as convertView lets a test check that binding overwrites
		// every field instead of leaving text from the item shown before.
		return adapter.getView(adapter.getCount() - 1, recycled, null);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Name and value are inserted without escaping, so neither may contain a double quote.
	 */
	static String cus(String name, String value) {
		return "{\"cusname\":\"" + name + "\",\"value\":\"" + value + "\"}";
	}

	@Test
	public void adaptersShowPricesWagesAndRoomsByTheirRules() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// 售房：价格取 custom 第0项（只有一项时也行），非数字或空为面议
		HousingSaleAdapter sale = new HousingSaleAdapter(a);
		assertEquals("$1,234,567", text(render(sale, "[" + cus("价格", "1234567") + "]"), R.id.amount));
		assertEquals("$900", text(render(sale, "[" + cus("价格", "900") + "," + cus("面积", "80") + "]"), R.id.amount));
		assertEquals("面议", text(render(sale, "[" + cus("价格", "九十万") + "]"), R.id.amount));
		assertEquals("面议", text(render(sale, "[" + cus("价格", "") + "]"), R.id.amount));
		assertEquals("面议", text(render(sale, "null"), R.id.amount));
		// Rendering an empty custom list into the row that last showed $900 leaves the amount
		// blank, so the old price is cleared rather than kept.
		assertEquals("", text(render(sale, "[]", render(sale, "[" + cus("价格", "900") + "]")), R.id.amount));
		// 租房：月租与出租类型；非单间/整套都显示别墅；有面积时房型留空、价格取价格
		HousingRentAdapter rent = new HousingRentAdapter(a);
		View r = render(rent, "[" + cus("月租", "1200") + "," + cus("出租类型", "整套") + "]");
		assertEquals("$1,200", text(r, R.id.amount));
		assertEquals("(整套)", text(r, R.id.room));
		r = render(rent, "[" + cus("月租", "面议") + "," + cus("出租类型", "海景房") + "]");
		assertEquals("面议", text(r, R.id.amount));
		assertEquals("(别墅)", text(r, R.id.room));
		r = render(rent, "[" + cus("价格", "5000") + "," + cus("面积", "80") + "]");
		assertEquals("$5,000", text(r, R.id.amount));
		assertEquals("", text(r, R.id.room));
		// A null custom list bound into a row that showed $1,200 and (整套) clears both texts.
		r = render(rent, "null", render(rent, "[" + cus("月租", "1200") + "," + cus("出租类型", "整套") + "]"));
		assertEquals("", text(r, R.id.amount) + text(r, R.id.room));
		// 招聘：第0项的名称决定月薪/时薪
		RecruitmentAdapter jobs = new RecruitmentAdapter(a);
		r = render(jobs, "[" + cus("月薪", "3500") + "]");
		assertEquals("月薪 $3,500 (商家)", text(r, R.id.wage) + " " + text(r, R.id.amount) + " " + text(r, R.id.category));
		r = render(jobs, "[" + cus("时薪", "20-30") + "]");
		// 20-30 is not a single number, so the amount shows 面议 while the label stays 时薪.
		assertEquals("时薪 面议", text(r, R.id.wage) + " " + text(r, R.id.amount));
		// A first item named neither 月薪 nor 时薪 leaves both label and amount empty, even in a
		// recycled row that showed 时薪.
		r = render(jobs, "[" + cus("工作时间", "8") + "]", r);
		assertEquals("", text(r, R.id.wage) + text(r, R.id.amount));
	}
}

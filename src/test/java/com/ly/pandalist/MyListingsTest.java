/*
 * Tests for the user's own listings screen (MyReleaseActivity), the favourites screen
 * (MycollectionActivity) and CollectDetailsActivity. login saves a fresh user under "User" before
 * a screen is built, and post creates listings directly through TestSupport.call. The helpers read
 * rows straight from the XListView's adapters. rows counts only the wrapped adapter, so the header
 * and footer are left out, while row and title index the outer adapter, where position 0 is the
 * header. The screens load ten rows per page, newest first.
 */
package com.ly.pandalist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.CollectBean;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyListingsTest {
	static final Object SERVER = TestSupport.SERVER;

	/** Registers and logs in a new user, stored under "User" as LoginActivity does; returns the userid. */
	private static String login() {
		// Each call registers a new user, so every test starts with no listings and no favourites.
		JSONObject user = TestSupport.newUser("my");
		UtilPreference.saveString(RuntimeEnvironment.getApplication(), "User", user.toJSONString());
		return user.getString("userid");
	}

	/**
	 * Publishes a listing in cat for userid and returns the id that the server assigned.
	 */
	private static String post(String userid, String cat, String title) {
		return TestSupport.call(UrlCommen.GET_RELEASE, true, "act", "post", "catname", cat, "area", "2", "userid", userid,
				"title", title, "content", "第一行\n第二行", "address", "中山路1号", "linkman", "王先生",
				"phone", "13800000000", "email", "wang@mail.cn", "bu_type", "个人").getString("id");
	}

	/**
	 * Returns getinfo's state; the deletion check below expects "0" for a listing that no longer
	 * exists.
	 */
	private static String state(String... keyValues) {
		return TestSupport.call(UrlCommen.GET_INFO, false, keyValues).getString("state");
	}

	/**
	 * The list wraps its adapter in a HeaderViewListAdapter, so the wrapped count excludes the
	 * header and footer.
	 */
	private static int rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The row at a list position (the header is position 0), as the list would show it. */
	private static View row(XListView list, int position) {
		// Passing no convertView builds a fresh row each time, wired to that position's listeners.
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(XListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
	}

	private static void drag(XListView list, int action, float y) {
		// All events use time 0 and x 50; only y and the action change.
		MotionEvent ev = MotionEvent.obtain(0, 0, action, 50, y, 0);
		list.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Taps 删除 on two rows, the second before the first one's answer is handled; the answers come in that order. */
	private static void deleteTwo(XListView list, int first, int second) throws InterruptedException {
		row(list, first).findViewById(R.id.delete).performClick();
		// The fixed 300 ms pauses order the two requests; the row count checked afterwards shows
		// whether each answer removed its own row.
		Thread.sleep(300);
		row(list, second).findViewById(R.id.delete).performClick();
		Thread.sleep(300);
	}

	private static void clickFooter(XListView list) {
		// The last outer position is the footer, whose click loads the next page.
		row(list, list.getAdapter().getCount() - 1).performClick();
	}

	@Test
	public void myListingsPageLoadMoreRefreshDeleteModifyAndOpen() throws InterruptedException {
		String uid = login();
		String[] ids = new String[12];
		// Twelve listings: one full page of ten and a second page of two.
		for (int i = 0; i < 12; i++) {
			ids[i] = post(uid, "服装箱包", "衣服" + i);
		}
		Activity screen = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.listView1);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 10));
		// Newest first: 衣服11 sits at position 1, just below the header.
		assertEquals("衣服11", title(list, 1));
		// The date must be in the form yyyy年MM月dd日.
		assertTrue(((TextView) row(list, 1).findViewById(R.id.date)).getText().toString().matches("\\d{4}年\\d{2}月\\d{2}日"));

		// Loading page 2 appends the two oldest rows, so 衣服0 ends up at position 12.
		clickFooter(list);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 12));
		assertEquals("衣服0", title(list, 12));

		// A thirteenth listing, then a drag from y 10 down to 400. This pull refreshes the list
		// back to a single page of ten that starts with 衣服12.
		post(uid, "服装箱包", "衣服12");
		drag(list, MotionEvent.ACTION_DOWN, 10);
		for (int y = 50; y <= 400; y += 50) {
			drag(list, MotionEvent.ACTION_MOVE, y);
		}
		drag(list, MotionEvent.ACTION_UP, 400);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 10 && title(list, 1).equals("衣服12")));

		// After the refresh, position 2 holds 衣服11, whose id is ids[11].
		list.performItemClick(row(list, 2), 2, 0);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(ids[11], ((HousingSaleBean) details.getSerializableExtra("housingSaleBean")).getId());

		row(list, 2).findViewById(R.id.modify).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(EditPublicInfoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("衣服11", ((HousingSaleBean) edit.getSerializableExtra("bean")).getTitle());

		// The row goes away only after the server confirms, and getinfo's state "0" shows that the
		// server removed it too; 衣服10 moves up to position 2.
		row(list, 2).findViewById(R.id.delete).performClick();
		assertTrue(TestSupport.waitFor(() -> rows(list) == 9));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", state("act", "getinfo", "id", ids[11]));
		assertEquals("衣服10", title(list, 2));

		// deleted elsewhere meanwhile: the server refuses and the row stays
		TestSupport.call(UrlCommen.DELINFO, false, "act", "delinfo", "userid", uid, "infoid", ids[10]);
		// Position 2 is now 衣服10, which was just deleted directly on the server.
		row(list, 2).findViewById(R.id.delete).performClick();
		assertTrue(TestSupport.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(9, rows(list));

		// two deletes under way at once: each removes its own row
		deleteTwo(list, 3, 4);
		// The list is 衣服12, 衣服10, 衣服9, 衣服8, 衣服7 and so on; deleting positions 3 and 4 (衣服9 and
		// 衣服8) leaves 衣服7 at position 3 and seven rows in all.
		assertTrue(TestSupport.waitFor(() -> rows(list) == 7));
		assertEquals("衣服7", title(list, 3));
	}

	@Test
	public void myFavouritesDeleteAndOpenDetailsWhoseButtonsWork() throws InterruptedException {
		String uid = login();
		String first = post(uid, "书籍音像", "旧书");
		String second = post(uid, "书籍音像", "唱片");
		String third = post(uid, "书籍音像", "画册");
		// The favourites are added directly. The last one added, 画册, is shown first.
		TestSupport.call(UrlCommen.GET_INFO, false, "act", "addfavorite", "userid", uid, "infoid", first);
		TestSupport.call(UrlCommen.GET_INFO, false, "act", "addfavorite", "userid", uid, "infoid", second);
		TestSupport.call(UrlCommen.GET_INFO, false, "act", "addfavorite", "userid", uid, "infoid", third);
		Activity screen = Robolectric.buildActivity(MycollectionActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.listView1);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 3));
		assertEquals("画册", title(list, 1));

		// Deleting positions 1 and 2 (画册 and 唱片) leaves only 旧书, and the server's favourite list
		// shrinks to one entry.
		deleteTwo(list, 1, 2);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 1));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("旧书", title(list, 1));
		assertEquals(1, TestSupport.call(UrlCommen.GET_FAVORITE, false, "act", "getfavorite", "userid", uid).getJSONArray("info").size());

		// A favourite opens CollectDetailsActivity with a CollectBean carrying the listing id.
		list.performItemClick(row(list, 1), 1, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(CollectDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first, ((CollectBean) open.getSerializableExtra("CollectBean")).getId());

		// The started intent is reused as it is, without being parcelled.
		Activity details = Robolectric.buildActivity(CollectDetailsActivity.class, open).setup().get();
		TextView content = details.findViewById(R.id.more_details);
		// The content text fills in once the details answer has arrived.
		assertTrue(TestSupport.waitFor(() -> content.getText().length() > 0));
		String postdate = TestSupport.call(UrlCommen.GET_INFO, false, "act", "getinfo", "id", first).getJSONObject("info").getString("postdate");
		String texts = TestSupport.texts(details.getWindow().getDecorView());
		// This screen writes the date as yyyy-MM-dd and puts it right after the title and the
		// poster type 个人.
		assertTrue(texts, texts.contains("旧书\n个人\n发布于" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(postdate) * 1000L))));
		// The posted "\n" comes back as "\r\n" here as well.
		assertEquals("第一行\r\n第二行", content.getText().toString());
		assertTrue(texts, texts.contains("王先生") && texts.contains("13800000000") && texts.contains("wang@mail.cn"));

		CheckBox more = details.findViewById(R.id.cb_more);
		more.performClick();
		assertEquals("收起", more.getText().toString());
		assertEquals(1000, content.getMaxLines());
		more.performClick();
		assertEquals("展开", more.getText().toString());
		assertEquals(3, content.getMaxLines());

		details.findViewById(R.id.ll_call).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000000", call.getDataString());
		details.findViewById(R.id.ll_email).performClick();
		Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "wang@mail.cn" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		details.findViewById(R.id.share).performClick();
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("旧书", share.getStringExtra(Intent.EXTRA_SUBJECT));

		// The listing is already a favourite, so adding it fails; after DELFAVORITE removes it,
		// adding it again succeeds.
		details.findViewById(R.id.header_rightimg).performClick();
		assertTrue(TestSupport.waitFor(() -> "添加收藏失败".equals(ShadowToast.getTextOfLatestToast())));
		TestSupport.call(UrlCommen.DELFAVORITE, false, "act", "delfavorite", "userid", uid, "infoid", first);
		details.findViewById(R.id.header_rightimg).performClick();
		assertTrue(TestSupport.waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", TestSupport.call(UrlCommen.GET_FAVORITE, false, "act", "getfavorite", "userid", uid).getString("state"));
	}

	@Test
	public void emptyListsShowNoDataAndTheEmptyImage() {
		login();
		for (Class<? extends Activity> type : new Class[] { MyReleaseActivity.class, MycollectionActivity.class }) {
			// Toasts are reset so that a toast from the previous screen cannot satisfy the wait.
			ShadowToast.reset();
			Activity screen = Robolectric.buildActivity(type).setup().get();
			assertTrue(type.getSimpleName(), TestSupport.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast())));
			// With no rows, the empty image is shown and the list is hidden.
			assertEquals(View.VISIBLE, screen.findViewById(R.id.myImage).getVisibility());
			assertEquals(View.GONE, screen.findViewById(R.id.listView1).getVisibility());
		}
	}

	@Test
	public void pagingStopsAtTheLastPageAndTheEmptyImageFollowsTheRows() {
		String uid = login();
		// Exactly ten listings fill one page, so the footer still offers more.
		for (int i = 0; i < 10; i++) {
			post(uid, "服装箱包", "鞋" + i);
		}
		Activity screen = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.listView1);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 10));
		assertEquals(View.GONE, screen.findViewById(R.id.myImage).getVisibility());
		// a full page offers more; the empty next page keeps the rows and stops offering
		clickFooter(list);
		assertTrue(TestSupport.waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(10, rows(list));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.myImage).getVisibility());
		// The footer is at position 11 (the header plus ten rows), and its content is hidden once
		// paging stops.
		assertEquals(View.GONE, row(list, 11).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void collectDetailsOfAGoneListingAndWithoutLogin() {
		// This user id is never registered and nobody is logged in, yet the post is accepted.
		String uid = "gone" + System.nanoTime();
		String id = post(uid, "书籍音像", "杂志");
		CollectBean bean = new CollectBean();
		bean.setId(id);
		TestSupport.call(UrlCommen.DELINFO, false, "act", "delinfo", "userid", uid, "infoid", id);
		// A CollectBean carrying only the id is enough to open the screen.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CollectDetailsActivity.class).putExtra("CollectBean", bean);
		Activity details = Robolectric.buildActivity(CollectDetailsActivity.class, open).setup().get();
		assertTrue(TestSupport.waitFor(() -> "信息不存在".equals(ShadowToast.getTextOfLatestToast())));
		// nothing loaded: sharing is not offered yet, and 收藏 asks to log in
		details.findViewById(R.id.share).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
		details.findViewById(R.id.header_rightimg).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Robolectric tests for the listing details screen, the browsing history and the report, favourite
 * and share actions, all run against the server reached through UrlCommen and TestSupport. Each
 * test first creates a real listing with post. post publishes through FinalHttp as a new user and
 * then finds the row on the category's first page. open then builds DetailsActivity and waits
 * until the share button becomes clickable, which is the sign that the listing's details have
 * arrived. The static owner field links post to the missing-listing test. Listings that get opened
 * are kept in the "scan_history" preference store, which storedIds reads back.
 */
package com.ly.pandalist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.utils.SharedPreTools;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
	static final Object SERVER = TestSupport.SERVER;
	static final String SHOP = "商铺租售", HOME = "家居家电";

	@Test
	public void detailsShowTheListingAndToggleItsText() {
		// A shop listing with price 1250000, area 88 and one uploaded image, so the attribute
		// block and the image pager both have something to show.
		HousingSaleBean bean = post(SHOP, "1250000", "88", true);
		DetailsActivity a = open(bean).get();
		assertEquals(bean.getTitle(), text(a, R.id.title));
		assertEquals("商家", text(a, R.id.label));
		// postdate holds seconds since the epoch, so it is multiplied by 1000 to get the
		// milliseconds that Date expects.
		String day = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(bean.getPostdate()) * 1000));
		assertEquals("发布于" + day, text(a, R.id.date));
		// The content was posted with "\n" but comes back with "\r\n". The address gains the
		// prefix 东区 in front of the posted street.
		assertEquals("临街两层\r\n带仓库", text(a, R.id.more_details));
		assertEquals("东区人民路8号", text(a, R.id.details_address));
		assertEquals("王先生", text(a, R.id.publish_name));
		assertEquals("13800138000", text(a, R.id.phone_number));
		assertEquals("wang@example.com", text(a, R.id.tv_email));
		// texts puts each text on its own line: the price 1250000 is shown grouped by thousands as
		// 1,250,000, and each value sits between its label and its unit.
		assertEquals("价格\n1,250,000\n元\n面积\n88\n平方米\n", TestSupport.texts(a.findViewById(R.id.ll_addView)));
		ViewPager pager = a.findViewById(R.id.index_bunner).findViewById(R.id.pager);
		// One uploaded file gives exactly one pager page.
		assertEquals(1, pager.getAdapter().getCount());

		CheckBox more = a.findViewById(R.id.cb_more);
		TextView details = a.findViewById(R.id.more_details);
		// cb_more switches both its label and the line limit, between 1000 when expanded and 3
		// when collapsed, so two clicks bring it back to the start state.
		more.performClick();
		assertEquals("收起", more.getText().toString());
		assertEquals(1000, details.getMaxLines());
		more.performClick();
		assertEquals("展开", more.getText().toString());
		assertEquals(3, details.getMaxLines());
	}

	@Test
	public void phoneCallsAndMailOpensAChooser() {
		// A household listing without attributes or image is enough, since only the contact fields
		// matter here.
		DetailsActivity a = open(post(HOME, null, null, false)).get();
		a.findViewById(R.id.ll_call).performClick();
		// getNextStartedActivity removes the intent it returns, so each later call sees only the
		// next activity that was started.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138000", call.getDataString());

		a.findViewById(R.id.ll_email).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent travels inside the chooser as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "wang@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void reportSendsTheChosenReasonAndCancelOnlyCloses() {
		HousingSaleBean bean = post(HOME, null, null, false);
		DetailsActivity a = open(bean).get();
		// Reports already recorded are counted first, because the server's report list is shared
		// with other tests.
		int before = TestSupport.SERVER.reports().size();
		a.findViewById(R.id.tv_report).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup offers four reasons followed by the cancel entry.
		assertEquals("违法信息\n分类错误\n中介信息\n信息失效\n取消\n", TestSupport.texts(popup.getContentView()));
		// The final count of before + 1 further down also proves that cancel sent no report.
		popup.getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		assertFalse(popup.isShowing());

		a.findViewById(R.id.tv_report).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_Mediation_information).performClick();
		assertFalse(popup.isShowing());
		// The report is sent asynchronously, so the test waits for the count to grow before
		// reading the list.
		assertTrue(TestSupport.waitFor(() -> TestSupport.SERVER.reports().size() > before));
		List<Map<String, String>> reports = TestSupport.SERVER.reports();
		assertEquals(before + 1, reports.size());
		Map<String, String> last = reports.get(reports.size() - 1);
		assertEquals(bean.getId(), last.get("id"));
		// 中介信息 is the third entry in the popup and arrives as types "3", so types counts from 1 in
		// popup order.
		assertEquals("3", last.get("types"));
	}

	@Test
	public void favouriteNeedsALoginThenAddsOnce() {
		ActivityController<DetailsActivity> c = open(post(HOME, null, null, false));
		DetailsActivity a = c.get();
		View fav = a.findViewById(R.id.header_rightimg);
		fav.performClick();
		// With no "User" preference saved, the click starts LoginActivity instead of sending
		// anything.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		UtilPreference.saveString(a, "User", TestSupport.newUser("det").toJSONString());
		// Saving the user and then cycling pause and resume mimics coming back from the login
		// screen.
		c.pause().resume();
		fav.performClick();
		assertTrue(TestSupport.waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// Adding the same listing a second time is refused with the failure toast, so a favourite
		// is added only once.
		fav.performClick();
		assertTrue(TestSupport.waitFor(() -> "添加收藏失败".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void shareWaitsForTheListingThenOpensTheChooser() {
		HousingSaleBean bean = post(HOME, null, null, false);
		DetailsActivity a;
		synchronized (TestSupport.SERVER) {// the server answers nothing until the block ends
			Intent intent = new Intent().putExtra("housingSaleBean", bean);
			// The activity is built inline because open would wait for the answer that the lock is
			// holding back.
			a = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
			// tap sends real touch events, which become a click only on a clickable view; with no
			// listing loaded yet, nothing may start.
			tap(a.findViewById(R.id.share));
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		View share = a.findViewById(R.id.share);
		// share becomes clickable only after the lock is released and the details answer has been
		// handled.
		assertTrue(TestSupport.waitFor(share::isClickable));
		tap(share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(bean.getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text carries the listing's link, built from UrlCommen.BASE and the listing
		// id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(UrlCommen.BASE + "info?id=" + bean.getId()));
	}

	@Test
	public void historyListsOpenedListingsOpensAndRemovesThem() {
		HousingSaleBean first = post(HOME, null, null, false), second = post(SHOP, "900000", "40", false);
		// Opening both listings records them in the history that MyHistoryActivity lists.
		open(first);
		open(second);
		MyHistoryActivity h = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
		ListView list = h.findViewById(R.id.listView1);
		String shown = TestSupport.texts(list);
		assertTrue(shown.contains(first.getTitle()) && shown.contains(second.getTitle()));

		// The index found here serves both to fetch the child view and as the clicked position.
		int row = positionOf(list, first);
		list.performItemClick(list.getChildAt(row), row, 0);
		Intent details = shadowOf(h).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(first.getId(), ((HousingSaleBean) details.getSerializableExtra("housingSaleBean")).getId());

		// guanbishanchu is the row's remove button. The main looper is idled so that the list
		// redraws before its texts are read.
		list.getChildAt(row).findViewById(R.id.guanbishanchu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shown = TestSupport.texts(list);
		assertFalse(shown.contains(first.getTitle()));
		assertTrue(shown.contains(second.getTitle()));
		// Only the second id is left in the stored history, so the removal reaches the preference
		// store and not just the view.
		assertEquals(List.of(second.getId()), storedIds());
	}

	/** Listings without images, attributes or address, an attribute that is not digits, and a listing gone. */
	@Test
	public void sparseListingsAndAMissingOne() {
		// An empty price and the non-digit area 88.5: the empty price leaves only its label and
		// unit, and 88.5 passes through without grouping.
		DetailsActivity a = open(post(SHOP, "", "88.5", false)).get();
		assertEquals("价格\n元\n面积\n88.5\n平方米\n", TestSupport.texts(a.findViewById(R.id.ll_addView)));

		HousingSaleBean bare = post(HOME, null, null, false);
		// owner is the user that post just created for bare, so this deletion is accepted and the
		// listing is gone while the test still holds its bean.
		JSONObject removed = TestSupport.call(UrlCommen.DELINFO, false, "act", "delinfo", "userid", owner, "infoid", bare.getId());
		assertEquals("1", removed.getString("state"));
		// The activity is built directly because open would wait for share to become clickable,
		// which never happens for a missing listing.
		a = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("housingSaleBean", bare)).setup().get();
		assertTrue(TestSupport.waitFor(() -> "信息不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.findViewById(R.id.share).isClickable());
		// A listing that no longer exists is still recorded in the history.
		assertTrue(storedIds().contains(bare.getId()));

		HousingSaleBean plain = post(HOME, null, null, false);
		a = open(plain).get();
		// Without attributes the attribute block is hidden, and without images the banner holds no
		// children.
		assertEquals(View.GONE, a.findViewById(R.id.ll_addView).getVisibility());
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.index_bunner)).getChildCount());
		// Sharing still works for such a listing and uses its title as the subject.
		tap(a.findViewById(R.id.share));
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(plain.getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	// ---- helpers ----

	static String owner;// the user who made the last post

	/** Posts a listing as the publish screen does and returns its row as the list screens hold it. */
	private static HousingSaleBean post(String cat, String price, String area, boolean image) {
		// Every call creates a fresh user and remembers it in owner.
		owner = TestSupport.newUser("det").getString("userid");
		// nanoTime makes the title unique, so the row can be picked out of the list afterwards.
		String title = cat + System.nanoTime();
		AjaxParams p = new AjaxParams();
		// The array holds keys and values one after the other, which is why the loop below steps
		// by two.
		String[] kv = { "act", "post", "catname", cat, "title", title, "content", "临街两层\n带仓库",
				"bu_type", "商家", "address", "人民路8号", "area", "3", "linkman", "王先生",
				"phone", "13800138000", "email", "wang@example.com", "userid", owner };
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		// A null price means no custom attributes. Otherwise every attribute that GET_ATTRIBUTE
		// lists for the category gets a value: price if its name is 价格, area for any other.
		if (price != null) {
			JSONArray attrs = TestSupport.call(UrlCommen.GET_ATTRIBUTE, false, "act", "getattribute", "id", cat).getJSONArray("info");
			for (int i = 0; i < attrs.size(); i++) {
				JSONObject at = attrs.getJSONObject(i);
				// The form key is cus_value[cid], one key per attribute id.
				p.put("cus_value[" + at.getString("cid") + "]", at.getString("cusname").equals("价格") ? price : area);
			}
		}
		try {
			// A 4x4 RGB PNG is written to a temp file and sent as file1.
			if (image) {
				File png = File.createTempFile("details", ".png");
				png.deleteOnExit();
				ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
				p.put("file1", png);
			}
		} catch (Exception e) {
			// IO failures become an AssertionError, so post needs no throws clause.
			throw new AssertionError(e);
		}
		// A one-element array lets the anonymous callback hand the body back, since captured
		// locals must be effectively final.
		final String[] answer = new String[1];
		new FinalHttp().post(UrlCommen.GET_RELEASE, p, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				answer[0] = t;
			}
		});
		// Only onSuccess is overridden, so a failed request leaves answer null and the wait fails.
		assertTrue(TestSupport.waitFor(() -> answer[0] != null));
		assertEquals("1", JSONObject.parseObject(answer[0]).getString("state"));
		// Only page 1 of the category is searched. The newest listing comes first there, and a
		// title that cannot be found fails with "not listed".
		List<HousingSaleBean> rows = JSONObject.parseArray(TestSupport.call(UrlCommen.GET_LIST, false,
				"act", "getlist", "id", cat, "page", "1").getString("info"), HousingSaleBean.class);
		for (HousingSaleBean row : rows) {
			if (row.getTitle().equals(title)) {
				return row;
			}
		}
		throw new AssertionError("not listed: " + title);
	}

	/** Opens the details of a listing as a list screen does and waits for the server's answer. */
	private static ActivityController<DetailsActivity> open(HousingSaleBean bean) {
		// The bean is passed as a serializable extra under "housingSaleBean", the key that
		// DetailsActivity reads.
		Intent intent = new Intent().putExtra("housingSaleBean", bean);
		ActivityController<DetailsActivity> c = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
		// share turning clickable is the signal that the details answer has been handled.
		View share = c.get().findViewById(R.id.share);
		assertTrue(TestSupport.waitFor(share::isClickable));
		return c;
	}

	private static String text(DetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger's tap: down and up, as the touch system delivers it (a click only if clickable). */
	private static void tap(View v) {
		// Both events share downTime t, and the up event comes 50 ms later.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Idling the main looper runs the click that the up event posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int positionOf(ListView list, HousingSaleBean bean) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only visible rows are checked, and items are compared by id. The returned value is
			// the child index, not the adapter position.
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof HousingSaleBean && ((HousingSaleBean) item).getId().equals(bean.getId())) {
				return i;
			}
		}
		throw new AssertionError("no row for " + bean.getTitle());
	}

	private static List<String> storedIds() {
		List<String> ids = new ArrayList<String>();
		// Each stored object is cast to HousingSaleBean, and the ids are returned in stored order.
		for (Object o : SharedPreTools.readAllObjectPre("scan_history")) {
			ids.add(((HousingSaleBean) o).getId());
		}
		return ids;
	}
}

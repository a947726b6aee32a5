/*
 * Tests for publishing: the publish tab's tiles, PublicActivity's checks and its post, the edit
 * form, and choosing photos from the album or the camera. walkChecks drives release through login,
 * area choice and each empty field in order. release clicks, idles the main looper and returns the
 * next started intent, or null when the form refuses. snap fakes a camera result carrying a
 * bitmap, and parcel copies intents the way delivery between screens does. Results are handed back
 * by hand with receiveResult along the chain of screens. FakeMedia is registered as the MediaStore
 * provider for the album test.
 */
package com.ly.pandalist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.bean.ImageItem;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pannalist.adapter.HousingRentAdapter;
import com.ly.pannalist.adapter.MyFragmentPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	static final Object SERVER = TestSupport.SERVER;
	private static final String RENT = "房屋出租"; // 月租(cid 11), 出租类型(12), 配套设施(13)
	/**
	 * FIELDS and EMPTY run in parallel: EMPTY[i] is the toast expected when FIELDS[i] is the first
	 * empty field.
	 */
	private static final int[] FIELDS = { R.id.et_title, R.id.et_add_content, R.id.et_add_address, R.id.et_contact,
			R.id.et_phone, R.id.et_email };
	private static final String[] EMPTY = { "标题不能为空", "添加内容不能为空", "详细地址不能为空", "联系人不能为空", "电话不能为空", "邮箱不能为空" };

	/**
	 * Pictures made by picture live here and are removed after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void publishTabTogglesMoreAndEveryTileOpensTheForm() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = main.findViewById(R.id.main_vpager);
		// Item 2 of the pager is the publish page, whose view is read directly.
		View page = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
		View more = page.findViewById(R.id.ll_more);
		GridView grid1 = page.findViewById(R.id.gridView1), grid2 = page.findViewById(R.id.gridView2);
		// ll_more toggles gridView2 between shown and hidden.
		more.performClick();
		assertEquals(View.VISIBLE, grid2.getVisibility());
		more.performClick();
		assertEquals(View.GONE, grid2.getVisibility());

		List<Class<? extends Activity>> sections = Arrays.asList(SecondHandDetailsActivity.class,
				HouseRentingActivity.class, JobHuntingActivity.class, CarRentalActivity.class);
		// The first four tiles of grid1 open section screens with skip_type 0; the default of 1
		// proves the extra is set. Each section's own grid opens the form from its first tile.
		for (int i = 0; i < 4; i++) {
			grid1.performItemClick(null, i, i);
			Intent section = shadowOf(main).getNextStartedActivity();
			assertEquals(sections.get(i).getName(), section.getComponent().getClassName());
			assertEquals(0, section.getIntExtra("skip_type", 1));
			Activity screen = Robolectric.buildActivity(sections.get(i), section).setup().get();
			tilesOpenTheForm(screen, (GridView) screen.findViewById(R.id.gridView1), 0);
		}
		// The remaining grid1 tiles, from index 4, and every tile of grid2 open PublicActivity
		// directly.
		tilesOpenTheForm(main, grid1, 4);
		tilesOpenTheForm(main, grid2, 0);
	}

	@Test
	public void newListingIsCheckedThenPostedAndShowsInItsList() throws Exception {
		ActivityController<PublicActivity> c = Robolectric.buildActivity(PublicActivity.class,
				new Intent().putExtra("categroy", RENT)).setup();
		PublicActivity form = c.get();
		ViewGroup rows = form.findViewById(R.id.addview);
		// The form adds one row per custom attribute of the category after loading them, three for
		// RENT.
		assertTrue(TestSupport.waitFor(() -> rows.getChildCount() == 3));
		// walkChecks also logs the user in and selects area 2.
		walkChecks(c, TestSupport.newUser("pub"));

		String title = "rent" + System.nanoTime();
		type(form, R.id.et_title, title);
		type(form, R.id.et_email, "li@example.com");
		((EditText) rows.findViewWithTag("月租")).setText("1200");
		((Spinner) rows.findViewWithTag("出租类型")).setSelection(1);
		// Attribute rows are found by their tag, which is the attribute name.
		ViewGroup boxes = rows.findViewWithTag("配套设施");
		((CheckBox) boxes.getChildAt(1)).setChecked(true);
		((CheckBox) boxes.getChildAt(3)).setChecked(true);
		// rb_merchants makes the listing's bu_type 商家.
		form.findViewById(R.id.rb_merchants).performClick();
		snap(form, Color.RED);
		GridView grid = form.findViewById(R.id.release_grid);
		// The camera photo's bytes are read before release, to compare with what the server later
		// serves.
		byte[] shot = Files.readAllBytes(new File(((ImageItem) grid.getAdapter().getItem(0)).sourcePath).toPath());
		release(form);
		// On success the form finishes itself.
		assertTrue(TestSupport.waitFor(form::isFinishing));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		HousingRentActivity list = Robolectric.buildActivity(HousingRentActivity.class,
				new Intent().putExtra("categroy", RENT)).setup().get();
		ListView lv = list.findViewById(R.id.listView1);
		HousingRentAdapter rent = (HousingRentAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertTrue(TestSupport.waitFor(() -> rent.getCount() > 0));
		// The new listing is row 0.
		String shown = TestSupport.texts(rent.getView(0, null, lv)); // newest first
		// The price 1200 is shown as $1,200, the chosen type in parentheses, and the address typed
		// in walkChecks (地址2) prefixed by 市中心.
		assertTrue(shown, shown.contains(title) && shown.contains("$1,200") && shown.contains("(整套)")
				&& shown.contains("市中心-地址2"));
		HousingSaleBean bean = rent.getId(0);
		assertEquals("商家", bean.getBu_type());
		// Ticked boxes 1 and 3 are joined with "\r\n" into the third attribute's value.
		assertEquals("电视\r\n冰箱", bean.getCustom().get(2).getValue());
		assertArrayEquals(shot, served(bean.getThumb()));
	}

	@Test
	public void editFormOpensFilledAndSavesChangesTicksAndPhotos() throws Exception {
		JSONObject user = TestSupport.newUser("pub");
		UtilPreference.saveString(RuntimeEnvironment.getApplication(), "User", user.toJSONString());
		// The user is logged in and the area is set beforehand, so release passes its checks at
		// once.
		UtilPreference.saveString(RuntimeEnvironment.getApplication(), UtilPreference.SELECTED_ADDRESS_ID, "2");
		String title = "edit" + System.nanoTime();
		// The listing is posted with two pictures, a (green) and b (blue).
		post(user.getString("userid"), RENT, title, picture("a", Color.GREEN), picture("b", Color.BLUE));
		MyReleaseActivity mine = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
		ListView lv = mine.findViewById(R.id.listView1);
		BaseAdapter rows0 = (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertTrue(TestSupport.waitFor(() -> rows0.getCount() == 1));
		rows0.getView(0, null, lv).findViewById(R.id.modify).performClick();
		// The intent is parcelled so the bean arrives as a copy, as it would on a device.
		EditPublicInfoActivity form = Robolectric.buildActivity(EditPublicInfoActivity.class,
				parcel(shadowOf(mine).getNextStartedActivity())).setup().get();
		ViewGroup rows = form.findViewById(R.id.addview);
		GridView grid = form.findViewById(R.id.release_grid);
		// The grid count of 3 means two photos plus the add cell.
		assertTrue(TestSupport.waitFor(() -> rows.getChildCount() == 3 && grid.getAdapter().getCount() == 3));
		assertEquals(title, ((EditText) form.findViewById(R.id.et_title)).getText().toString());
		// The form is filled from the posted values: 900, 别墅, and boxes 1 and 2 ticked from
		// "电视\r\n洗衣机".
		assertTrue(((RadioButton) form.findViewById(R.id.rb_merchants)).isChecked());
		assertEquals("900", ((EditText) rows.findViewWithTag("月租")).getText().toString());
		assertEquals("别墅", ((Spinner) rows.findViewWithTag("出租类型")).getSelectedItem());
		ViewGroup boxes = rows.findViewWithTag("配套设施");
		assertTrue(((CheckBox) boxes.getChildAt(1)).isChecked() && ((CheckBox) boxes.getChildAt(2)).isChecked());

		type(form, R.id.et_title, title + "改");
		((CheckBox) boxes.getChildAt(2)).setChecked(false); // 洗衣机
		((CheckBox) boxes.getChildAt(4)).setChecked(true); // 空调
		// Photo 0, picture a, is removed through the zoom screen.
		zoomAndDelete(form, 0);
		// a photo that can't be saved (a folder stands at its file's name) is not added
		List<File> blocked = new ArrayList<File>();
		// Three consecutive seconds are blocked, so the capture is covered even if the clock moves
		// on before it saves.
		Calendar now = Calendar.getInstance(Locale.CHINA);
		for (int i = 0; i < 3; i++, now.add(Calendar.SECOND, 1)) {
			File f = new File("/sdcard/Image/" + DateFormat.format("yyyyMMdd_HHmmss", now) + ".jpg");
			f.delete();
			assertTrue(f.mkdirs());
			blocked.add(f);
		}
		snap(form, Color.BLACK);
		// The folders are removed so that the next snap can save its file.
		blocked.forEach(File::delete);
		// Two cells: picture b and the add cell.
		assertEquals(2, grid.getAdapter().getCount());
		snap(form, Color.YELLOW);
		// Position 1 is the yellow photo, which follows picture b.
		String shot = ((ImageItem) grid.getAdapter().getItem(1)).sourcePath;
		release(form);
		assertTrue(TestSupport.waitFor(form::isFinishing));
		assertEquals("重新编辑发布成功", ShadowToast.getTextOfLatestToast());

		JSONObject info = info(user.getString("userid"));
		assertEquals(title + "改", info.getString("title"));
		assertEquals("商家", info.getString("bu_type"));
		// After the edit, boxes 1 and 4 are ticked, which gives 电视 and 空调.
		assertEquals("电视\r\n空调", info.getJSONArray("custom").getJSONObject(2).getString("value"));
		// Two images remain on the server: b and the yellow one, in that order.
		assertEquals(2, info.getJSONArray("images").size());
		assertArrayEquals(Files.readAllBytes(new File(shot).toPath()),
				served(info.getJSONArray("images").getJSONObject(1).getString("path")));
	}

	@Test
	public void photosComeFromAlbumAndCameraAndZoomDeletesOne() throws Exception {
		// ROWS is static, so it is cleared before this test fills it.
		FakeMedia.ROWS.clear();
		for (int i = 1; i <= 7; i++) {
			// Seven photos in the Camera bucket and one in Download, given as _id, _data and
			// bucket name.
			FakeMedia.ROWS.add(new Object[] { i, picture("c" + i, Color.rgb(i, 0, 0)).getPath(), "Camera" });
		}
		FakeMedia.ROWS.add(new Object[] { 8, picture("d", Color.CYAN).getPath(), "Download" });
		// Registering under MediaStore.AUTHORITY makes the album's queries reach FakeMedia.
		Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
		PublicActivity form = Robolectric.buildActivity(PublicActivity.class,
				new Intent().putExtra("categroy", "烟酒茶叶")).setup().get();
		GridView grid = form.findViewById(R.id.release_grid);
		snap(form, Color.RED);
		assertEquals(2, grid.getAdapter().getCount()); // the photo and the add cell
		String camera = ((ImageItem) grid.getAdapter().getItem(0)).sourcePath;

		Intent album = addPhoto(form, R.id.item_popupwindows_Photo);
		// Six photos at most with one already taken leaves room for five.
		assertEquals(5, album.getIntExtra("can_add_image_size", 0));
		ImageBucketChooseActivity buckets = Robolectric.buildActivity(ImageBucketChooseActivity.class, parcel(album))
				.setup().get();
		ListView folders = buckets.findViewById(R.id.listview);
		// Each bucket row shows its name and the number of photos in it.
		assertEquals("Camera\n7张\n", TestSupport.texts(folders.getAdapter().getView(0, null, folders)));
		assertEquals("Download\n1张\n", TestSupport.texts(folders.getAdapter().getView(1, null, folders)));
		folders.performItemClick(null, 0, 0);
		Intent pick = shadowOf(buckets).getNextStartedActivity();
		ImageChooseActivity chooser = Robolectric.buildActivity(ImageChooseActivity.class, parcel(pick)).setup().get();
		GridView photos = chooser.findViewById(R.id.gridview);
		// Six clicks with five places free: the sixth is refused with a toast, and the counter 6/6
		// includes the camera photo.
		for (int i = 0; i < 6; i++) {
			photos.performItemClick(null, i, i);
		}
		assertEquals("最多选择6张图片", ShadowToast.getTextOfLatestToast());
		TextView done = chooser.findViewById(R.id.finish_btn);
		assertEquals("完成(6/6)", done.getText().toString());
		done.performClick();
		// Results are passed back by hand along the chain, from the chooser to the buckets screen
		// to the form, each one parcelled.
		shadowOf(buckets).receiveResult(pick, Activity.RESULT_OK, parcel(shadowOf(chooser).getResultIntent()));
		assertTrue(buckets.isFinishing());
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, parcel(shadowOf(buckets).getResultIntent()));
		assertEquals(6, grid.getAdapter().getCount()); // six photos, no add cell
		List<String> paths = paths(grid);
		// The fifth Camera photo (ROWS index 4) was the last one accepted.
		assertTrue(paths.contains(camera) && paths.contains(FakeMedia.ROWS.get(4)[1]));

		// Removing one photo brings the add cell back.
		String gone = paths.get(2);
		zoomAndDelete(form, 2);
		assertEquals(6, grid.getAdapter().getCount()); // five photos and the add cell
		assertFalse(paths(grid).contains(gone));

		// the album again: a photo already chosen can be unticked, and is then left out
		album = addPhoto(form, R.id.item_popupwindows_Photo);
		buckets = Robolectric.buildActivity(ImageBucketChooseActivity.class, parcel(album)).setup().get();
		((ListView) buckets.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		pick = shadowOf(buckets).getNextStartedActivity();
		chooser = Robolectric.buildActivity(ImageChooseActivity.class, parcel(pick)).setup().get();
		done = chooser.findViewById(R.id.finish_btn);
		// The chooser counts the photos already in the form, 5 of 6.
		assertEquals("完成(5/6)", done.getText().toString());
		// A Camera photo that is still in the grid is picked: index 0, unless that was the photo
		// removed, then index 1.
		int kept = paths(grid).contains(FakeMedia.ROWS.get(0)[1]) ? 0 : 1;
		((GridView) chooser.findViewById(R.id.gridview)).performItemClick(null, kept, kept);
		// Unticking a chosen photo lowers the counter to 4/6.
		assertEquals("完成(4/6)", done.getText().toString());
		done.performClick();
		shadowOf(buckets).receiveResult(pick, Activity.RESULT_OK, parcel(shadowOf(chooser).getResultIntent()));
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, parcel(shadowOf(buckets).getResultIntent()));
		// Four photos plus the add cell.
		assertEquals(5, grid.getAdapter().getCount());
		assertFalse(paths(grid).contains(FakeMedia.ROWS.get(kept)[1]));
	}

	@Test
	public void fillInScreenPostsAndShowsTheServerMessage() {
		// This screen's release posts straight away and shows the server's message as a toast.
		PublishCategroyActivity screen = Robolectric.buildActivity(PublishCategroyActivity.class).setup().get();
		assertEquals("填写信息", ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
		screen.findViewById(R.id.release).performClick();
		assertTrue(TestSupport.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** EditPublicInfoActivity.checkdata: login, area, then each field in order; a server refusal keeps the form. */
	@Test
	public void editFormChecksInOrderAndShowsAServerRefusal() throws Exception {
		JSONObject user = TestSupport.newUser("pub");
		String userid = user.getString("userid");
		// 农场土地 has two custom attributes, as the wait below expects.
		post(userid, "农场土地", "farm" + System.nanoTime());
		JSONObject info = info(userid);
		ActivityController<EditPublicInfoActivity> c = Robolectric.buildActivity(EditPublicInfoActivity.class,
				new Intent().putExtra("bean", info.toJavaObject(HousingSaleBean.class))).setup();
		// The bean comes from mypost's info through toJavaObject, without parcelling.
		assertTrue(TestSupport.waitFor(() -> ((ViewGroup) c.get().findViewById(R.id.addview)).getChildCount() == 2));
		walkChecks(c, user);

		// The listing is deleted on the server before release, so the edit is refused and the form
		// stays open.
		TestSupport.call(UrlCommen.DELINFO, false, "act", "delinfo", "userid", userid, "infoid", info.getString("id"));
		// walkChecks left the invalid email "li@example", so a valid one is typed in for the
		// request to go out.
		type(c.get(), R.id.et_email, "li@example.com");
		release(c.get());
		assertTrue(TestSupport.waitFor(() -> "信息不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(c.get().isFinishing());
	}

	/** From a form opened logged out and with no area: login screen, area screen, then each empty field. */
	private static void walkChecks(ActivityController<? extends Activity> c, JSONObject user) {
		Activity form = c.get();
		// All fields are cleared first, so each check sees an empty field.
		for (int id : FIELDS) {
			type(form, id, "");
		}
		assertEquals(LoginActivity.class.getName(), release(form).getComponent().getClassName());
		UtilPreference.saveString(form, "User", user.toJSONString());
		// Cycling pause and resume after saving mimics returning from the login screen, and again
		// later from the area screen.
		c.pause().resume();
		assertEquals(AreaActivity.class.getName(), release(form).getComponent().getClassName());
		UtilPreference.saveString(form, UtilPreference.SELECTED_ADDRESS_ID, "2");
		c.pause().resume();
		// Each round expects a refusal with EMPTY[i] and no started screen, then fills field i.
		// The email field gets "li@example", which the last check rejects.
		for (int i = 0; i < FIELDS.length; i++) {
			assertNull(release(form));
			assertEquals(EMPTY[i], ShadowToast.getTextOfLatestToast());
			type(form, FIELDS[i], i == 5 ? "li@example" : "地址" + i);
		}
		assertNull(release(form));
		assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
	}

	private static void type(Activity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/**
	 * Idling runs any work that the click posted; the returned intent is null when nothing
	 * started.
	 */
	private static Intent release(Activity form) {
		form.findViewById(R.id.release).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(form).getNextStartedActivity();
	}

	private static void tilesOpenTheForm(Activity from, AdapterView<?> grid, int first) {
		for (int i = first; i < grid.getAdapter().getCount(); i++) {
			// Each tile's text, trimmed, is the category the form must receive as "categroy".
			String title = TestSupport.texts(grid.getAdapter().getView(i, null, grid)).trim();
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(from).getNextStartedActivity();
			assertEquals(title, PublicActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(title, next.getStringExtra("categroy"));
		}
	}

	/** Taps the add cell, then a button of the photo popup; returns the screen it starts. */
	private static Intent addPhoto(Activity form, int button) {
		GridView grid = form.findViewById(R.id.release_grid);
		// The last grid cell is the add cell.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		return shadowOf(form).getNextStartedActivity();
	}

	private static void snap(Activity form, int color) {
		Intent camera = addPhoto(form, R.id.item_popupwindows_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries the bitmap under "data".
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(color)));
	}

	/** Opens a photo of the form in the zoom screen, deletes it there and goes back. */
	private static void zoomAndDelete(Activity form, int position) {
		// Clicking a photo opens ImageZoomActivity, and its result goes back to the form
		// parcelled.
		GridView grid = form.findViewById(R.id.release_grid);
		grid.performItemClick(null, position, position);
		Intent open = shadowOf(form).getNextStartedActivity();
		ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, parcel(open)).setup().get();
		zoom.findViewById(R.id.photo_bt_del).performClick();
		zoom.onBackPressed();
		shadowOf(form).receiveResult(open, Activity.RESULT_OK, parcel(shadowOf(zoom).getResultIntent()));
	}

	private static List<String> paths(GridView grid) {
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ImageItem item = (ImageItem) grid.getAdapter().getItem(i);
			// The add cell has no item and is skipped.
			if (item != null) {
				paths.add(item.sourcePath);
			}
		}
		return paths;
	}

	/** Delivers an intent as the system does: through a Parcel, so extras arrive as copies. */
	private static Intent parcel(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// The parcel is rewound to the start before it is read back.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** Posts a listing of the user (商家; 房屋出租's values) with photos, as the publish form would. */
	private static void post(String userid, String catname, String title, File... photos) throws IOException {
		AjaxParams p = new AjaxParams();
		String[] kv = { "act", "post", "catname", catname, "area", "2", "userid", userid, "title", title, "content",
				"近地铁", "address", "河边", "linkman", "李", "phone", "123", "email", "li@example.com", "bu_type", "商家",
				"cus_value[11]", "900", "cus_value[12]", "别墅", "cus_value[13]", "电视\r\n洗衣机" };
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		// Photos are numbered from file1.
		for (int i = 0; i < photos.length; i++) {
			p.put("file" + (i + 1), photos[i]);
		}
		final String[] body = new String[1];
		new FinalHttp().post(UrlCommen.GET_RELEASE, p, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				body[0] = t;
			}
		});
		assertTrue(TestSupport.waitFor(() -> body[0] != null));
		assertEquals("1", JSONObject.parseObject(body[0]).getString("state"));
	}

	/** The user's newest listing, as mypost gives it. */
	private static JSONObject info(String userid) {
		return TestSupport.call(UrlCommen.GET_MYPOST, false, "act", "mypost", "userid", userid, "page", "1")
				.getJSONArray("info").getJSONObject(0);
	}

	/**
	 * A 16x16 bitmap filled with one colour.
	 */
	private static Bitmap bitmap(int color) {
		Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/**
	 * This is an instance method because tmp is an instance field; it writes a PNG at quality 100.
	 */
	private File picture(String name, int color) throws IOException {
		File f = new File(tmp.getRoot(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap(color).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/**
	 * Fetches the stored file at IMAGE_BASIC_URL + path and returns its bytes.
	 */
	private static byte[] served(String path) throws IOException {
		return new URL(UrlCommen.IMAGE_BASIC_URL + path).openStream().readAllBytes();
	}

	/** Stands in for MediaStore's images: rows of _id, _data, bucket_display_name. */
	public static class FakeMedia extends ContentProvider {
		/**
		 * Shared static rows; each test that uses them fills them itself.
		 */
		static final List<Object[]> ROWS = new ArrayList<Object[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection, so each row must list its values in that
			// projection's column order.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : ROWS) {
				cursor.addRow(row);
			}
			return cursor;
		}

		/**
		 * Every other operation does nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}

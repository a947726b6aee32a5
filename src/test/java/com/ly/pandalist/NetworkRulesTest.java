/*
 * Checks HTTP behaviour through FinalHttp and TestSupport.call: a multipart upload whose file is
 * served back byte for byte, with callbacks arriving in order on the main thread, and the list
 * endpoint's paging, area and category filters.
 */
package com.ly.pandalist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.utils.UrlCommen;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the stand-in server and the HTTP client that no screen shows. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
	static final Object SERVER = TestSupport.SERVER;

	@Test
	public void multipartUploadIsStoredAndServedBackOnTheMainThreadInOrder() throws Exception {
		File image = File.createTempFile("upload", ".png");
		// 3000 bytes of a simple pattern (i * 31, cut to a byte), not a real image, so the round
		// trip shows that the file is stored unchanged.
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 31);
		}
		Files.write(image.toPath(), bytes);
		AjaxParams params = new AjaxParams();
		params.put("act", "post");
		params.put("title", "上传测试");
		params.put("catname", "其它信息");
		params.put("file1", image);
		final List<String> events = new ArrayList<String>();
		new FinalHttp().post(UrlCommen.GET_RELEASE, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				events.add("start");
			}

			@Override
			public void onSuccess(String t) {
				// The body is recorded only if the callback runs on the main looper; otherwise a
				// marker is recorded and the id parse below fails.
				events.add(Looper.myLooper() == Looper.getMainLooper() ? t : "off main thread");
			}
		});
		// Exactly two events are expected: onStart, then onSuccess.
		assertTrue(TestSupport.waitFor(() -> events.size() == 2));
		assertEquals("start", events.get(0));
		String id = JSONObject.parseObject(events.get(1)).getString("id");

		JSONObject info = TestSupport.call(UrlCommen.GET_INFO, false, "act", "getinfo", "id", id)
				.getJSONObject("info");
		String path = info.getJSONArray("images").getJSONObject(0).getString("path");
		// The first image's path also serves as the listing's thumb.
		assertEquals(path, info.getString("thumb"));
		final File target = new File(image.getParentFile(), "served-" + id + ".png");
		final File[] got = new File[1];
		// The download is saved next to the upload as served-<id>.png.
		new FinalHttp().download(UrlCommen.IMAGE_BASIC_URL + path, target.getPath(), new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File t) {
				got[0] = t;
			}
		});
		assertTrue(TestSupport.waitFor(() -> got[0] != null));
		assertArrayEquals(bytes, Files.readAllBytes(got[0].toPath()));
	}

	@Test
	public void listsPageByTenNewestFirstAndAreaOneMatchesAll() {
		String word = "翻页" + System.nanoTime();
		// The twelve posts alternate areas: even numbers get "2" and odd ones "3", six of each.
		for (int i = 1; i <= 12; i++) {
			TestSupport.call(UrlCommen.GET_RELEASE, true, "act", "post", "title", word + " " + i,
					"catname", "其它信息", "area", i % 2 == 0 ? "2" : "3");
		}
		String noCategory = null;
		// Area "1" matches every area, so all twelve posts count.
		JSONArray first = list(noCategory, "1", word, "1").getJSONArray("info");
		assertEquals(10, first.size());
		// Newest first: post 12 heads page 1, and page 2 holds the remaining two.
		assertEquals(word + " 12", first.getJSONObject(0).getString("title"));
		assertEquals(2, list(noCategory, "1", word, "2").getJSONArray("info").size());
		// Page 3 is past the end, so the answer is state "0" with the message 没有数据 and no rows.
		JSONObject past = list(noCategory, "1", word, "3");
		assertEquals("0", past.getString("state"));
		assertEquals("没有数据", past.getString("message"));
		// The category filter combined with area "2" leaves the six even-numbered posts.
		assertEquals(6, list("其它信息", "2", word, "1").getJSONArray("info").size());
		assertEquals("0", list("家居家电", "1", word, "1").getString("state"));
	}

	/**
	 * A null categroy is passed as the id and, as the test above shows, applies no category
	 * filter.
	 */
	private static JSONObject list(String categroy, String area, String keyword, String page) {
		return TestSupport.call(UrlCommen.GET_LIST, false, "act", "getlist", "id", categroy, "area", area,
				"keyword", keyword, "page", page);
	}
}

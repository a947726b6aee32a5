/*
 * The constructor configures one share service with the given text, title and link, and share()
 * then opens the share panel for the activity, so share() depends on the content set at
 * construction.
 */
package com.ly.pandalist.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享：标题、内容、链接，有图片时带上图片（地址在 IMAGE_BASIC_URL 下）。
 */
public class UmengShareUtils {
	private final Activity activity;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	public UmengShareUtils(Activity activity, String content, String url, String title, String imageUrl) {
		this.activity = activity;
		mController.setShareContent(content);
		mController.setShareTitle(title);
		mController.setTargetUrl(url);
		// A null or empty imageUrl shares without a picture; otherwise the relative path is
		// appended to the image base.
		if (!TextUtils.isEmpty(imageUrl)) {
			mController.setShareMedia(new UMImage(activity, UrlCommen.IMAGE_BASIC_URL + imageUrl));
		}
	}

	public void share() {
		mController.openShare(activity, false);
	}
}

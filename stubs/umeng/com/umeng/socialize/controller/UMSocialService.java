// Stand-in for the Umeng social share SDK's com.umeng.socialize.controller.UMSocialService: keeps
// what to share; its share board is the system chooser with the title, the text and the link.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private String content;
	private String title;
	private String targetUrl;
	private UMImage media;

	UMSocialService() {
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	/**
	 * forceLogin and the image are ignored, and the Android chooser takes the place of the SDK's
	 * own platform share board.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		String text = content != null ? content : "";
		if (!TextUtils.isEmpty(targetUrl)) {
			text += " " + targetUrl;
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, "分享"));
	}
}

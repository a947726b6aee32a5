// Stand-in for the Umeng social share SDK's com.umeng.socialize.media.UMImage: an image to share,
// given by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}

/*
 * Ad banner built on BaseBunner; each Bunner page shows the image named by its adscode.
 */
package com.ly.pandalist.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ly.pandalist.bean.Bunner;

/**
 * 首页广告栏：图片为adscode，点击用浏览器打开adsurl。
 */
public class HeaderBunner extends BaseBunner<Bunner> {

	public HeaderBunner(Context context) {
		super(context);
	}

	@Override
	protected String getImagePath(Bunner item) {
		return item.getAdscode();
	}

	@Override
	protected void onItemClick(Bunner item) {
		// An empty link makes the tap do nothing; otherwise any app that handles ACTION_VIEW for
		// that address opens it.
		if (!TextUtils.isEmpty(item.getAdsurl())) {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getAdsurl())));
		}
	}
}

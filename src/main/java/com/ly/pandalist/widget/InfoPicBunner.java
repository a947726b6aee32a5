/*
 * Picture banner for the detail page: each page shows an ImagesBean path, and taps do nothing
 * because onItemClick is not overridden.
 */
package com.ly.pandalist.widget;

import android.content.Context;

import com.ly.pandalist.bean.ImagesBean;

/**
 * 信息详情的图片栏：图片为path，无链接。
 */
public class InfoPicBunner extends BaseBunner<ImagesBean> {

	public InfoPicBunner(Context context) {
		super(context);
	}

	@Override
	protected String getImagePath(ImagesBean item) {
		return item.getPath();
	}
}

/*
 * Grid for the publish page over the caller's ImageItem list: one cell per picture, decoded from
 * its source file, plus an add-button cell while fewer than MAX_SIZE pictures are chosen.
 * ImageGridAdapter also uses decodeFile.
 */
package com.ly.pannalist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ly.pandalist.R;
import com.ly.pandalist.bean.ImageItem;

import java.util.List;

//发布页已选图片适配器：不足6张时最后一格为添加按钮

public class ImagePublishAdapter extends BaseAdapter {
	/** 最多可发布的图片数 */
	public static final int MAX_SIZE = 6;
	private Context mContext;
	private List<ImageItem> mDataList;

	public ImagePublishAdapter(Context mContext, List<ImageItem> mDataList) {
		this.mContext = mContext;
		this.mDataList = mDataList;
	}

	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public int getCount() {
		// 位置 getDataSize() 是添加按钮，满6张时不再显示
		return getDataSize() < MAX_SIZE ? getDataSize() + 1 : getDataSize();
	}

	@Override
	public Object getItem(int position) {
		// With 3 pictures there are 4 cells and position 3 is the add button, which returns null
		// so callers can tell it apart; with 6 pictures there is no add cell.
		return position < getDataSize() ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// One layout serves both kinds of cell, so a recycled view is simply rebound.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_publish, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grid_image);
		if (position < getDataSize()) {
			image.setImageBitmap(decodeFile(mDataList.get(position).sourcePath, 200));
		} else {
			image.setImageResource(R.drawable.publish_add_image_normal);
		}
		return convertView;
	}

	/**
	 * 按边长缩小读取本地图片，长边不小于 maxSide 的一半；读不出时返回 null
	 */
	public static Bitmap decodeFile(String path, int maxSide) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, not the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A 1600x1200 file with maxSide 200 gives 1600 / 200 = 8 and decodes at 200x150; a file
		// smaller than maxSide, or one that cannot be read, gives 0, and the sample size falls
		// back to 1.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / maxSide);
		// The second pass decodes the pixels at that sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}

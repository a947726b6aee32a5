/*
 * Pages through the chosen images at full size and lets the user delete the one in view. The list
 * comes in as the image_list extra. Every exit goes through the overridden finish, which sets the
 * remaining list as a RESULT_OK result, and PublicActivity replaces its own list with it.
 * getItemPosition returns POSITION_NONE so that after a removal the pager rebuilds its pages
 * instead of keeping views for shifted positions.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ly.pandalist.bean.ImageItem;
import com.ly.pannalist.adapter.ImagePublishAdapter;

import java.util.ArrayList;

/**
 * 已选图片的大图浏览，可删除当前图片；离开时把剩下的图片（image_list）交回。
 */
public class ImageZoomActivity extends Container {
	private ArrayList<ImageItem> mDataList;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zoom);
		mDataList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("image_list");
		// A missing extra becomes an empty list, giving a pager with no pages rather than a null
		// list.
		if (mDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		}
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new ZoomAdapter());
		pager.setCurrentItem(getIntent().getIntExtra("current_img_position", 0));
		findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mDataList.isEmpty()) {
					return;
				}
				// Removes the page in view. For example, with three images and page 1 shown, the
				// former page 2 moves to index 1.
				mDataList.remove(pager.getCurrentItem());
				pager.getAdapter().notifyDataSetChanged();
				// 删完了就回到发布页
				if (mDataList.isEmpty()) {
					finish();
				}
			}
		});
	}

	@Override
	public void finish() {
		// The system back key also ends in finish, so leaving by back still reports the list,
		// deletions included.
		Intent intent = new Intent();
		intent.putExtra("image_list", mDataList);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	private class ZoomAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后让每一页重建
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImageZoomActivity.this);
			image.setImageBitmap(ImagePublishAdapter.decodeFile(mDataList.get(position).sourcePath, 800));
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

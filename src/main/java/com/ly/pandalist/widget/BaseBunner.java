/*
 * Builds one pager view from tooles_bunner and keeps the items it shows. initVlaue fills it and
 * rebuilds the indicator dots, openPager starts a main-thread timer that advances one page every
 * four seconds, and getView hands the root view to the caller to place in a layout. Page changes,
 * whether by swipe or by the timer, repaint the dots. Subclasses decide each item's image path and
 * what a tap does. Detaching the view stops the timer, and reattaching restarts it only if
 * openPager was called earlier.
 */
package com.ly.pandalist.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ly.pandalist.R;
import com.ly.pandalist.utils.UrlCommen;
import com.mile.core.image.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动翻页的图片栏（tooles_bunner）：每项一页，底部圆点标出当前页。子类给出图片路径和点击动作。
 */
public abstract class BaseBunner<T> {

	private static final long TURN_DELAY = 4000;// 自动翻页间隔

	protected Context mContext;
	private View view;
	private ViewPager pager;
	private LinearLayout pointlay;
	/**
	 * The pager's own copy, so later changes to the caller's list do not reach the adapter.
	 */
	private List<T> items = new ArrayList<T>();
	/**
	 * Bound to the main looper, so page turns always run on the UI thread, whichever thread calls
	 * openPager.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean turning = false;

	private Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (items.size() > 1) {
				// Wraps to the first page: with 3 items, page 2 moves to (2 + 1) % 3 = 0; with 0
				// or 1 item nothing moves, but the timer keeps running.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size());
			}
			// Reposts itself on every run, so a single post keeps the loop going until
			// removeCallbacks clears it.
			handler.postDelayed(this, TURN_DELAY);
		}
	};

	public BaseBunner(Context context) {
		mContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.tooles_bunner, null);
		pager = (ViewPager) view.findViewById(R.id.pager);
		pointlay = (LinearLayout) view.findViewById(R.id.pager_pointlay);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
		// 离开窗口时停止翻页，回到窗口时继续
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (turning) {
					openPager();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Drops the pending turn so no page change runs while the view is off screen;
				// turning stays true so a reattach resumes.
				handler.removeCallbacks(turn);
			}
		});
	}

	/** 图片在IMAGE_BASIC_URL下的路径 */
	protected abstract String getImagePath(T item);

	/** 点击某一页 */
	protected void onItemClick(T item) {
	}

	public void initVlaue(List<T> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		pointlay.removeAllViews();
		// The dot margin is 3dp in pixels, e.g. 6 px on each side on a density-2 screen.
		int margin = (int) (3 * mContext.getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.size(); i++) {
			ImageView point = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			pointlay.addView(point, lp);
		}
		// A new adapter makes the pager reload every page for the new list and start at page 0, so
		// the first dot is lit to match.
		pager.setAdapter(new BunnerAdapter());
		showPoint(0);
	}

	/** 开始自动翻页；重复调用只保留一个计时 */
	public void openPager() {
		turning = true;
		handler.removeCallbacks(turn);
		handler.postDelayed(turn, TURN_DELAY);
	}

	public View getView() {
		return view;
	}

	/**
	 * Lights the dot at position and dims the rest; a position with no dot, such as 0 on an empty
	 * list, leaves every dot dim.
	 */
	private void showPoint(int position) {
		for (int i = 0; i < pointlay.getChildCount(); i++) {
			((ImageView) pointlay.getChildAt(i)).setImageResource(i == position
					? R.drawable.img_point_press : R.drawable.img_point_normal);
		}
	}

	private class BunnerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Captured as final so the click listener reports the item of this page.
			final T item = items.get(position);
			ImageView image = (ImageView) LayoutInflater.from(mContext).inflate(
					R.layout.view_bunner_image, container, false);
			// The image address is the image base plus the path the subclass returns.
			ImageUtil.getInstance(mContext).displayImage(
					UrlCommen.IMAGE_BASIC_URL + getImagePath(item), image, null);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(item);
				}
			});
			container.addView(image);
			// The ImageView itself is the page key, which isViewFromObject compares by identity.
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

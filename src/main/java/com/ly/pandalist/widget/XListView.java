/*
 * Extends ListView with a header row that is pulled down to refresh and a footer row that is
 * pulled up or tapped to load more. onTouchEvent turns finger movement into header padding or
 * footer margin, marks the row ready once it passes a threshold, and on release calls the
 * IXListViewListener. The caller must then call stopRefresh or stopLoadMore, because a refresh or
 * load that is still running blocks the next one. The view is its own scroll listener and forwards
 * scroll callbacks to the listener the caller sets.
 */
package com.ly.pandalist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.pandalist.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头部始终是第0行（禁用刷新时只隐藏内容），底部始终是最后一行。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger movement is divided by 1.8, so a 90 px drag reveals 50 px of header.
	 */
	private static final float OFFSET_RADIO = 1.8f;// 手指移动距离与拉伸距离之比

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;// 调用者的滚动监听
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;

	// 头部
	private View mHeaderView, mHeaderContent, mHeaderProgress;
	private ImageView mHeaderArrow;
	private TextView mHeaderHint, mHeaderTime;
	/**
	 * Taken from the layout height of the header content, so xlistview_header must give that view
	 * a fixed height.
	 */
	private int mHeaderHeight;// 头部内容高度
	/**
	 * Always 0 or more: the header is hidden at 0 and fully shown at mHeaderHeight.
	 */
	private int mHeaderVisible;// 头部当前露出的高度
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView, mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Upward pull in pixels that arms load-more: 50dp, e.g. 100 px on a density-2 screen, reached
	 * after 180 px of finger movement.
	 */
	private int mPullLoadDelta;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Registered through super because the overridden setOnScrollListener only stores the
		// caller's listener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Must be read before setHeaderVisibleHeight(0), which uses it to push the header out of
		// sight with a negative top padding.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderVisibleHeight(0);
		// Header and footer are added as non-selectable rows, so the header takes adapter position
		// 0 and shifts every data row by one.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Tapping the footer loads more under the same guards as pulling it.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		mPullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
		setHeaderState(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 保留调用者的滚动监听，XListView自己仍是真正的监听者并转发两个回调。 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable) {
			// Disabling drops any refresh in progress and collapses the header without telling the
			// listener.
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Any load in progress is forgotten and the footer is reset, so a later stopLoadMore call
		// does nothing.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(false);
		setFooterBottomMargin(0);
	}

	/** 上拉加载是否可用：请求未返回或已到最后一页时为false */
	public boolean isPullLoadEnable() {
		return mEnablePullLoad;
	}

	public void stopRefresh() {
		// Acts only while a refresh is running, so extra calls have no effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no ACTION_DOWN reached this view, the first event seeds the last position so its
		// delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header branch: the list is at the top and either the header already shows or the
			// finger moves down; once the header shows, upward moves shrink it again.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderVisible > 0 || deltaY > 0)) {
				// 下拉头部
				setHeaderVisibleHeight((int) (mHeaderVisible + deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					// The ready or normal hint is left alone while refreshing, so the loading hint
					// stays.
					setHeaderState(mHeaderVisible > mHeaderHeight);
				}
				// Keeps the list scrolled to the header while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (footerBottomMargin() > 0 || deltaY < 0)) {
				// 上拉底部
				setFooterBottomMargin((int) (footerBottomMargin() - deltaY / OFFSET_RADIO));
				if (!mPullLoading) {
					setFooterState(footerBottomMargin() > mPullLoadDelta);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:// 松手
			mLastY = -1;
			if (mHeaderVisible > 0) {
				// Release arms a refresh only past the full header height: with a 60 px header, 61
				// visible px refreshes and 59 px just collapses.
				boolean refresh = mEnablePullRefresh && !mPullRefreshing
						&& mHeaderVisible > mHeaderHeight;
				if (refresh) {
					mPullRefreshing = true;
					mHeaderArrow.setVisibility(View.INVISIBLE);
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				}
				// A running refresh, new or earlier, leaves the header at full height to show
				// progress; otherwise it collapses.
				setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
				// The listener is called after the header is laid out, and only for a refresh
				// started by this release.
				if (refresh && mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			if (footerBottomMargin() > 0) {
				if (footerBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				// The footer margin always snaps back, whether or not a load was started.
				setFooterBottomMargin(0);
			}
			break;
		}
		// The event still goes to ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Blocks a second load while one runs and any load while loading is disabled.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.INVISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/** ready：拉过头部高度，松手即刷新 */
	private void setHeaderState(boolean ready) {
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.INVISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready
				: R.string.xlistview_header_hint_normal);
	}

	/** 负的上内边距把内容推出顶部，只露出底部height高的一截 */
	private void setHeaderVisibleHeight(int height) {
		// Negative heights become 0; with a 60 px header, height 20 gives top padding -40 and
		// shows the bottom 20 px.
		mHeaderVisible = Math.max(height, 0);
		mHeaderView.setPadding(0, mHeaderVisible - mHeaderHeight, 0, 0);
	}

	/** ready：上拉超过阈值，松手即加载 */
	private void setFooterState(boolean ready) {
		mFooterProgress.setVisibility(View.INVISIBLE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private int footerBottomMargin() {
		// The cast requires mFooterContent to sit in a LinearLayout in xlistview_footer.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// Clamped at 0, so pushing down past the rest position never gives a negative margin.
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}

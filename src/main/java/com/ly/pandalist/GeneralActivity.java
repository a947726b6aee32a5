/*
 * Shows a paged list of listings for one category and area, and opens DetailsActivity for a tapped
 * row. getdata requests one page with act=getlist and appends the results; page advances after
 * each successful append. Load-more is turned off while a request is pending and on again only
 * when a page brings eight or more results, and the scroll listener fetches the next page when
 * scrolling stops at the end. Pull-to-refresh resets page to 1, clears the list and fetches again.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jing.util.Date;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.KeywordSearchDialog;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.utils.UtilsNet;
import com.ly.pandalist.utils.UtilsToast;
import com.ly.pandalist.widget.ClearEditText;
import com.ly.pandalist.widget.XListView;
import com.ly.pannalist.adapter.GeneralAdapter;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GeneralActivity extends Container implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener {
	private XListView xlistview;
	private GeneralAdapter adapter;
	private ImageView myImage,header_left;
	private User user;

	private TextView header_title;
	private ClearEditText filter_edit;
	/**
	 * page is sent as a string and starts at 1; onRefresh resets it.
	 */
	private String id = null;
	private int page = 1;
	private String categroy = null;
	private String area = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housing_sale);
		// The "categroy" extra is required; it serves as both the header title and the list id
		// sent to the server.
		categroy = getIntent().getExtras().getString("categroy");
		area = UtilPreference.getStringValue(this,
				UtilPreference.SELECTED_ADDRESS_ID);
		// Falls back to area "1" when no address has been selected.
		if (area == null) {
			area = "1";
		}
		initView();
	}
	private void initView() {
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(categroy);
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
		filter_edit.setOnClickListener(this);
		myImage = (ImageView) findViewById(R.id.myImage);
		String userbeanstring = UtilPreference.getStringValue(this,
				"User");
		user = JSONObject.parseObject(userbeanstring, User.class);
		xlistview = (XListView) findViewById(R.id.listView1);
		adapter = new GeneralAdapter(GeneralActivity.this);
		xlistview.setXListViewListener(this);
		xlistview.setAdapter(adapter);
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(this);
		// The scroll listener is installed only when the network is up; offline, the list shows
		// myImage as its empty view.
		if (UtilsNet.checkNetworkAvailable(GeneralActivity.this)) {
			getdata(categroy);
			xlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int lastItemIndex;// 当前ListView中最后一个Item的索引

				// ListView停止滚动且已滚到列表末尾时自动加载下一页
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (scrollState == SCROLL_STATE_IDLE
							&& lastItemIndex == adapter.getCount() && xlistview.isPullLoadEnable()) {
						getdata(categroy);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// For example 0 as first visible row and 12 visible rows give 10; a page loads
					// when this equals adapter.getCount().
					lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;
				}
			});
		} else {
			UtilsToast.midToast(GeneralActivity.this, "没有网络", 1000);
			myImage.setVisibility(View.VISIBLE);
			xlistview.setEmptyView(myImage);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent =new Intent();
		switch (v.getId()) {
		case R.id.filter_edit:
			new KeywordSearchDialog(GeneralActivity.this,categroy).show();
			break;
		case R.id.header_left:
			finish();
			break;
		default:
			break;
		}
	}
	private void getdata(String categroy) {
		// Turned off before sending so the scroll listener, which checks isPullLoadEnable, cannot
		// start a second request for the same page.
		xlistview.setPullLoadEnable(false);
		AjaxParams mAjaxParams = new AjaxParams();
		mAjaxParams.put("act", "getlist");
		mAjaxParams.put("id", categroy);
		mAjaxParams.put("area", area);
		mAjaxParams.put("page", page + "");
		FinalHttp fh = new FinalHttp();
		fh.get(UrlCommen.GET_LIST, mAjaxParams, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在获取数据");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				disShowProgress();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject obJson = JSONObject.parseObject(t);
				if (obJson.getString("state").equals("1")) {
					List<HousingSaleBean> result = JSONObject.parseArray(
							obJson.getString("info"), HousingSaleBean.class);
					// Eight or more results turn load-more on; fewer, such as 5, mean no further
					// page is requested.
					if (result != null && result.size() >= 8) {
						xlistview.setPullLoadEnable(true);
					} else {
						xlistview.setPullLoadEnable(false);
					}
					if (result != null) {
						adapter.addDataToList(result);
						// The page advances only after results are added; after a failure or
						// state "0" load-more stays off until a refresh.
						page++;
					}
				} else if (obJson.getString("state").equals("0")) {
					showErrorMsg("没有数据");
				}
				// Sets myImage as the empty view, so it shows only while the adapter has no rows.
				if (adapter != null) {
					myImage.setVisibility(View.VISIBLE);
					xlistview.setEmptyView(myImage);
				}
				disShowProgress();
			}
		});
	}
	/**
	 * Clears the rows and resets to page 1 before fetching, so the first page is not appended
	 * after old rows.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		adapter.clearDateInList();
		xlistview.setPullLoadEnable(true);
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		Date date = new Date();
		xlistview.setRefreshTime(date.toLongDate());
		getdata(categroy);
	}
	@Override
	public void onLoadMore() {
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent =new Intent();
		intent.setClass(this,DetailsActivity.class);
		// Tap positions are taken one lower before indexing the adapter, so position 1 maps to
		// entry 0.
		HousingSaleBean housingSaleBean = adapter.getId(position-1);
		intent.putExtra("housingSaleBean", housingSaleBean);
		startActivity(intent);
	}
}

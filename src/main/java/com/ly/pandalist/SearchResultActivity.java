/*
 * Shows a paged list of search results for a keyword and category passed in the starting intent,
 * and opens the details screen for a tapped row. getdata fetches the current page with a GET
 * request, appends the results to the adapter and advances page. Load-more is switched off while a
 * request runs and turned back on only when a full page arrives. A pull-to-refresh resets page to
 * 1, clears the list and fetches again, and a scroll to the list's end fetches the next page.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.jing.util.Date;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.TopBar;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.widget.XListView;
import com.ly.pannalist.adapter.GeneralAdapter;
import com.mile.core.bean.RefreshInfo;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 搜索结果页面
 */
public class SearchResultActivity extends Container implements AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private XListView xlistview;
	private GeneralAdapter adapter;
	private HousingSaleBean housingSaleBean;
	private RefreshInfo refreshInfo;
	private User user;
	/**
	 * Intent extra key under which the caller passes the search keyword, shown in the title and
	 * sent as the keyword parameter.
	 */
	public static final String  SEARCH_RESULT_KEYWORD = "search_result_keyword"; 
	private String keyword = "";//关键字
	/**
	 * Next page number to request; it starts at 1, grows by one for each returned list, and is
	 * reset to 1 by onRefresh.
	 */
	private int page = 1;
	private String categroy = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		initView();
	}
	/**
	 * 初始化各种控件
	 */
	private void initView() {
		String userbeanstring = UtilPreference.getStringValue(this, "User");
		user = JSONObject.parseObject(userbeanstring,User.class);
		xlistview = (XListView) findViewById(R.id.list_info_list);
		adapter = new GeneralAdapter(this);
		xlistview.setXListViewListener(this);
		xlistview.setAdapter(adapter);
		xlistview.setPullRefreshEnable(true);// 设置下拉刷新的功能
		xlistview.setPullLoadEnable(true);// 设置上拉刷新的功能

		xlistview.setOnItemClickListener(this);
		
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		keyword = getIntent().getStringExtra(SEARCH_RESULT_KEYWORD);
		topBar.setTitle("搜索--"+keyword);
		
		categroy = getIntent().getStringExtra("categroy");
		getdata(categroy);//加载网络
		xlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//滚动到底部
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex == adapter.getCount() && xlistview.isPullLoadEnable()) {
					getdata(categroy);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// This is the last visible position minus one: with firstVisibleItem 0 and 10
				// visible rows it is 8, which matches an adapter holding 8 items.
				lastItemIndex = firstVisibleItem+visibleItemCount - 1 - 1;
			}
		});
		
	}
	/**
	 * 网络请求
	 * @param categroy
	 */
	private void getdata(String categroy) {
		xlistview.setPullLoadEnable(false);//设置上拉刷新禁止
		AjaxParams mAjaxParams = new AjaxParams();
		mAjaxParams.put("act","getlist");
		mAjaxParams.put("id",categroy);//栏目名称
		mAjaxParams.put("keyword",keyword);//关键字
		mAjaxParams.put("page", page+"");
		FinalHttp fh = new FinalHttp();
		fh.get(UrlCommen.GET_LIST, mAjaxParams,
					new AjaxCallBack<String>() {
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
								List<HousingSaleBean> result = JSONObject.parseArray(obJson.getString("info"), HousingSaleBean.class);
								// Fewer than 8 items, or no list at all, is taken as the last
								// page: 7 items leave load-more off, while 8 or more turn it back
								// on.
								if (result==null||(result!=null&&result.size()<8)) {
									xlistview.setPullLoadEnable(false);//设置上拉刷新禁止
								}else {
									xlistview.setPullLoadEnable(true);//设置上拉刷新可用
								}

								if(result!=null){
									adapter.addDataToList(result);
									// The page only advances when a list came back; after a failed or
									// state "0" response load-more stays off until a refresh.
									page++;//进入下一页
								}
							}else if (obJson.getString("state").equals("0")) {
								showErrorMsg(obJson.getString("message"));
							}
							disShowProgress();
						}
					});
		
	}
	@Override
	public void onRefresh() {
		// Paging is reset and the adapter cleared so the fetch below starts again from the first
		// page instead of appending.
		page = 1;//需要重新加载为第一页
		adapter.clearDateInList();
		xlistview.setPullLoadEnable(true);// 设置上拉刷新的功能
		//移除隐藏上啦刷新
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		Date date = new Date();
		xlistview.setRefreshTime(date.toLongDate());// Date类是自定义的。
		getdata(categroy);
	}
	@Override
	public void onLoadMore() {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, DetailsActivity.class);
		// List positions run one ahead of adapter indexes, so tapping position 1 opens adapter
		// item 0.
		housingSaleBean = adapter.getId(position-1);
		intent.putExtra("housingSaleBean", housingSaleBean);
		startActivity(intent);
	}


}

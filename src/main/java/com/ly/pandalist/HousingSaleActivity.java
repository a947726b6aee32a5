/*
 * Shows a paged list of sale listings for the category passed in the "categroy" extra and the area
 * saved in preferences, fetched page by page from UrlCommen.GET_LIST. getdata builds each request
 * from the shared page, categroy and area fields, appends the results to the adapter and advances
 * page. onRefresh resets page to 1 and clears the adapter before fetching again, and a scroll
 * listener fetches the next page when scrolling stops at the end of the list. The list's pull-load
 * flag doubles as a guard: getdata clears it while a request is in flight and turns it back on
 * only when a full page came back.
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
import com.ly.pannalist.adapter.HousingSaleAdapter;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/*房屋出售*/
public class HousingSaleActivity extends Container implements View.OnClickListener ,android.widget.AdapterView.OnItemClickListener , XListView.IXListViewListener{
	private TextView header_title;
	private ImageView header_left;
	private ClearEditText filter_edit;
	private XListView xlistview;
	private ImageView myImage;
	private User user;
	/**
	 * Next page number to request; it starts at 1, goes up after each page that parses, and is
	 * reset by onRefresh.
	 */
	private int page=1;
	private HousingSaleAdapter adapter;
	private String categroy=null;//房屋分类
	private String area=null;//城市地域
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housing_sale);
		categroy=getIntent().getExtras().getString("categroy");
		area=UtilPreference.getStringValue(this, UtilPreference.SELECTED_ADDRESS_ID);
		// With no saved area id, area "1" is used as the default.
		if (area==null) {
			area="1";
		}
		initView();
	}
	private void initView() {
		header_title=(TextView) findViewById(R.id.header_title);
		header_title.setText(categroy);
		header_left=(ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);
		filter_edit=(ClearEditText) findViewById(R.id.filter_edit);
		filter_edit.setOnClickListener(this);
		myImage=(ImageView) findViewById(R.id.myImage);
		// Reads the JSON that LoginActivity stores under "User" after a successful login and
		// parses it into a User.
		String userbeanstring=UtilPreference.getStringValue(this, "User");
		user=JSONObject.parseObject(userbeanstring, User.class);
		xlistview=(XListView) findViewById(R.id.listView1);
		adapter=new HousingSaleAdapter(this);
		xlistview.setXListViewListener(this);
		xlistview.setAdapter(adapter);
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(true);
		xlistview.setOnItemClickListener(this);
		// Only when online does the first page load and the scroll listener get installed;
		// offline, the image becomes the list's empty view instead.
		if (UtilsNet.checkNetworkAvailable(this)) {
			getdata();
			xlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int lastItemIndex;
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Fetches only when scrolling is idle, the computed position equals the
					// adapter count and pull-load is on, so a request already in flight (which
					// turned pull-load off) is not started twice.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& lastItemIndex == adapter.getCount() && xlistview.isPullLoadEnable()) {
					
						getdata();
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// firstVisibleItem  表示在现时屏幕第一个ListItem(部分显示的ListItem也计入) 在整个ListView的位置（位置从0开始）
					// visibleItemCount 表示在现时屏幕可以见到的ListItem(部分显示的ListItem也计入)总数
					lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;
				}
			});
		}
		else {
			UtilsToast.midToast(this, "没有网络", 1000);
			myImage.setVisibility(View.VISIBLE);
			xlistview.setEmptyView(myImage);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.filter_edit:
			new KeywordSearchDialog(this,categroy).show();
			break;
		case R.id.header_left:
			finish();
			break;
		}
	}
	/**的到数据 */
	private void getdata(){
		// Turned off first so scroll triggers cannot start a second request before this one
		// answers; on failure it stays off until onRefresh turns it back on.
		xlistview.setPullLoadEnable(false);
		AjaxParams mAjaxParams=new AjaxParams();
		mAjaxParams.put("act", "getlist");
		mAjaxParams.put("id", categroy);
		mAjaxParams.put("area",area);
		mAjaxParams.put("page", page+"");
		FinalHttp fh=new FinalHttp();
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
				JSONObject obJson=JSONObject.parseObject(t);
				if (obJson.getString("state").equals("1")) {					
					List<HousingSaleBean> result = JSONObject.parseArray(obJson.getString("info"), HousingSaleBean.class);
					// Eight or more items counts as a full page, so more may follow; fewer means
					// the end was reached and loading stays off.
					if (result!=null&&result.size()>=8) {
						xlistview.setPullLoadEnable(true);
					}else {
						xlistview.setPullLoadEnable(false);
					}
					// page advances only when a list was parsed, so the same page is asked for
					// again next time otherwise.
					if(result!=null){
						adapter.addDataToList(result);
						page++;
					}
				}
				else if (obJson.getString("state").equals("0")) {
					String message=obJson.getString("message");
					showErrorMsg(message);
				} 
				if (adapter!=null) {
					myImage.setVisibility(View.VISIBLE);
					xlistview.setEmptyView(myImage);
				}
				disShowProgress();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Page and adapter are reset before fetching so the first page replaces the old rows
		// instead of being appended to them.
		page=1;
		adapter.clearDateInList();
		xlistview.setPullLoadEnable(true);
		// The header and footer animations are stopped here, before the new request starts.
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		Date date=new Date();
		xlistview.setRefreshTime(date.toLongDate());
		getdata();
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		intent.setClass(this, DetailsActivity.class);
		// The list position is shifted down by one before the adapter lookup, so the row at
		// position 1 opens adapter entry 0.
		HousingSaleBean housingSaleBean=adapter.getId(position-1);
		intent.putExtra("housingSaleBean", housingSaleBean);
		startActivity(intent);
	}
}

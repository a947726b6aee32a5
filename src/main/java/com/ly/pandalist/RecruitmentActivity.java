/*
 * Lists the posts of one category for the selected area, and loads further pages as the user
 * scrolls to the bottom. onCreate takes the category from the launching intent and the area from
 * preferences before initView builds the list, so both are set before the first getdata. getdata
 * sends the category, area and shared page counter, appends the parsed rows and advances page;
 * pull-down refresh resets page and clears the rows first. Paging is driven by a scroll listener
 * that is installed only when the network is available at startup. Tapping the search field opens
 * a keyword dialog for the category, and tapping a row opens DetailsActivity.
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
import com.ly.pannalist.adapter.RecruitmentAdapter;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RecruitmentActivity extends Container implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private ClearEditText filter_edit;
	private TextView header_title;
	private ImageView header_left;
	private XListView xlistview ;
	private RecruitmentAdapter adapter;
	private ImageView myImage;
	private int page = 1;
	private User user;
	private String categroy = null;
	private String area = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housing_sale);
	    // The intent must carry extras with a "categroy" string; it becomes both the screen title
	    // and the id parameter of each request.
	    categroy = getIntent().getExtras().getString("categroy");
		area = UtilPreference.getStringValue(this, UtilPreference.SELECTED_ADDRESS_ID);
		// When no area has been selected, area "1" is sent.
		if(area == null){
			area = "1";//默认地区
		}
		initView();
	}
	
	private void initView() {
		header_title =  (TextView)findViewById(R.id.header_title);
		header_title.setText(categroy);
		header_left =(ImageView)findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
	    header_left.setOnClickListener(this);
	    filter_edit = (ClearEditText)findViewById(R.id.filter_edit);//关键字搜索
	    filter_edit.setOnClickListener(this);

	    myImage = (ImageView)findViewById(R.id.myImage);//网络连接失败显示图片
	    //读取用户信息
	    String userbeanstring = UtilPreference.getStringValue(this,"User");
		user = JSONObject.parseObject(userbeanstring,User.class);
	    
	    xlistview = (XListView)findViewById(R.id.listView1);
		adapter = new RecruitmentAdapter(this);
		xlistview.setXListViewListener(this);
		xlistview.setAdapter(adapter);
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(this);
		
		
	    //数据获取部分从这里开始
		if(UtilsNet.checkNetworkAvailable(this)){
			//获取数据
			getdata();
			//滑动监听，一旦滑动到列表底部，就自动获取新的数据。
			xlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
				// This value is updated on each scroll callback and read when scrolling stops.
				private int lastItemIndex;

				@Override
				public void onScrollStateChanged(AbsListView view,int scrollState) {
					// The next page is fetched only when scrolling has stopped, lastItemIndex
					// equals the adapter's row count and load-more is on. Because getdata switches
					// load-more off until its reply, a second fetch cannot start while one is
					// pending.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& lastItemIndex == adapter.getCount() && xlistview.isPullLoadEnable()) {
						getdata();
					}
				}
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					//visibleItemCount 当前可见的listItem数
					//totalItemCount listview总共包含的listItem数
					lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1; 
				}
			});	
		} else{
			UtilsToast.midToast(RecruitmentActivity.this, "没有网络", 1000);
			myImage.setVisibility(View.VISIBLE);
			xlistview.setEmptyView(myImage);
		}
		
	}
	
	/**
	 * 监听 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.filter_edit:
			// The dialog receives the current category, so keyword searches stay within it.
			new KeywordSearchDialog(this,categroy).show();
			break;
		case R.id.header_left:
			finish();
			break;
		}
	}

	/**
	 * 招聘数据获取
	 */
	private void getdata() {
		// Turning load-more off here is what the scroll check relies on to avoid overlapping
		// requests.
		xlistview.setPullLoadEnable(false);
		AjaxParams mAjaxParams = new AjaxParams();
		mAjaxParams.put("act", "getlist");
		mAjaxParams.put("id", categroy);
		mAjaxParams.put("area", area);
		mAjaxParams.put("page", page+"");
		FinalHttp fh = new FinalHttp();
		fh.get(UrlCommen.GET_LIST, mAjaxParams, new AjaxCallBack<String>(){
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在获取数据");
				
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure a load-failed message is shown and the dialog is closed; page is not
				// advanced, so the next attempt asks for the same page.
				showErrorMsg("加载失败");
				disShowProgress();
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject obJson = JSONObject.parseObject(t);
				if(obJson.getString("state").equals("1")){ //获取数据成功
					List<HousingSaleBean> result = JSONObject.parseArray(obJson.getString("info"), HousingSaleBean.class);
					// A reply of 8 or more rows keeps scroll paging on, and fewer turns it off: 8
					// rows allows another page, while 6 rows ends paging.
					if(null == result || (null != result && result.size() <8)){
						xlistview.setPullLoadEnable(false);
					}
					else{
						xlistview.setPullLoadEnable(true);
					}
					if(null != result){
						adapter.addDataToList(result);
					    page++;
					}
			    }else if(obJson.getString("state").equals("0")){ //获取信息失败
			    	// On state 0 the server's own message field is shown.
			    	showErrorMsg(obJson.getString("message"));
			    }
				// The adapter is set in initView, so every reply registers myImage as the empty
				// view, shown by the list whenever no rows are held.
				if(adapter != null){
			 		myImage.setVisibility(View.VISIBLE);
					xlistview.setEmptyView(myImage);
				}
				disShowProgress();
			}
		});
	}
	

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting page and clearing the rows before getdata makes the refreshed first page
		// replace the list. Load-more is set on here, but getdata turns it off again until the
		// reply decides.
		page = 1;
		adapter.clearDateInList();
		xlistview.setPullLoadEnable(true);
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		Date date = new Date();
		xlistview.setRefreshTime(date.toLongDate());
		getdata();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, DetailsActivity.class);
		// The adapter index is one less than the click position, so position 1 maps to the first
		// bean.
		HousingSaleBean housingSaleBean = adapter.getId(position-1);
		intent.putExtra("housingSaleBean", housingSaleBean);
		startActivity(intent);
	}
	
}

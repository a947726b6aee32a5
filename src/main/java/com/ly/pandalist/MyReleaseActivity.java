/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, fetched from the server one page
 * at a time. initView reads the stored user and wires up the list and adapter. It fetches the
 * first page only when the network is available, and otherwise shows the offline image. getdata
 * serves startup, pull-down refresh and load-more alike, and it advances the shared page counter
 * after each successful response. Refresh resets page to 1 and clears the adapter before fetching,
 * so pages are appended in order from the first. Tapping a row opens DetailsActivity with that
 * row's bean.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jing.util.Date;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.utils.UtilsNet;
import com.ly.pandalist.utils.UtilsToast;
import com.ly.pandalist.widget.XListView;
import com.ly.pannalist.adapter.MyReleaseAdapter;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyReleaseActivity extends Container implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private TextView header_title;
	private ImageView header_left;
	private XListView xlistview ;
	private MyReleaseAdapter adapter;
	private ImageView myImage;
	private String id = null;
	private User user;
	/**
	 * Next page number to request. It starts at 1, goes up by one after each response that carries
	 * a list, and returns to 1 on refresh.
	 */
	private int page = 1;
	private int current_page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		initView();
	}

	private void initView() {
		header_title =  (TextView)findViewById(R.id.header_title);
		header_title.setText("我的发布");
		header_left =(ImageView)findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
	    header_left.setOnClickListener(this);
	    myImage = (ImageView)findViewById(R.id.myImage);//网络连接失败显示图片
		
	    
	    // The user is stored as JSON under the "User" key and parsed into a User; its user id keys
	    // both the adapter and every request.
	    String userbeanstring = UtilPreference.getStringValue(this,"User");
		user = JSONObject.parseObject(userbeanstring,User.class);
		
	    xlistview = (XListView)findViewById(R.id.listView1);
		adapter = new MyReleaseAdapter(this,user.getUserid());
		xlistview.setXListViewListener(this);
		xlistview.setAdapter(adapter);
		xlistview.setPullRefreshEnable(true);
		// Load-more stays off until a response shows that a full page of rows came back.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(this);
		
	    //数据获取部分从这里开始
		if(UtilsNet.checkNetworkAvailable(this)){
			getdata(user.getUserid());
		} else{
			UtilsToast.midToast(MyReleaseActivity.this, "没有网络", 1000);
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
		case R.id.header_left:
			finish();
			break;
		}
	}
	/**
	 * 获取我的发布数据
	 * @param UserID
	 */
	private void getdata(String UserID) {
		// Load-more is turned off until the reply arrives, so another load cannot start while this
		// one is pending.
		xlistview.setPullLoadEnable(false);
		 AjaxParams mAjaxParams = new AjaxParams();
		 mAjaxParams.put("act", "mypost");
		 mAjaxParams.put("userid", UserID);
		 mAjaxParams.put("page", page+"");
		 FinalHttp fh = new FinalHttp();
		 fh.get(UrlCommen.GET_MYPOST, mAjaxParams, new AjaxCallBack<String>(){
				@Override
				public void onStart() {
					super.onStart();
					showProgress("正在获取数据");
					
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					disShowProgress();
				}
				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					JSONObject obJson = JSONObject.parseObject(t);
					if(obJson.getString("state").equals("1")){   //获取数据成功
						List<HousingSaleBean> result = JSONObject.parseArray(obJson.getString("info"), HousingSaleBean.class);
						// A reply of 8 or more rows turns load-more on, and fewer turns it off: 8
						// rows enables it, while 5 rows means the last page has been reached.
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
						showErrorMsg("没有数据");
					}
					// The adapter is always set by initView, so this runs on every reply and
					// registers myImage as the list's empty view, shown whenever the adapter holds
					// no rows.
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
		// Resetting page and clearing the adapter before getdata makes the fetched first page
		// replace the old rows instead of being appended after them. getdata turns load-more off
		// again until the reply decides.
		page = 1;
		adapter.clearDateInList();
		xlistview.setPullLoadEnable(true);
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		Date date = new Date();
		xlistview.setRefreshTime(date.toLongDate());
		
		getdata(user.getUserid());
	}

	/**
	 * 上啦加载
	 */
	@Override
	public void onLoadMore() {
		// Both indicators are closed at once and a request is sent; progress is then shown through
		// the dialog opened in onStart.
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		getdata(user.getUserid());
	}

	/**
	 * Lisview点击事件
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}

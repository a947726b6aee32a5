/*
 * Shows the signed-in user's saved favorites in a pull-to-refresh list loaded from the server with
 * a request keyed by the user id. initView reads the stored user and wires up the list and
 * adapter. It loads only when the network is available, and otherwise shows the offline image.
 * Pull-down refresh clears the adapter and reloads. getdata's reply appends the parsed favorites
 * and decides whether load-more is offered. Tapping a row opens CollectDetailsActivity with that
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
import com.ly.pandalist.bean.CollectBean;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.utils.UtilsNet;
import com.ly.pandalist.utils.UtilsToast;
import com.ly.pandalist.widget.XListView;
import com.ly.pannalist.adapter.MycollectionAdapter;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MycollectionActivity extends Container implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	
	private TextView header_title;
	private ImageView header_left;
	private XListView xlistview ;
	private MycollectionAdapter adapter;
	private ImageView myImage;
	private String id = null;
	private User user;
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		initView();
	}

	private void initView() {
		header_title =  (TextView)findViewById(R.id.header_title);
		header_title.setText("我的收藏");
		header_left =(ImageView)findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
	    header_left.setOnClickListener(this);
	    myImage = (ImageView)findViewById(R.id.myImage);//网络连接失败显示图片
	    
	    // The user is stored as JSON under the "User" key; its user id is passed to the adapter
	    // and to each request.
	    String userbeanstring = UtilPreference.getStringValue(this,"User");
		user = JSONObject.parseObject(userbeanstring,User.class);
		
	    xlistview = (XListView)findViewById(R.id.listView1);
		adapter = new MycollectionAdapter(this,user.getUserid());
		xlistview.setXListViewListener(this);
		xlistview.setAdapter(adapter);
		xlistview.setPullRefreshEnable(true);
		// Load-more starts off and is switched on only by a reply with a full page of rows.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(this);
		
	    //数据获取部分从这里开始
		if(UtilsNet.checkNetworkAvailable(this)){
			getdata(user.getUserid());
		} else{
			UtilsToast.midToast(MycollectionActivity.this, "没有网络", 1000);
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
	 * 获取收藏数据
	 */
	private void getdata(String UserID) {
		// Load-more is switched off while the request is pending.
		xlistview.setPullLoadEnable(false);
		 AjaxParams mAjaxParams = new AjaxParams();
		 mAjaxParams.put("act", "getfavorite");
		 // The request sends only the action name and the user id, with no page number.
		 mAjaxParams.put("userid", UserID);
		 FinalHttp fh = new FinalHttp();
		 fh.get(UrlCommen.GET_FAVORITE, mAjaxParams, new AjaxCallBack<String>(){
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
						List<CollectBean> result = JSONObject.parseArray(obJson.getString("info"), CollectBean.class);
						// A reply of 8 or more rows turns load-more on, and fewer turns it off;
						// for example, 3 favorites leave it off.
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
					// The adapter is set in initView, so every reply registers myImage as the
					// empty view, which the list shows when no rows are held.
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
		page = 1;
		// Clearing before the reload makes the new reply replace the old rows rather than being
		// added after them.
		adapter.clearDateInList();
		xlistview.setPullLoadEnable(true);
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		Date date = new Date();
		xlistview.setRefreshTime(date.toLongDate());
		getdata(user.getUserid());
	}

	@Override
	public void onLoadMore() {
		// Load-more only closes the list's loading indicators here and sends no request.
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, CollectDetailsActivity.class);
		// The adapter index is one less than the click position, so position 1 gives the first
		// favorite.
		CollectBean collectionBean = adapter.getId(position-1);
		intent.putExtra("CollectBean", collectionBean);
		startActivity(intent);
	}
}

/*
 * Shows the browsing history as a list and opens a detail screen for a tapped entry. initView
 * reads every HousingSaleBean saved under the "scan_history" key, hands them to a
 * HistoricalAdapter in one call, and turns off the list's pull-to-refresh and load-more. An image
 * is set as the list's empty view, so it appears when there is no history.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.SharedPreTools;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.widget.XListView;
import com.ly.pannalist.adapter.HistoricalAdapter;

import java.util.ArrayList;
import java.util.List;

 /**浏览历史记录*/
public class MyHistoryActivity extends Container implements View.OnClickListener,AdapterView.OnItemClickListener {
	private XListView xlistview;
	private HistoricalAdapter adapter;
	private ImageView myImage;
	private TextView header_title;
	private ImageView header_left;
	private User user;
	private List<HousingSaleBean> HousingSaleBeans = new ArrayList<HousingSaleBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		initView();
	}

	private void initView() {
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("我的浏览历史");
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);
		myImage = (ImageView) findViewById(R.id.myImage);
		String userbeanstring = UtilPreference.getStringValue(this, "User");
		user = JSONObject.parseObject(userbeanstring, User.class);
		
		xlistview = (XListView) findViewById(R.id.listView1);
		adapter = new HistoricalAdapter(this);
		xlistview.setAdapter(adapter);
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(this);
		
		// The whole history is loaded and added to the adapter at once; nothing in this activity
		// loads more later.
		HousingSaleBeans=SharedPreTools.readAllObjectPre("scan_history");
		adapter.addDataToList(HousingSaleBeans);
		if(adapter!=null){
			myImage.setVisibility(View.VISIBLE);
			// AdapterView shows this image in place of the list while the adapter is empty and
			// hides it otherwise.
			xlistview.setEmptyView(myImage);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		intent.setClass(this, DetailsActivity.class);
		// The tapped position is shifted down by one before lookup, so position 1 opens the
		// adapter's first entry; the bean is passed to DetailsActivity as the "housingSaleBean"
		// extra.
		HousingSaleBean housingSaleBean=adapter.getId(position-1);
		intent.putExtra("housingSaleBean",housingSaleBean);
		startActivity(intent);
		
	}
}

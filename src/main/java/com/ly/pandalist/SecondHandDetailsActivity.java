/*
 * Shows a grid of twelve second-hand goods categories and, on a tap, opens either the publish
 * screen or the list screen for that category. The choice depends on skip_type, which initdata
 * reads from the starting intent. The listener checks it at click time, so the listener set in
 * initView sees the value read afterwards. Either way the tapped category title is passed as the
 * "categroy" extra, and the back icon closes the screen.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.pandalist.fragment.HomeFragment;
import com.ly.pandalist.fragment.PublishFragment;
import com.ly.pandalist.widget.MyGridView;
import com.ly.pannalist.adapter.DetailsGridViewAdapter;

public class SecondHandDetailsActivity extends Container implements View.OnClickListener{
	private ImageView header_left;
	private TextView header_title; 
	private MyGridView gridView;
	/**
	 * Category titles, paired by index with the icons in images; both arrays hold twelve entries
	 * and are handed to the grid adapter together.
	 */
	private String[] titles = {"家居家电","电脑手机","服装箱包","烟酒茶叶","休闲户外","票券转让","书籍音像","母婴用品","工具设备","单车机车","办公用品","其它物品"};
	private int[] images = {R.drawable.erjiaju,R.drawable.ershouji,R.drawable.erfuzhuang,
			R.drawable.eryanjiu,R.drawable.erhuwai,R.drawable.erpiaoquan,
			R.drawable.ershuji,R.drawable.ermuying,R.drawable.ergongju,
			R.drawable.erdanche,R.drawable.erbangong,R.drawable.erqita};
	private LinearLayout service_time;
	private int skip_type = HomeFragment.SKIP_LIST;//0：进入发布页面，其它：进入列表页面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondhand_details);
		initView();
		initdata();
	}
	/**
	 * 初始化各种控件
	 */
	private void initView() {
		header_title= (TextView) findViewById(R.id.header_title);
		header_title.setText("二手市场");
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);
		
		
		gridView = (MyGridView) findViewById(R.id.gridView1);
		DetailsGridViewAdapter adapter = new DetailsGridViewAdapter(titles, images, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent();
				// position indexes titles directly, so tapping the third cell passes the title at
				// index 2.
				if (skip_type==PublishFragment.SKIP_PUBLISH) {
					intent.setClass(SecondHandDetailsActivity.this, PublicActivity.class);
					intent.putExtra("categroy", titles[position]);
					startActivity(intent);
				}else{
					intent.setClass(SecondHandDetailsActivity.this, GeneralActivity.class);
					intent.putExtra("categroy", titles[position]);
					startActivity(intent);
					
				}
			
			}
		});
		
	}
	/**
	 * 初始数据
	 */
	private void initdata() {
		// Falls back to HomeFragment.SKIP_LIST when the intent carries no skip_type; only a value
		// equal to PublishFragment.SKIP_PUBLISH opens the publish screen.
		skip_type = getIntent().getIntExtra("skip_type", HomeFragment.SKIP_LIST);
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



}

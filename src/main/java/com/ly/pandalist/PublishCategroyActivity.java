/*
 * Submits a new post to the server from a single release button and reports the server's reply
 * message. The button calls release with the fixed title, description, name and contact strings
 * written in onClick. release sends these as query parameters of a GET request with the post
 * action. The progress dialog opens when the request starts and closes on either success or
 * failure.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.utils.UrlCommen;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PublishCategroyActivity extends Container implements View.OnClickListener{

	private TextView header_title;
	private ImageView header_left;
	private Button header_leftbt;
	private TextView registered;
	private Button release;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishcategroy);
		initView();
	}

	private void initView() {
		header_title =  (TextView)findViewById(R.id.header_title);
		header_title.setText("填写信息");
		header_left =(ImageView)findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
	    header_left.setOnClickListener(this);
	    release = (Button)findViewById(R.id.release);
	    release.setOnClickListener(this);
	}

	/**
	 * Button监听
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId())
		{
		case R.id.release:
			// Each tap sends a new request with these literal arguments; no input on the screen is
			// read.
			release("aaaaa1aaaaa1", "123456aaaaa1aaaaa1", "aaaaa1", "123456131");
			break;
		case R.id.header_left:
			finish();
			break;
		}
	}

	
	/**
	 * 用户发布信息
	 */
	private void release(String title ,String description ,String personname ,String contacts) {
		 AjaxParams mAjaxParams = new AjaxParams();
		 mAjaxParams.put("act", "post");
		 mAjaxParams.put("title", title);
		 mAjaxParams.put("description", description);
		 mAjaxParams.put("personname", personname);
		 mAjaxParams.put("contacts", contacts);

		 FinalHttp fh = new FinalHttp();
		 // The callback is typed Object, so the reply is turned into a string with toString before
		 // fastjson parses it.
		 fh.get(UrlCommen.GET_RELEASE, mAjaxParams, new AjaxCallBack<Object>(){
				@Override
				public void onStart() {
					super.onStart();
					showProgress("正在加载...");
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					// On failure only the progress dialog is closed; no message is shown.
					super.onFailure(t, errorNo, strMsg);
					disShowProgress();
				}
				
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					disShowProgress();
					JSONObject obJson = JSONObject.parseObject(t.toString());
					// Both state 1 and state 0 show the server's message field to the user and
					// print it to standard output; any other state shows nothing.
					if(obJson.getString("state").equals("1")){
						String message = obJson.getString("message");
						System.out.println("message="+message);
						showErrorMsg(message);
					}else if(obJson.getString("state").equals("0")){
						String message = obJson.getString("message");
						System.out.println("message="+message);
						showErrorMsg(message);
					}
				}
			});
	}

	
	
	
}

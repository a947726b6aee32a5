/*
 * Lets the user change their nickname. On create it reads the User saved as JSON under the "User"
 * preference key and fills the edit field with its username. The save text in the header sends the
 * new name to the server in a GET request. Only when the reply's state is "1" is the local User
 * updated, saved back under the same key, and the screen closed.
 */
package com.ly.pandalist;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改用户名
 * 
 */
public class ModifyUserNameActivity extends Container implements
        View.OnClickListener {
	private TextView header_title;
	private EditText et_modify_name;
	private ImageView header_left;
	private TextView header_righttv;
	
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_username);
		initdata();
	}

	private void initdata() {
		header_title=(TextView) findViewById(R.id.header_title);
		header_title.setText("修改昵称");
		header_title.setTextColor(getResources().getColor(R.color.white));
		
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);
		header_righttv=(TextView) findViewById(R.id.header_righttv);
		header_righttv.setVisibility(View.VISIBLE);
		header_righttv.setOnClickListener(this);
		header_righttv.setText("保存");
		header_righttv.setTextColor(getResources().getColor(R.color.white));
		et_modify_name=(EditText) findViewById(R.id.modify_username);
		
		// The stored User also supplies the userid that is sent with the change request.
		String userbeanstring = UtilPreference.getStringValue(this, "User");
		user = JSONObject.parseObject(userbeanstring, User.class);
		et_modify_name.setText(user.getUsername());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_righttv:
			final String modify_name=et_modify_name.getText().toString();
			// An empty field shows an error and sends nothing; a name made only of spaces has a
			// nonzero length and is sent unchanged.
			if(modify_name.length()>0){
				setdata(modify_name,user.getUserid());
			}else{
				showErrorMsg("修改姓名不能为空");
			}
			break;
		default:
			break;
		}
	}

	 /**
	  * modify_name is final because the callback below reads it after the request completes.
	  */
	 private void setdata(final  String modify_name,String id) {
	    	AjaxParams mAjaxParams = new AjaxParams();
		  		mAjaxParams.put("act","nickname");
		  		mAjaxParams.put("userid",id);
		  		mAjaxParams.put("nickname",modify_name);
		  		FinalHttp fh = new FinalHttp();
		    	fh.get(UrlCommen.MODIFY_USERNAME, mAjaxParams,new AjaxCallBack<Object>() {

		  		    @Override
		  			public void onStart() {
		  				super.onStart();
		  		    	showProgress("正在加载...");
		  			}
		  		    @Override
			  			public void onFailure(Throwable t, int errorNo,
			  					String strMsg) {
		  		    	super.onFailure(t, errorNo, strMsg);
		  		    	// A failed request only hides the progress indicator; no message is shown
		  		    	// and the screen stays open.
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
		  				JSONObject obJson = JSONObject.parseObject(t
								.toString());
						
						// Any state other than "1" leaves the local User unchanged and shows the
						// server's message text.
						if(obJson.getString("state").equals("1")){
		  					user.setUsername(modify_name);
							// Writing the whole User back under "User" lets other screens that
							// read that key see the new name.
							UtilPreference.saveString(ModifyUserNameActivity.this, "User", JSON.toJSONString(user));
		  					finish();
						}else{
							showErrorMsg(obJson.getString("message"));
						}
		  				
		  			}


		    	});
	    	}
}

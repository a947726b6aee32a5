/*
 * Signs a user in: the login button validates the typed name and password, then posts them to
 * UrlCommen.GET_LOGIN. A state "1" reply is stored whole under the "User" preference, where other
 * screens such as HousingSaleActivity parse it back into a User, and the screen closes. The
 * remember checkbox controls a saved flag and saved credentials that are filled back into the
 * fields on the next start.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.utils.UtilsNet;
import com.ly.pandalist.utils.UtilsToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/*登录页面*/
public class LoginActivity extends Container implements View.OnClickListener {
	private ImageView header_left;
	private TextView header_rightbt,login_findpsw;
	private TextView header_title;
	private TextView login;
	private EditText dlzc_user,dlzc_password;
	private CheckBox checkbox;
	private String username,password;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}
	private void initView() {		
		login=(TextView) findViewById(R.id.login);
		login.setOnClickListener(this);
		login_findpsw=(TextView) findViewById(R.id.login_findpsw);
		login_findpsw.setOnClickListener(this);
		header_title=(TextView) findViewById(R.id.header_title);
		header_title.setText("登录");
		header_left=(ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);
		header_rightbt=(TextView) findViewById(R.id.header_rightbt);
		header_rightbt.setVisibility(View.VISIBLE);
		header_rightbt.setOnClickListener(this);
		dlzc_user=(EditText) findViewById(R.id.dlzc_user);
		dlzc_password=(EditText) findViewById(R.id.dlzc_password);
		checkbox=(CheckBox) findViewById(R.id.remmeberpassword);
		// Unchecking clears the saved flag and both saved credentials at once; checking only sets
		// the flag, as the credentials are written after a successful login.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(checkbox.isChecked()){
					UtilPreference.saveBoolean(LoginActivity.this, "isremmeber", true);
				}else{
					UtilPreference.saveBoolean(LoginActivity.this, "isremmeber", false);
					UtilPreference.saveString(LoginActivity.this, "username", "");
					UtilPreference.saveString(LoginActivity.this, "password", "");
				}
			}
		});
		// The listener is already attached, so setChecked(true) here also writes the flag again.
		if(UtilPreference.getBooleanValue(this, "isremmeber")){
			checkbox.setChecked(true);
			dlzc_user.setText(UtilPreference.getStringValue(this, "username"));
			dlzc_password.setText(UtilPreference.getStringValue(this, "password"));
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_rightbt:
			intent.setClass(this, RegisteredActivity.class);
			startActivity(intent);
			break;
		case R.id.login:
			// Input is trimmed first, so a name of only spaces fails the empty check and the
			// length checks ignore outer spaces.
			username=dlzc_user.getText().toString().trim();
			password=dlzc_password.getText().toString().trim();
			/** 账户*/
			if (TextUtils.isEmpty(username)) {
				showErrorMsg(getString(R.string.name_can_not_be_empty));
				return;}
			// Checks run in order and stop at the first failure: name present, name at least 4
			// characters, password present, password at least 6.
			if (username.length() < 4) {
				showErrorMsg(getString(R.string.name_Not_less_than_4));
				return;
			}
			/** 密码验证*/
			if (TextUtils.isEmpty(password)) {
				showErrorMsg(getString(R.string.password_can_not_be_empty)); 
				return;}
			if (password.length() < 6) {
				showErrorMsg(getString(R.string.password_Not_less_than_6));
				return;
			}
			if(UtilsNet.checkNetworkAvailable(this)){
				loginThread(username,password);
			}
			else {
				UtilsToast.midToast(this, "没有网络", 1000);
			}
			break;
		case R.id.login_findpsw:
			intent.setClass(this, GetPswActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void loginThread(final String username,final String password) 
	{
		AjaxParams mAjaxParams=new AjaxParams();
		mAjaxParams.put("act", "login");
		// The typed name is sent under the "email" parameter.
		mAjaxParams.put("email",username);
		mAjaxParams.put("password",password);
		FinalHttp fh=new FinalHttp();
		fh.post(UrlCommen.GET_LOGIN, mAjaxParams, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在加载...");	
			}
			// On failure only the progress indicator is hidden; no message is shown and the screen
			// stays open.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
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
				// Progress is hidden before parsing, so it disappears for every server reply.
				disShowProgress();
				JSONObject obJson=JSONObject.parseObject(t.toString());
				if (obJson.getString("state").equals("1")) {
					// The raw reply string is saved, not the parsed User, so readers must parse it
					// again.
					UtilPreference.saveString(LoginActivity.this,"User",t.toString());
					user=JSONObject.parseObject(t.toString(), User.class);		
					// Credentials are saved only when the box is checked at the moment the login
					// succeeds.
					if(checkbox.isChecked()){
						UtilPreference.saveString(LoginActivity.this,"username",username);
						UtilPreference.saveString(LoginActivity.this,"password",password);
					}
					showErrorMsg("登录成功");
					finish();
				}
				else if (obJson.getString("state").equals("0")) {
					String mage=obJson.getString("message");
					showErrorMsg(mage);
				} 
			}
		});
	}
}

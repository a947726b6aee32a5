/*
 * Shows a sign-up form and sends its values to the server only when every check in onClick passes
 * and a network is available. A tap on the register text reads the fields and validates them. It
 * then calls registered to post them, and the back icon closes the screen. The server reply
 * decides the outcome: state "1" reports success and closes the form, and state "0" shows the
 * server's own message.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UserUtils;
import com.ly.pandalist.utils.UtilsNet;
import com.ly.pandalist.utils.UtilsToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 注册界面
 */
public class RegisteredActivity  extends Container  implements View.OnClickListener {

	private TextView registered;
	private ImageView header_left;
	private EditText dlzc_user,dlzc_password,dlzc_repassword,dlzc_email;
	/**
	 * Hold the trimmed values from the latest register tap; onClick fills them before any check
	 * runs, so they may still be empty or invalid.
	 */
	private String username,password,repassword,email;
	private Button header_leftbt,header_rightbt;
	private TextView header_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		initView();
	}
	/**
	 * 初始化各种控件
	 */
	private void initView() {
		registered = (TextView) findViewById(R.id.registered);
		registered.setOnClickListener(this);
		
		header_title= (TextView) findViewById(R.id.header_title);
		header_title.setText("注册");
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);

		dlzc_user = (EditText) findViewById(R.id.dlzc_user);
		dlzc_password = (EditText) findViewById(R.id.dlzc_password);
		dlzc_repassword = (EditText) findViewById(R.id.dlzc_repassword);
		dlzc_email = (EditText) findViewById(R.id.dlzc_email);
		
		
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.registered:
			// Each value is trimmed first, so a name of "  abc " becomes "abc", counts 3
			// characters and fails the four-character minimum; spaces around the passwords are
			// dropped too.
			username  = dlzc_user.getText().toString().trim();
			password = dlzc_password.getText().toString().trim();
			repassword = dlzc_repassword.getText().toString().trim();
			email = dlzc_email.getText().toString().trim();
		    // Each failed check shows one message and breaks out of the switch, so only the first
		    // problem in this order is reported and no request is sent.
		    if (TextUtils.isEmpty(username)) {
		    	showErrorMsg(getString(R.string.name_can_not_be_empty));
		    	break;
			}
		    if (username.length()<4) {
		    	showErrorMsg(getString(R.string.name_Not_less_than_4));
		    	break;
			}
		    if (TextUtils.isEmpty(email)) {
		    	showErrorMsg(getString(R.string.email_can_not_be_empty));
		    	break;
			}
		    if (!UserUtils.isEmail(email)) {
		    	showErrorMsg("请输入正确的邮箱");
		    	break;
			}
		    if (TextUtils.isEmpty(password)) {
		    	showErrorMsg(getString(R.string.password_can_not_be_empty));
		    	break;
			}
		    if (password.length()<6) {
		    	showErrorMsg(getString(R.string.password_Not_less_than_6));
		    	break;
			}
		    // Both values are compared after trimming, so the confirmation must match exactly once
		    // outer spaces are removed.
		    if (!password.equals(repassword)) {
		    	showErrorMsg(getString(R.string.password_is_not_equals_comfirmpassword));
		    	break;
			}
		    
		   // Connectivity is checked only after all validation passes; without a network a toast
		   // is shown and nothing is posted.
		   if (UtilsNet.checkNetworkAvailable(this)) {
			   registered(username,password,repassword,email);//注册网络
		     }else {
		    	 UtilsToast.midToast(this, "没有网络", 1000);
		     }
		    
			break;

		default:
			break;
		}
	}
	/**
	 * 注册网络
	 * @param username
	 * @param password
	 * @param repassword
	 * @param email
	 */
	private void registered(String username, String password,
			String repassword, String email) {
		AjaxParams mAjaxParams = new AjaxParams();
		mAjaxParams.put("act","register");
		mAjaxParams.put("username",username);
		mAjaxParams.put("password",password);
		mAjaxParams.put("repassword",repassword);
		mAjaxParams.put("email",email);
		FinalHttp fh = new FinalHttp();
		// All five values, including the confirmation password, go in the body of a POST request.
		fh.post(UrlCommen.GET_REGISTERED, mAjaxParams,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							super.onStart();
							// The progress indicator opened here is closed in both onFailure and
							// onSuccess, so a request that ends either way does not leave it on
							// screen.
							showProgress("正在注册");
						}
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							disShowProgress();
							showErrorMsg("注册失败");
						}
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							disShowProgress();
							// The reply body is parsed as a JSON object whose state field selects
							// the branch; a state other than "1" or "0" falls through with no
							// message.
							JSONObject obJson = JSONObject.parseObject(t.toString());
							if (obJson.getString("state").equals("1")) {
								String message = obJson.getString("message");
								System.out.println("message="+message);
								// Success reuses the error-message display for its notice, then
								// closes the form and returns to the previous screen.
								showErrorMsg("注册成功");
								finish();
							}else if (obJson.getString("state").equals("0")) {
								String message = obJson.getString("message");
								System.out.println("message="+message);
								showErrorMsg(message);
							}
							
							
						}
					});
	}

	
}

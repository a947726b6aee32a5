/*
 * Settings page with two actions: editing the nickname, which needs a stored user, and logging
 * out. Login state is judged only by whether the "User" preference string is non-empty, the same
 * key PublicActivity parses in onResume.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.pandalist.applicaton.MileApplication;
import com.ly.pandalist.utils.UtilPreference;

/*设置：修改昵称、退出登录*/
public class SettingActivity extends Container implements View.OnClickListener {
	private TextView header_title;
	private ImageView header_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("设置");
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);
		findViewById(R.id.ll_change_name).setOnClickListener(this);
		findViewById(R.id.bt_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.ll_change_name:
			// 已登录才能改昵称，否则先去登录
			if (TextUtils.isEmpty(UtilPreference.getStringValue(this, "User"))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, ModifyUserNameActivity.class));
			}
			break;
		case R.id.bt_exit:
			// 删除保存的用户，个人中心 onResume 时重新显示“点击登录”
			UtilPreference.saveString(this, "User", null);
			MileApplication.getInstance().setUser(null);
			finish();
			break;
		}
	}
}

/*
 * Collects a username and an email for password recovery, checks them on the device, and asks the
 * server to send a password email. Taps on the submit button and on the header back arrow both
 * arrive in onClick. A valid form with a network available leads to psw_email. Its asynchronous
 * callback shows progress, reports the server's answer, and closes the screen when the server
 * reports success.
 */
package com.ly.pandalist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UserUtils;
import com.ly.pandalist.utils.UtilsNet;
import com.ly.pandalist.utils.UtilsToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @Description 找回密码页面
 */
public class GetPswActivity extends Container implements View.OnClickListener {
    private User user;
    private String username;
    private String email;
    private CheckBox checkbox;
    private EditText getpsw_email;
    private EditText getpsw_username;

    private ImageView header_left;
    private TextView header_rightbt;
    private TextView header_title;

    private Button getpsw_get;
    private TextView login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getpsw);
        initView();
    }

    /**
     * Binds the header and the two input fields, and registers this activity as the click listener
     * for the back arrow and the submit button; onClick reads these fields, so they must be set
     * here first.
     */
    private void initView() {
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("找回密码");
        header_left = (ImageView) findViewById(R.id.header_left);
        header_left.setVisibility(View.VISIBLE);
        header_left.setImageResource(R.drawable.back_white);
        header_left.setOnClickListener(this);

        getpsw_email = (EditText) findViewById(R.id.getpsw_email);
        getpsw_username = (EditText) findViewById(R.id.getpsw_username);

        getpsw_get = (Button) findViewById(R.id.getpsw_get);
        getpsw_get.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getpsw_get:
                // Both inputs are trimmed before checking, so "  ab  " counts as two characters
                // and fails the length check below. The checks run in a fixed order and stop at
                // the first failure with break, so only one message shows: empty username, then
                // username under four characters, then empty email, then malformed email.
                username = getpsw_username.getText().toString().trim();
                email = getpsw_email.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    showErrorMsg(getString(R.string.name_can_not_be_empty));
                    break;
                }
                if (username.length() < 4) {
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
                // Without a network no request is sent, and only a short toast appears.
                if (UtilsNet.checkNetworkAvailable(this)) {
                    psw_email(username, email);
                } else {
                    UtilsToast.midToast(this, "没有网络", 1000);
                }
                break;
            case R.id.header_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts act=send_pwd_email with the username and email to the login endpoint; the outcome
     * arrives through the callback methods below, not as a return value.
     */
    private void psw_email(String username, String email) {
        AjaxParams mAjaxParams = new AjaxParams();
        mAjaxParams.put("act", "send_pwd_email");
        mAjaxParams.put("username", username);
        mAjaxParams.put("email", email);
        FinalHttp fh = new FinalHttp();
        fh.post(UrlCommen.GET_LOGIN, mAjaxParams, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在加载...");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed request only hides the progress dialog; the user gets no message and
                // the form stays open.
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
                // The body is parsed as a JSON object whose "state" field decides the outcome: "1"
                // shows a sent notice and finishes the activity, any other value shows the
                // server's "msg" text and keeps the form open for another try.
                JSONObject obJson = JSONObject.parseObject(t.toString());
                if (obJson.getString("state").equals("1")) {
                    showErrorMsg("发送成功");
                    finish();
                } else {
                    String message = obJson.getString("msg");
                    showErrorMsg(message);
                }
            }
        });

    }
}

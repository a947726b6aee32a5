/*
 * Shows the full record of an item passed in through the "CollectBean" intent extra. onCreate
 * binds the views and, when the network is up, requests the item by id, then fills the title, type
 * label, post date, content, address, contact fields and image carousel from the response's "info"
 * object. The header holds back, share and favorite actions. Share does nothing until a successful
 * load has built the share helper, and favorite needs the user id read from the stored "User"
 * preference in onResume, otherwise it opens the login screen. Progress dialogs and toasts come
 * from the Container base class.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.CollectBean;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.bean.ImagesBean;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.UmengShareUtils;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.utils.UtilsNet;
import com.ly.pandalist.utils.UtilsToast;
import com.ly.pandalist.widget.InfoPicBunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 收藏详情界面
 */
public class CollectDetailsActivity extends Container implements OnClickListener {

	// 头部
	private TextView header_title;
	private ImageView header_left, share, header_rightimg;
	private Button header_leftbt, header_rightbt;

	// 标题
	private TextView title, label, date;
	// 展示更多
	private CheckBox cb_more;
	private TextView more_details;
	// 联系人
	private TextView publish_name, phone_number;
	private LinearLayout ll_call, ll_email;
	private TextView tv_email;
	// 地址
	private TextView details_address;

	// 轮播
	private LinearLayout bunner;
	private InfoPicBunner headerView;
	/**
	 * Images from the last successful load, fed to the carousel.
	 */
	private List<ImagesBean> bunners;

	// 用于接收其他页面传递过来的数据
	private CollectBean collectBean = null;
	/**
	 * Stays null until getdata receives state "1", so the share click checks it before use.
	 */
	private UmengShareUtils umengShareUtils;
	/**
	 * Read again on every onResume, so returning from the login screen picks up the new user; when
	 * no user is stored it keeps its previous value.
	 */
	private String userid=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The stored value is JSON of a User; a null result leaves userid untouched.
		String userbeanstring = UtilPreference.getStringValue(this, "User");
		User user=	JSONObject.parseObject(userbeanstring, User.class);
		if(user!=null){
			userid= user.getUserid();
		}
	}
	/**
	 * 对数据进行初始化
	 */
	private void initView() {

		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("详情");
		// 显示左侧按钮
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);

		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("详情");
		// 显示左侧按钮
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);

		// 分享按钮
		share = (ImageView) findViewById(R.id.share);
		share.setVisibility(View.VISIBLE);
		share.setImageResource(R.drawable.fenxiang);
		share.setOnClickListener(this);
		// 右侧收藏按钮
		header_rightimg = (ImageView) findViewById(R.id.header_rightimg);
		header_rightimg.setVisibility(View.VISIBLE);
		header_rightimg.setImageResource(R.drawable.shoucang);
		header_rightimg.setOnClickListener(this);

		// 标题
		title = (TextView) findViewById(R.id.title);
		label = (TextView) findViewById(R.id.label);
		date = (TextView) findViewById(R.id.date);
		// 展示更多
		more_details = (TextView) findViewById(R.id.more_details);
		cb_more = (CheckBox) findViewById(R.id.cb_more);
		cb_more.setOnClickListener(this);
		// 联系人
		publish_name = (TextView) findViewById(R.id.publish_name);
		// 电话
		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		ll_call.setOnClickListener(this);
		phone_number = (TextView) findViewById(R.id.phone_number);
		// 邮箱
		ll_email = (LinearLayout) findViewById(R.id.ll_email);
		ll_email.setOnClickListener(this);
		tv_email = (TextView) findViewById(R.id.tv_email);
		// 地址
		details_address = (TextView) findViewById(R.id.details_address);
		// 轮播
		bunner = (LinearLayout) findViewById(R.id.index_bunner);
		// 获取数据
		collectBean = (CollectBean) getIntent().getSerializableExtra("CollectBean");
		// 网络连接则发出请求，没有则吐出提示
		if (UtilsNet.checkNetworkAvailable(this)) {
			// The intent must carry a CollectBean, whose id is the key of the single getinfo
			// request made per creation of this screen.
			getdata(collectBean.getId());
		} else {
			// No retry happens offline; the fields keep their layout defaults.
			UtilsToast.midToast(this, "没有网络", 1000);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.share:
			// 友盟分享，数据加载完成前不可用
			if (umengShareUtils != null) {
				umengShareUtils.share();
			}
			break;
		// 收藏
		case R.id.header_rightimg:
			// A null or empty id means nobody is logged in; after login, onResume fills userid for
			// the next click.
			if(TextUtils.isEmpty(userid)){
				startActivity(new Intent().setClass(this, LoginActivity.class));
			}else{
				postCollection(userid, collectBean.getId());
			}
			break;

		// 展开和收回
		case R.id.cb_more:
			if (cb_more.isChecked()) {
				// 1000 lines acts as "show all" when expanded, and 3 lines is the collapsed
				// preview.
				more_details.setMaxLines(1000);
				cb_more.setText("收起");
			} else {
				more_details.setMaxLines(3);
				cb_more.setText("展开");
			}
			break;
		// 拨打电话
		case R.id.ll_call:
			// 直接拨打电话
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number.getText()));
			// ACTION_CALL dials at once, without the dial pad, using whatever number the view
			// shows, which is the layout default until the load succeeds.
			startActivity(intent);
			break;
		// 发送邮件
		case R.id.ll_email:
			// 启动发送邮件的意图
			intent = new Intent(android.content.Intent.ACTION_SEND);
			// 设置类型
			intent.setType("plain/text");
			// 定义String类型的数组里面放的是你想要发送的邮件地址，当然也可以是一个
			String[] emailReciver = { tv_email.getText().toString() };
			// 邮件标题
			String emailTitle = "标题";
			// 邮件内容
			String emailContent = "内容";
			// 设置邮件地址
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
			// 设置邮件标题
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);
			// 设置邮件内容
			intent.putExtra(android.content.Intent.EXTRA_TEXT, emailContent);
			// 调用系统的邮件系统
			startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));

			break;
		default:
			break;
		}
	}

	// 更新轮播
	public void updateBunner(List<ImagesBean> bunners) {
		// The carousel view is built from the first list only; later calls just reopen its pager
		// and do not apply the new list.
		if (headerView == null) {
			headerView = new InfoPicBunner(this);
			headerView.initVlaue(bunners);
			headerView.openPager();
			bunner.addView(headerView.getView());
		} else
			headerView.openPager();
	}
	/**
	 * Sends act=addfavorite with the user and item ids to the same endpoint as getdata. State "1"
	 * or "0" gives a success or failure toast, and any other state shows nothing but still closes
	 * the dialog.
	 */
	private void postCollection(String userid ,String id) {
		AjaxParams mAjaxParams = new AjaxParams();
		mAjaxParams.put("act", "addfavorite");
		mAjaxParams.put("userid", userid);
		mAjaxParams.put("infoid", id);
		FinalHttp fh = new FinalHttp();
		fh.get(UrlCommen.GET_INFO, mAjaxParams, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在添加收藏");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A network failure only closes the dialog, with no message.
				disShowProgress();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject obJson = JSONObject.parseObject(t);
				if (obJson.getString("state").equals("1")) {
					showErrorMsg("添加收藏成功");
				} else if (obJson.getString("state").equals("0")) {
					showErrorMsg("添加收藏失败");
				}
				disShowProgress();
			}
		});
	}
	/**
	 * Requests act=getinfo for one item and, on state "1", fills each view only from non-empty
	 * fields, so empty fields keep their current text.
	 */
	private void getdata(String id) {
		AjaxParams mAjaxParams = new AjaxParams();
		mAjaxParams.put("act", "getinfo");
		mAjaxParams.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.get(UrlCommen.GET_INFO, mAjaxParams, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在获取数据");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
				disShowProgress();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject obJson = JSONObject.parseObject(t);
				if (obJson.getString("state").equals("1")) {
					// "info" holds the item as its own JSON object, read as text and parsed into
					// HousingSaleBean.
					HousingSaleBean result = JSONObject.parseObject(obJson.getString("info"), HousingSaleBean.class);
					bunners = result.getImages();
					if (bunners != null) {
						updateBunner(bunners);
					}
					if (!TextUtils.isEmpty(result.getTitle())) {
						title.setText(result.getTitle());
					}
					if (!TextUtils.isEmpty(result.getBu_type())) {
						label.setText(result.getBu_type());
					}
					if (!TextUtils.isEmpty(result.getPostdate())) {
						// postdate is in seconds since the epoch, so it is multiplied by 1000 for
						// Date's milliseconds: 60 becomes 60000. A non-numeric value throws here.
						long time = Long.valueOf(result.getPostdate());
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String str_time = sdf.format(new Date(time * 1000L));
						date.setText("发布于" + str_time);
					} else {
						date.setText("发布时间未知");
					}
					if (!TextUtils.isEmpty(result.getContent())) {
						// The server marks line breaks with "<br />", turned into CRLF so the
						// TextView breaks lines.
						more_details.setText(result.getContent().replace("<br />", "\r\n"));
					}
					if (!TextUtils.isEmpty(result.getAddress())) {
						// The area name is joined directly in front of the address with no
						// separator, and only when an address exists.
						details_address.setText(result.getAreaname() + result.getAddress());
					}
					if (!TextUtils.isEmpty(result.getLinkman())) {
						publish_name.setText(result.getLinkman());
					}
					if (!TextUtils.isEmpty(result.getPhone())) {
						phone_number.setText(result.getPhone());
					}
					if (!TextUtils.isEmpty(result.getEmail())) {
						tv_email.setText(result.getEmail());
					}
					// 分享图片取第一张，没有图片则为空
					if (result.getImages() == null || result.getImages().isEmpty()) {
						// With no images the share gets an empty image path; otherwise it uses the
						// first image.
						umengShareUtils = new UmengShareUtils(CollectDetailsActivity.this, result.getContent(), result.getUrl(), result.getTitle(), "");
					} else {
						umengShareUtils = new UmengShareUtils(CollectDetailsActivity.this, result.getContent(), result.getUrl(), result.getTitle(), result.getImages().get(0).getPath());
					}
					share.setClickable(true);
				} else if (obJson.getString("state").equals("0")) {
					// State "0" shows the server's own message text.
					showErrorMsg(obJson.getString("message"));
				}
				// Runs for both states, so the dialog opened in onStart always closes after a
				// response.
				disShowProgress();
			}
		});
	}
}

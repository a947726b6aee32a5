/*
 * Shows one listing in full. The listing arrives as a serialized HousingSaleBean intent extra;
 * initView records it in the scan history and, when the network is up, getdata fetches the
 * server's copy by id. That response fills the title, type, date, description, address, contact
 * rows, custom-attribute rows, the image banner and the share helper. The share and favorite
 * header buttons stay unclickable until that fetch succeeds. onResume refreshes userid from the
 * stored User JSON, which decides whether a favorite tap opens login or calls postCollection, and
 * the report popup sends one of four report types through report().
 */
package com.ly.pandalist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.CustomBean;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.bean.ImagesBean;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.SharedPreTools;
import com.ly.pandalist.utils.UmengShareUtils;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.utils.UtilsNet;
import com.ly.pandalist.utils.UtilsToast;
import com.ly.pandalist.widget.InfoPicBunner;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DetailsActivity extends Container implements View.OnClickListener {
	private TextView title, label, date, more_details, publish_name,phone_number,details_address,tv_email,tv_report;
	private HousingSaleBean housingSaleBean = null;
	private CheckBox cb_more;
	public LayoutInflater layoutInflater;
	private List<CustomBean> attributeBeans = new ArrayList<CustomBean>();
	/**
	 * Null until onResume finds a stored User; while null or empty, a favorite tap opens
	 * LoginActivity instead of posting.
	 */
	private String userid = null;
	/**
	 * Image list from the last successful getdata; the first entry's path also becomes the share
	 * thumbnail.
	 */
	private List<ImagesBean> bunners;
	private LinearLayout bunner;
	/**
	 * Created once, on the first updateBunner call, and reused afterwards.
	 */
	private InfoPicBunner headerView;
	private ImageView share, header_rightimg,header_left;
	/**
	 * Stays null until getdata succeeds; the share button is not clickable before then, so onClick
	 * does not reach it earlier.
	 */
	private UmengShareUtils umengShareUtils;
	/**
	 * Reassigned for every custom attribute in createView; only used there.
	 */
	private Pattern p;
	private Matcher m;
	private TextView header_title;
	private LinearLayout ll_addView,ll_call,ll_email;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		initView();
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so a login made in LoginActivity takes effect for
		// the next favorite tap without recreating the activity.
		super.onResume();
		String userbeanstring = UtilPreference.getStringValue(this,
				"User");
		User user = JSONObject.parseObject(userbeanstring, User.class);
		if (user != null) {
			userid = user.getUserid();
		}
	}
	private void initView() {
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("详情");
		layoutInflater=LayoutInflater.from(this);
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);
		
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("详情");
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);
		share = (ImageView) findViewById(R.id.share);
		share.setVisibility(View.VISIBLE);
		share.setImageResource(R.drawable.fenxiang);
		share.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so this must come after it; the button is
		// re-enabled in getdata once umengShareUtils exists.
		share.setClickable(false);
		header_rightimg = (ImageView) findViewById(R.id.header_rightimg);
		header_rightimg.setVisibility(View.VISIBLE);
		header_rightimg.setImageResource(R.drawable.shoucang);
		header_rightimg.setOnClickListener(this);
		// Same ordering as share: favorites are blocked until the listing has loaded.
		header_rightimg.setClickable(false);
		title = (TextView) findViewById(R.id.title);
		label = (TextView) findViewById(R.id.label);
		date = (TextView) findViewById(R.id.date);
		more_details = (TextView) findViewById(R.id.more_details);
		cb_more = (CheckBox) findViewById(R.id.cb_more);
		cb_more.setOnClickListener(this);
		publish_name = (TextView) findViewById(R.id.publish_name);
		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		ll_call.setOnClickListener(this);
		phone_number = (TextView) findViewById(R.id.phone_number);
		ll_email = (LinearLayout) findViewById(R.id.ll_email);
		ll_email.setOnClickListener(this);
		tv_email=(TextView)findViewById(R.id.tv_email);
		details_address=(TextView)findViewById(R.id.details_address);
		bunner = (LinearLayout) findViewById(R.id.index_bunner);
		tv_report=(TextView)findViewById(R.id.tv_report);
		tv_report.setOnClickListener(this);
		ll_addView=(LinearLayout)findViewById(R.id.ll_addView);
		// The extra must be present; every later step calls getId on it.
		housingSaleBean = (HousingSaleBean) getIntent().getSerializableExtra(
				"housingSaleBean");
		// Stored under the listing id before the network check, so the listing enters the scan
		// history even when offline.
		SharedPreTools.saveServicePre("scan_history",
				housingSaleBean.getId(), housingSaleBean);
		// Offline, only a toast is shown and the screen keeps its layout defaults.
		if (UtilsNet.checkNetworkAvailable(DetailsActivity.this)) {
			getdata(housingSaleBean.getId());
		} else {
			UtilsToast.midToast(DetailsActivity.this, "没有网络", 1000);
		}
	}

	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_more:
			// The checkbox state has already flipped when the click arrives, so checked means
			// expand: 1000 lines shows the whole text, 3 lines collapses it.
			if (cb_more.isChecked()) {
				more_details.setMaxLines(1000);
				cb_more.setText("收起");
			} else {
				more_details.setMaxLines(3);
				cb_more.setText("展开");
			}
			break;
		case R.id.ll_call:
			// Dials whatever text phone_number currently shows, which is the layout default until
			// getdata sets a phone.
			Intent intentCall = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone_number.getText()));
			startActivity(intentCall);
		    break;
		case R.id.ll_email:
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            // 设置邮件格式
            email.setType("plain/text");
            // 设置邮件地址
            String[] emailReciver = new String[] { tv_email.getText().toString() };
            String emailTitle = "标题";
            String emailContent = "内容";
            // 设置邮件地址
            email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
            // 设置邮件标题
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);
            // 设置邮件内容
            email.putExtra(android.content.Intent.EXTRA_TEXT, emailContent);
            // 调用系统的邮件系统
            startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
			break;
		case R.id.tv_report:
			// Constructing the popup also shows it, anchored to tv_report's window.
			new ReportPopupWindows(this,tv_report,1, 5);
			break;
		case R.id.header_left:
            finish();
			break;
		case R.id.share:
			umengShareUtils.share();
			break;
		case R.id.header_rightimg:
			if (TextUtils.isEmpty(userid)) {
				startActivity(new Intent().setClass(DetailsActivity.this,
						LoginActivity.class));
			} else {
				postCollection(userid, housingSaleBean.getId());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The first call builds the banner from the given images and adds it to the layout; later
	 * calls only reopen the pager and do not pass new images.
	 */
	public void updateBunner(List<ImagesBean> bunners) {// 广告栏
		if (headerView == null) {
			headerView = new InfoPicBunner(this);
			headerView.initVlaue(bunners);
			headerView.openPager();
			bunner.addView(headerView.getView());
		} else {
			headerView.openPager();
		}
	}

	/**
	 * Sends act=addfavorite with the user and listing ids; state "1" and "0" show a message, any
	 * other state only closes the progress dialog.
	 */
	private void postCollection(final String userid, String id) {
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
	 * Fetches the listing by id with act=getinfo; on state "1" each view is set only if its field
	 * is non-empty, so empty fields leave the layout's text.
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

			@SuppressWarnings("deprecation")
			@Override
            public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject obJson = JSONObject.parseObject(t);
				// A state of "0" shows the server's message instead, and the buttons stay
				// disabled.
				if (obJson.getString("state").equals("1")) {
					HousingSaleBean result = JSONObject.parseObject(
							obJson.getString("info"), HousingSaleBean.class);
					bunners = result.getImages();
					// With no image list the banner is never created.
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
						// postdate holds seconds and is multiplied by 1000 for Date, which expects
						// milliseconds; for example 86400 becomes 86400000.
						long time = Long.valueOf(result.getPostdate());
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy年MM月dd日");
						String str_time = sdf.format(new Date(time * 1000L));
						date.setText("发布于" + str_time);
					} else {
						date.setText("发布时间未知");
					}
					if (!TextUtils.isEmpty(result.getContent())) {
						// Line breaks arrive as "<br />" and are turned into CRLF so the TextView
						// breaks lines.
						more_details.setText(result.getContent().replace("<br />", "\r\n"));
					}
					if (!TextUtils.isEmpty(result.getAddress())) {
						// The area name is prepended to the address, but only when the address
						// itself is non-empty.
						details_address.setText(result.getAreaname()+result.getAddress());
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
					attributeBeans=result.getCustom();
					// A null or empty custom list hides the container rather than leaving an empty
					// block.
					if(attributeBeans!=null&&attributeBeans.size()>0){
						createView(attributeBeans);
					}else{
						ll_addView.setVisibility(View.GONE);
					}
					// The first image's path becomes the share thumbnail. With no image, an empty
					// string is passed.
					if(result.getImages()==null||result.getImages().isEmpty()){
						umengShareUtils = new UmengShareUtils(DetailsActivity.this,result.getContent(),result.getUrl(),result.getTitle(),"");
					}else{
						umengShareUtils = new UmengShareUtils(DetailsActivity.this,result.getContent(),result.getUrl(),result.getTitle(),result.getImages().get(0).getPath());
					}
					// Enabled only here, after umengShareUtils is built, so share and favorite
					// never act on an unloaded listing.
					share.setClickable(true);
					header_rightimg.setClickable(true);
				} else if (obJson.getString("state").equals("0")) {
					showErrorMsg(obJson.getString("message"));
				}
				disShowProgress();
			}
		});
	}

	/**
	 * Inflates one item_dynamic row per custom attribute and appends it to ll_addView; rows are
	 * added, never cleared, so each call adds more rows.
	 */
	private void createView(List<CustomBean> attributeBeans) {
		Iterator<CustomBean> iterator = attributeBeans.iterator();
		while (iterator.hasNext()) {
			CustomBean attributeBean = iterator.next();
		    View view = layoutInflater.inflate(R.layout.item_dynamic, null);
			TextView cusname_tv = (TextView) view.findViewById(R.id.cusname_tv);
			if(!TextUtils.isEmpty(attributeBean.getCusname())){
				cusname_tv.setText(attributeBean.getCusname());
			}
			TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
			if(!TextUtils.isEmpty(attributeBean.getValue())){
				// All-digit values are shown with thousands separators, for example "1234567"
				// gives "1,234,567" and "007" gives "7"; anything else, such as "12.5", is shown
				// as is. The isEmpty check above keeps an empty string away from BigDecimal.
				p = Pattern.compile("[0-9]*");
				m = p.matcher(attributeBean.getValue());
				if(m.matches()){
					content_tv.setText(formatTosepara(new BigDecimal(attributeBean.getValue())));
				}else{
					content_tv.setText(attributeBean.getValue());
				}
			}
			TextView unit_tv = (TextView) view.findViewById(R.id.unit_tv);
			if(!TextUtils.isEmpty(attributeBean.getUnit())){
				unit_tv.setText(attributeBean.getUnit());
			}
			ll_addView.addView(view);
		}
	}
	/**
	 * "#,###" groups by thousands and drops the fraction, rounding half-even. For example, 1234.5
	 * gives "1,234" and 1235.5 gives "1,236". A BigDecimal keeps every digit of long values.
	 */
	public static String formatTosepara(BigDecimal data) {
		DecimalFormat df = new DecimalFormat("#,###");
		return df.format(data);
	}
	/**
	 * Sends act=report with the listing id and a report type from "1" to "4"; state "1" shows
	 * nothing, state "0" shows the server's message.
	 */
	private void report(String id,String types) {
		AjaxParams mAjaxParams = new AjaxParams();
		mAjaxParams.put("act", "report");
		mAjaxParams.put("id", id);
		mAjaxParams.put("types", types);
		FinalHttp fh = new FinalHttp();
		fh.get(UrlCommen.GET_INFO, mAjaxParams, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在举报");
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
				} else if (obJson.getString("state").equals("0")) {
					showErrorMsg(obJson.getString("message"));
				}
				disShowProgress();
			}
		});
	}
	/**
	 * A full-screen popup with a translucent dark background; the whole view fades in while the
	 * inner panel slides up from the bottom.
	 */
	public class ReportPopupWindows extends PopupWindow {
		public ReportPopupWindows(Context mContext, View parent, int type,int photo_type) {
			View view = View.inflate(mContext, R.layout.item_popupwindow_report, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			setBackgroundDrawable(dw);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Shown at the bottom of the parent's window; update applies the settings made above
			// to the showing popup.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);

			update();
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_illegal_information);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Classification_error);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_Mediation_information);
			Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_failure);
			Button bt5 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			// The first four buttons each send their report type, "1" to "4", for the current
			// listing and close the popup.
			bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					report(housingSaleBean.getId(), "1");
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					report(housingSaleBean.getId(), "2");
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					report(housingSaleBean.getId(), "3");
					dismiss();
				}

			});
			bt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					report(housingSaleBean.getId(), "4");
					dismiss();
				}

			});
			// The cancel button only closes the popup without reporting.
			bt5.setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}

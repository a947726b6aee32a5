/*
 * Builds the form for publishing a listing in a category and posts it with its photos and custom
 * attributes. onCreate reads the categroy extra and, when a network is available, asks the server
 * for that category's attributes. createView then adds one input row per attribute, tagged with
 * the attribute name so customValue can find it at send time. Photos come from the camera, the
 * album pages or the zoom page, each returning through onActivityResult with request code 0, 1 or
 * 2. checkdata sends the user to login or area selection until both are set, then validates the
 * fields and calls publishdata.
 */
package com.ly.pandalist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.CustomBean;
import com.ly.pandalist.bean.ImageItem;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UserUtils;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.utils.UtilsNet;
import com.ly.pandalist.utils.UtilsToast;
import com.ly.pandalist.widget.MyGridView;
import com.ly.pannalist.adapter.ImagePublishAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 发布新信息：分类（categroy）的自定义属性、图片、个人/商家，发布时发送 post。
 */
public class PublicActivity extends Container implements View.OnClickListener {
	private EditText et_title, et_add_content, et_add_address, et_contact, et_phone, et_email;
	private MyGridView release_grid;
	private LinearLayout addViewLinearLayout;
	private RadioGroup radioGroup;
	/**
	 * Replaced wholesale by the getattribute result. publishdata walks this same list, so every
	 * attribute row shown also gets a cus_value field.
	 */
	private List<CustomBean> attributeBeans = new ArrayList<CustomBean>();
	private ImagePublishAdapter mAdapter;
	/**
	 * The images shown in the grid. It is shared with mAdapter, so it is changed in place and each
	 * change is followed by notifyDataSetChanged.
	 */
	private ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * userid and area stay null until onResume finds stored values. categroy is the incoming extra
	 * and serves both as the attribute query id and as the posted catname.
	 */
	private String userid = null, area = null, categroy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		categroy = getIntent().getStringExtra("categroy");
		initWidget();
		if (UtilsNet.checkNetworkAvailable(this)) {
			getAttribute();
		} else {
			UtilsToast.midToast(this, "没有网络", 1000);
		}
	}

	private void initWidget() {
		textView(R.id.header_title).setText("发布");
		ImageView header_left = imageView(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back);
		header_left.setOnClickListener(this);
		findViewById(R.id.release).setOnClickListener(this);
		et_title = editText(R.id.et_title);
		et_add_content = editText(R.id.et_add_content);
		et_add_address = editText(R.id.et_add_address);
		et_contact = editText(R.id.et_contact);
		et_phone = editText(R.id.et_phone);
		et_email = editText(R.id.et_email);
		addViewLinearLayout = (LinearLayout) findViewById(R.id.addview);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		release_grid = (MyGridView) findViewById(R.id.release_grid);
		mAdapter = new ImagePublishAdapter(this, mDataList);
		release_grid.setAdapter(mAdapter);
		release_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后的添加格弹出选图框，其余打开大图（可删除）
				if (position == mDataList.size()) {
					// The add cell sits at index mDataList.size(): with two images, positions 0
					// and 1 open the zoom page and position 2 lands here. The keyboard is hidden
					// so it does not cover the popup.
					showPopup();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(et_title.getWindowToken(), 0);
				} else {
					Intent intent = new Intent(PublicActivity.this, ImageZoomActivity.class);
					intent.putExtra("image_list", mDataList);
					intent.putExtra("current_img_position", position);
					// Request code 2 marks the zoom page; its image_list result replaces
					// mDataList.
					startActivityForResult(intent, 2);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回来重读，登录页、地区页设置的值随即生效
		User user = JSONObject.parseObject(UtilPreference.getStringValue(this, "User"), User.class);
		if (user != null) {
			// When no user is stored, userid keeps whatever value it held before.
			userid = user.getUserid();
		}
		area = UtilPreference.getStringValue(this, UtilPreference.SELECTED_ADDRESS_ID);
	}

	/**
	 * 选择图片的弹出框：拍照、相册、取消
	 */
	private void showPopup() {
		View view = View.inflate(this, R.layout.item_popupwindow, null);
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_ins));
		view.findViewById(R.id.ll_popup).startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in_2));
		final PopupWindow popup = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popup.setOutsideTouchable(true);
		popup.showAtLocation(release_grid, Gravity.BOTTOM, 0, 0);
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// Every button, cancel included, dismisses the popup first; cancel does nothing
				// else.
				popup.dismiss();
				if (v.getId() == R.id.item_popupwindows_camera) {
					// No EXTRA_OUTPUT is given, so the camera returns only a small bitmap under
					// the "data" extra, which onActivityResult saves to a file.
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
				} else if (v.getId() == R.id.item_popupwindows_Photo) {
					Intent intent = new Intent(PublicActivity.this, ImageBucketChooseActivity.class);
					// 相册最多还能选的张数
					intent.putExtra("can_add_image_size", Math.max(0, ImagePublishAdapter.MAX_SIZE - mDataList.size()));
					// The current list goes along as extra_temp_list, because the image_list
					// returned by the album flow replaces mDataList rather than being added to it.
					intent.putExtra("extra_temp_list", mDataList);
					startActivityForResult(intent, 1);
				}
			}
		};
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(listener);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(listener);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child or a null Intent changes nothing; the grid is refreshed only after a
		// successful return.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 0) {
				// 拍照返回
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				// A photo beyond MAX_SIZE, or a result with no bitmap, is dropped without a
				// message.
				if (mDataList.size() < ImagePublishAdapter.MAX_SIZE && bitmap != null) {
					savePhoto(bitmap);
				}
			} else {
				// 相册(1)或大图删除(2)返回：以返回的列表替换当前列表
				List<ImageItem> list = (List<ImageItem>) data.getSerializableExtra("image_list");
				// A result without image_list keeps the current images.
				if (list != null) {
					mDataList.clear();
					mDataList.addAll(list);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 把拍到的照片存成 /sdcard/Image/时间.jpg 并加入列表
	 */
	private void savePhoto(Bitmap bitmap) {
		// mkdirs creates the folder on first use and has no effect when the folder already exists.
		new File("/sdcard/Image/").mkdirs();
		// The name comes from the current time to the second. For example, a shot at 14:05:09 is
		// saved as yyyyMMdd_140509.jpg, with that day's date, under /sdcard/Image/.
		String fileName = "/sdcard/Image/" + DateFormat.format("yyyyMMdd_HHmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";
		// try-with-resources closes the stream even when writing fails. The bitmap is written as
		// JPEG at quality 80 of 100, and on an IOException no item is added to the list.
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Camera photos get only sourcePath; unlike album items, they have no imageId or
		// thumbnailPath.
		ImageItem item = new ImageItem();
		item.sourcePath = fileName;
		mDataList.add(item);
	}

	private void getAttribute() {
		AjaxParams mAjaxParams = new AjaxParams();
		mAjaxParams.put("act", "getattribute");
		mAjaxParams.put("id", categroy);
		new FinalHttp().get(UrlCommen.GET_ATTRIBUTE, mAjaxParams, new AjaxCallBack<String>() {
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
				disShowProgress();
				JSONObject obJson = JSONObject.parseObject(t);
				// State "1" succeeds and "0" shows the message. Any other state is ignored, which
				// leaves the form without attribute rows.
				if ("1".equals(obJson.getString("state"))) {
					List<CustomBean> beans = JSONObject.parseArray(obJson.getString("info"), CustomBean.class);
					if (beans != null) {
						// The field is assigned before createView, because createView and
						// publishdata both read attributeBeans.
						attributeBeans = beans;
						createView();
					}
				} else if ("0".equals(obJson.getString("state"))) {
					showErrorMsg(obJson.getString("message"));
				}
			}
		});
	}

	/**
	 * 生成自定义属性行：文本框、下拉列表、复选框；取值时按属性名（tag）找回
	 */
	private void createView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (CustomBean bean : attributeBeans) {
			List<String> choices = new ArrayList<String>();
			if (!TextUtils.isEmpty(bean.getVal())) {
				// For example, val "A\r\nB\n" splits on runs of CR and LF into "A" and "B". split
				// drops the trailing empty piece, and remove("") drops an empty leading one.
				choices.addAll(Arrays.asList(bean.getVal().split("[\r\n]+")));
				choices.remove("");
			}
			// The type string must be a decimal number or parseInt throws. Types other than the
			// three constants add no row.
			switch (Integer.parseInt(bean.getType())) {
			case EditPublicInfoActivity.type_text:
				View view_text = inflater.inflate(R.layout.item_text, null);
				setLabels(view_text, bean);
				// The tag sits on the input itself, so findViewWithTag returns the EditText rather
				// than its row.
				view_text.findViewById(R.id.content_et).setTag(bean.getCusname());
				addViewLinearLayout.addView(view_text);
				break;
			case EditPublicInfoActivity.type_list:
				View view_list = inflater.inflate(R.layout.item_list, null);
				setLabels(view_list, bean);
				Spinner spinner = (Spinner) view_list.findViewById(R.id.spinner);
				ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, choices);
				arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(arr_adapter);
				// The Spinner likewise carries the tag, so customValue reads its selected item.
				spinner.setTag(bean.getCusname());
				addViewLinearLayout.addView(view_list);
				break;
			case EditPublicInfoActivity.type_check:
				// 横向一行：属性名 + 每个选项一个复选框
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setGravity(Gravity.CENTER);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				// Here the whole row is tagged, so customValue reaches checkedTexts with this
				// layout.
				linearLayout.setTag(bean.getCusname());
				TextView cusname_tv = new TextView(this);
				cusname_tv.setTextSize(16.0f);
				cusname_tv.setTextColor(getResources().getColor(R.color.text_color_gray));
				// Converts 20dp to pixels with rounding: at density 1.33, 26.6 + 0.5 truncates to
				// 27.
				cusname_tv.setPadding(0, 0, (int) (20 * getResources().getDisplayMetrics().density + 0.5f), 0);
				cusname_tv.setText(bean.getCusname());
				linearLayout.addView(cusname_tv);
				for (String choice : choices) {
					CheckBox checkBox = new CheckBox(this);
					checkBox.setText(choice);
					checkBox.setTextColor(getResources().getColor(R.color.text_color_gray));
					linearLayout.addView(checkBox);
				}
				addViewLinearLayout.addView(linearLayout);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fills the label and unit views shared by text and list rows; check rows build their label in
	 * code instead.
	 */
	private void setLabels(View row, CustomBean bean) {
		((TextView) row.findViewById(R.id.cusname_tv)).setText(bean.getCusname());
		((TextView) row.findViewById(R.id.unit_tv)).setText(bean.getUnit());
	}

	/**
	 * 一行复选框中勾选项的文字，每行一个
	 */
	static String checkedTexts(ViewGroup layout) {
		// Walks direct children only and skips the leading name TextView, since it is not a
		// CheckBox. For example, ticking the first and third boxes of A, B and C gives "A\r\nC",
		// and ticking none gives "".
		List<String> checked = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof CheckBox && ((CheckBox) child).isChecked()) {
				checked.add(((CheckBox) child).getText().toString());
			}
		}
		return TextUtils.join("\r\n", checked);
	}

	/**
	 * 按属性名找回所填的值：文本框的文字、下拉列表的选项、勾选的复选框
	 */
	private String customValue(CustomBean bean) {
		// Tags are attribute names, so two attributes with the same name both resolve to the first
		// matching view.
		View view = addViewLinearLayout.findViewWithTag(bean.getCusname());
		if (view instanceof EditText) {
			return ((EditText) view).getText().toString();
		} else if (view instanceof Spinner) {
			Object item = ((Spinner) view).getSelectedItem();
			return item == null ? "" : item.toString();
		}
		// Any other tagged view is a check row; a missing view gives "".
		return view == null ? "" : checkedTexts((ViewGroup) view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release:// 发布
			checkdata();
			break;
		case R.id.header_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 与 EditPublicInfoActivity 相同的检查和顺序：先登录，再地区，再各项
	 */
	private void checkdata() {
		String email = et_email.getText().toString().trim();
		if (TextUtils.isEmpty(userid)) {
			// Each missing precondition opens the page that sets it. onResume rereads userid and
			// area, so tapping publish again after returning moves on to the next check.
			startActivity(new Intent().setClass(this, LoginActivity.class));
		} else if (TextUtils.isEmpty(area)) {
			startActivity(new Intent().setClass(this, AreaActivity.class));
		} else if (isEmpty(et_title)) {
			showErrorMsg("标题不能为空");
		} else if (isEmpty(et_add_content)) {
			showErrorMsg("添加内容不能为空");
		} else if (isEmpty(et_add_address)) {
			showErrorMsg("详细地址不能为空");
		} else if (isEmpty(et_contact)) {
			showErrorMsg("联系人不能为空");
		} else if (isEmpty(et_phone)) {
			showErrorMsg("电话不能为空");
		} else if (isEmpty(et_email)) {
			showErrorMsg("邮箱不能为空");
		} else if (!UserUtils.isEmail(email)) {
			showErrorMsg("请输入正确的邮箱");
		} else {
			publishdata();
		}
	}

	private boolean isEmpty(EditText et) {
		return et.getText().toString().isEmpty();
	}

	private void publishdata() {
		AjaxParams mAjaxParams = new AjaxParams();
		mAjaxParams.put("act", "post");
		mAjaxParams.put("catname", categroy);
		mAjaxParams.put("area", area);
		mAjaxParams.put("userid", userid);
		mAjaxParams.put("title", et_title.getText().toString());
		mAjaxParams.put("content", et_add_content.getText().toString());
		mAjaxParams.put("address", et_add_address.getText().toString());
		mAjaxParams.put("linkman", et_contact.getText().toString());
		mAjaxParams.put("phone", et_phone.getText().toString());
		mAjaxParams.put("email", et_email.getText().toString());
		// The business type sent is the label of the checked radio button.
		mAjaxParams.put("bu_type", ((RadioButton) findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString());
		// Files are numbered from 1: three images go out as file1, file2 and file3, in grid order.
		for (int i = 0; i < mDataList.size(); i++) {
			mAjaxParams.put("file" + (i + 1), new File(mDataList.get(i).sourcePath));
		}
		for (CustomBean bean : attributeBeans) {
			// Each value is keyed by the attribute's cid; for example, cid 5 becomes cus_value[5].
			mAjaxParams.put("cus_value[" + bean.getCid() + "]", customValue(bean));
		}
		FinalHttp fh = new FinalHttp();
		// The timeout is given in milliseconds, 30 seconds here.
		fh.configTimeout(1000 * 30);
		fh.post(UrlCommen.GET_RELEASE, mAjaxParams, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在加载...");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				disShowProgress();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				disShowProgress();
				JSONObject obJson = JSONObject.parseObject(t.toString());
				// On state "1" the server's message is shown and the form closes; on "0" the form
				// stays open for correction.
				if ("1".equals(obJson.getString("state"))) {
					showErrorMsg(obJson.getString("message"));
					finish();
				} else if ("0".equals(obJson.getString("state"))) {
					showErrorMsg(obJson.getString("message"));
				}
			}
		});
	}
}

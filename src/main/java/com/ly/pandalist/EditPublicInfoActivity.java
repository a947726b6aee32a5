/*
 * Edits a listing that was already published. The screen is filled from the HousingSaleBean passed
 * as the "bean" extra. initWidget calls getdata, which fetches the listing again, builds input
 * views for its custom attributes and downloads its images into local files in mDataList. Images
 * can be added with the camera (request 0) or an album chooser (request 1), or changed in
 * ImageZoomActivity (request 2); each result updates mDataList. Tapping release runs checkdata,
 * which validates the form and reads each dynamic view into cus_value by attribute index.
 * publishdata then posts everything as an "editpost" multipart request.
 */
package com.ly.pandalist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.ly.pandalist.bean.HousingSaleBean;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * 会员自助发布
 *
 */
public class EditPublicInfoActivity extends Container implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Type codes from CustomBean.getType(), parsed as int; createView picks the widget to build
	 * and checkdata picks how to read it back.
	 */
	public static final int type_check = 2;
	public static final int type_list = 1;
	public static final int type_text = 0;
	private ImageView header_left;
	private TextView header_title,release_tv;
	private EditText et_title, et_add_content, et_add_address, et_contact,
			et_phone, et_email;
	private MyGridView release_grid;
	private LinearLayout addViewLinearLayout;
	public LayoutInflater layoutInflater;
	/**
	 * Filled by checkdata and sized by createView, so slot i always matches attributeBeans.get(i);
	 * publishdata pairs the two by index.
	 */
	private String[] cus_value;
	private List<CustomBean> attributeBeans = new ArrayList<CustomBean>();
	private ImagePublishAdapter mAdapter;// 自定义的适配器
	private ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * bu_type starts as "个人" and is overwritten with the checked radio button's text, so those
	 * labels are the values sent to the server.
	 */
	private String userid = null, bu_type = "个人", area = null, email;
	private RadioGroup radioGroup;
	private FinalHttp fh = new FinalHttp();
	private HousingSaleBean houseSaleBean;
	private String path="";
	private HttpHandler handler;
	/**
	 * External storage root when the card is mounted, otherwise the literal "/mnt/sdcard".
	 */
	static final String SAVE_PIC_PATH = Environment
			.getExternalStorageState().equalsIgnoreCase(
					Environment.MEDIA_MOUNTED) ? Environment
			.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		// initWidget dereferences this bean right away, so the activity must be started with a
		// "bean" extra.
		houseSaleBean=(HousingSaleBean) getIntent().getSerializableExtra("bean");
		initWidget();
		if (UtilsNet.checkNetworkAvailable(EditPublicInfoActivity.this)) {
			initData();
		} else {
			UtilsToast.midToast(EditPublicInfoActivity.this, "没有网络", 1000);
		}
	}

	private void initWidget() {
		addViewLinearLayout = (LinearLayout) findViewById(R.id.addview);
		header_title = (TextView) findViewById(R.id.header_title);
		header_left = (ImageView) findViewById(R.id.header_left);
		release_tv = (TextView) findViewById(R.id.release);
		et_title = (EditText) findViewById(R.id.et_title);
		et_title.setText(houseSaleBean.getTitle());
		et_add_content = (EditText) findViewById(R.id.et_add_content);
		et_add_content.setText(houseSaleBean.getContent());
		et_add_address = (EditText) findViewById(R.id.et_add_address);
		et_add_address.setText(houseSaleBean.getAddress());
		et_contact = (EditText) findViewById(R.id.et_contact);
		et_contact.setText(houseSaleBean.getLinkman());
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setText(houseSaleBean.getPhone());
		et_email = (EditText) findViewById(R.id.et_email);
		et_email.setText(houseSaleBean.getEmail());
		release_grid = (MyGridView) findViewById(R.id.release_grid);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Only the exact string "商家" selects the merchant button and value; any other bu_type
		// leaves the default "个人".
		if(houseSaleBean.getBu_type().equals("商家")){
			radioGroup.check(R.id.rb_merchants);
			bu_type = "商家";
		}else{
			radioGroup.check(R.id.rb_personal);
		}
		// getdata is asynchronous. Its callbacks use layoutInflater and mAdapter, which initData
		// assigns afterwards.
		getdata(houseSaleBean.getId());
	}

	private void initData() {
		layoutInflater = LayoutInflater.from(EditPublicInfoActivity.this);
		mAdapter = new ImagePublishAdapter(EditPublicInfoActivity.this,
				mDataList);
		release_grid.setAdapter(mAdapter);
		header_title.setText("编辑发布");
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back);
		header_left.setOnClickListener(this);
		release_tv.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		release_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position one past the last image opens the add-image popup and hides the
				// keyboard. Any other position opens the zoom screen, whose returned list replaces
				// mDataList in case 2.
				if (position == getDataSize()) {
					new PopupWindows(EditPublicInfoActivity.this, release_grid);
					InputMethodManager imm = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_title.getWindowToken(), 0);
				} else {
					Intent intent = new Intent(EditPublicInfoActivity.this,
							ImageZoomActivity.class);
					intent.putExtra("image_list", mDataList);
					intent.putExtra("current_img_position", position);
					startActivityForResult(intent, 2);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so returning from LoginActivity or AreaActivity (both started by
		// checkdata) refreshes userid and area before the next release tap.
		String userbeanstring = UtilPreference.getStringValue(this, "User");
		User user = JSONObject.parseObject(userbeanstring, User.class);
		if (user != null) {
			userid = user.getUserid();
		}
		area = UtilPreference.getStringValue(this,
				UtilPreference.SELECTED_ADDRESS_ID);
	}

	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * Remaining image slots, clamped at 0 so the chooser never receives a negative count. For
	 * example, if MAX_SIZE were 9 and 3 images were held, this returns 6.
	 */
	private int getAvailableSize() {
		int availSize = ImagePublishAdapter.MAX_SIZE - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	/**
	 * 调用摄像头
	 */
	public void takePhoto() {
		// No EXTRA_OUTPUT is given, so the camera returns only a thumbnail Bitmap in the "data"
		// extra, which case 0 saves.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// 拍照返回
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				// The photo is dropped once the list already holds MAX_SIZE images.
				if (mDataList.size() < ImagePublishAdapter.MAX_SIZE && resultCode == RESULT_OK && bitmap != null) {
					String name = DateFormat.format("yyyyMMdd_HHmmss",
							Calendar.getInstance(Locale.CHINA)) + ".jpg";
					FileOutputStream out = null;
					File file = new File("/sdcard/Image/");
					file.mkdirs();// 创建文件夹
					String fileName = "/sdcard/Image/" + name;
					try {
						out = new FileOutputStream(fileName);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// Leaves the switch, so a failed save adds no item and skips
						// notifyDataChanged.
						break;// 保存失败：不加入列表
					} finally {
						if (out != null) {
							try {
								out.flush();
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					ImageItem item = new ImageItem();
					item.sourcePath = fileName;
					mDataList.add(item);
				}
				notifyDataChanged();
				break;
			case 1:
				// 选择相册返回
				List<ImageItem> incomingDataList = (List<ImageItem>) data.getSerializableExtra("image_list");
				// The chooser was given the current list as "extra_temp_list" and returns the full
				// selection, so this replaces mDataList rather than appending to it.
				if (incomingDataList != null) {
					if (mDataList.size() > 0) {
						mDataList.clear();
					}
					mDataList.addAll(incomingDataList);
				}
				notifyDataChanged();
				break;
			case 2:
				// 删除返回
				List<ImageItem> tempDeleteList = (List<ImageItem>) data.getSerializableExtra("image_list");
				if (tempDeleteList != null) {
					if (mDataList.size() > 0) {
						mDataList.clear();
					}
					mDataList.addAll(tempDeleteList);
				}
				notifyDataChanged();
				break;
			}
		}
		// Runs for every result, including cancelled ones, which leave mDataList unchanged.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 动态生成 文本框 下拉列表 复选框
	 * */
	private void createView(List<CustomBean> attributeBeans) {
		// Each attribute gets one slot, so an unknown type code leaves its slot null and builds no
		// view for it.
		cus_value = new String[attributeBeans.size()];
		Iterator<CustomBean> iterator = attributeBeans.iterator();
		while (iterator.hasNext()) {
			CustomBean attributeBean = iterator.next();
			int type = Integer.parseInt(attributeBean.getType());
			switch (type) {
			// 文本信息
			case type_text:
				View view_text = layoutInflater.inflate(R.layout.item_text,
						null);
				TextView cusname_tv_text = (TextView) view_text
						.findViewById(R.id.cusname_tv);
				if (!TextUtils.isEmpty(attributeBean.getCusname())) {
					cusname_tv_text.setText(attributeBean.getCusname());
				}
				EditText content_et = (EditText) view_text
						.findViewById(R.id.content_et);
				// The attribute name is the tag that checkdata passes to findViewWithTag. If two
				// attributes shared a name, both lookups would return the first matching view.
				content_et.setTag(attributeBean.getCusname());
				content_et.setText(attributeBean.getValue());
				TextView unit_tv_text = (TextView) view_text
						.findViewById(R.id.unit_tv);
				if (!TextUtils.isEmpty(attributeBean.getUnit())) {
					unit_tv_text.setText(attributeBean.getUnit());
				}
				addViewLinearLayout.addView(view_text);
				break;
			// 下拉列表
			case type_list:
				View view_list = layoutInflater.inflate(R.layout.item_list,
						null);
				Spinner spinner = (Spinner) view_list
						.findViewById(R.id.spinner);
				TextView cusname_tv_list = (TextView) view_list
						.findViewById(R.id.cusname_tv);
				if (!TextUtils.isEmpty(attributeBean.getCusname())) {
					cusname_tv_list.setText(attributeBean.getCusname());
				}
				TextView unit_tv_list = (TextView) view_list
						.findViewById(R.id.unit_tv);
				if (!(TextUtils.isEmpty(attributeBean.getUnit()))) {
					unit_tv_list.setText(attributeBean.getUnit());
				}
				String cusnames = attributeBean.getVal();
				List<String> data_list = new ArrayList<String>();
				// StringTokenizer treats each of CR and LF as a separate delimiter and skips empty
				// tokens. For example, "A\r\nB\r\n" yields [A, B].
				if (cusnames!= null && !cusnames.isEmpty()) {
					for (StringTokenizer st = new StringTokenizer(cusnames, "\r\n"); st
							.hasMoreTokens();) {
						data_list.add(st.nextToken());
					}
				}
				ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item, data_list);
				arr_adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(arr_adapter);
				spinner.setTag(attributeBean.getCusname());
				// Selects the saved value. If it is not among the options, indexOf gives -1 and
				// Math.max turns that into the first entry.
				spinner.setSelection(Math.max(0, data_list.indexOf(attributeBean.getValue())));
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				addViewLinearLayout.addView(view_list);
				break;
			case type_check:
				// 横向的线性布局
				LinearLayout linearLayout = new LinearLayout(this);
				// 横向的线性布局的属性
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,// 设为包裹内容
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 线性布局的对齐方式
				linearLayout.setGravity(Gravity.CENTER);
				// 设置横向线性布局属性
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				// 添加布局
				linearLayout.setLayoutParams(layoutParams);
				// The whole row is tagged, so checkdata reads the checked boxes from this
				// container rather than from single boxes.
				linearLayout.setTag(attributeBean.getCusname());
				// 显示名字的文本框
				TextView cusname_tv = new TextView(this);
				// 属性
				cusname_tv.setTextSize(16.0f);
				cusname_tv.setTextColor(getResources().getColor(
						R.color.text_color_gray));
				// 20dp of right padding, converted for the screen density by calculateDpToPx.
				cusname_tv.setPadding(0, 0, calculateDpToPx(20), 0);
				String cusnames2 = attributeBean.getCusname();
				if (cusnames2!= null && !cusnames2.isEmpty()) {
					cusname_tv.setText(attributeBean.getCusname());
					linearLayout.addView(cusname_tv);
				}
				List<String> data_list2 = new ArrayList<String>();
				String val = attributeBean.getVal();
				if (val!= null && !val.isEmpty()) {
					for (StringTokenizer st = new StringTokenizer(val, "\r\n"); st
							.hasMoreTokens();) {
						String attr = st.nextToken();
						data_list2.add(attr);
						CheckBox checkBox = new CheckBox(this);
						checkBox.setText(attr);
						// The stored value is split on runs of CR/LF. For example, a value of
						// "A\nC" against options A, B and C checks A and C.
						checkBox.setChecked(java.util.Arrays.asList(attributeBean.getValue().split("[\r\n]+")).contains(attr));
						checkBox.setTextColor(getResources().getColor(
								R.color.text_color_gray));
						linearLayout.addView(checkBox);
					}
				}
				addViewLinearLayout.addView(linearLayout);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fetches the current listing by id. State "1" rebuilds the attribute views and images; state
	 * "0" shows the server message.
	 */
	private void getdata(String id) {
		AjaxParams mAjaxParams = new AjaxParams();
		mAjaxParams.put("act", "getinfo");
		mAjaxParams.put("id", id);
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
					// 解析json对应写到应的 bean (把cu的数据转换成class custom对象)
					HousingSaleBean result = JSONObject.parseObject(
							obJson.getString("info"), HousingSaleBean.class);
					if (result.getCustom() != null) {
						// Kept so checkdata and publishdata walk the same list that createView
						// built views for.
						attributeBeans = result.getCustom();
						createView(result.getCustom());
					}
					if (result.getImages() != null) {
						// Each image is downloaded to its own file. The loop index prefix keeps
						// names apart when several start in the same second, e.g.
						// 0yyyyMMdd_HHmmss.jpg and 1yyyyMMdd_HHmmss.jpg.
						for(int i=0;i<result.getImages().size();i++){
							String name = DateFormat.format("yyyyMMdd_HHmmss",
									Calendar.getInstance(Locale.CHINA)) + ".jpg";
							// handler keeps only the last download started in this loop.
							handler=	fh.download(UrlCommen.IMAGE_BASIC_URL+result.getImages().get(i).getPath(), "/mnt/sdcard/"+i+name,
									new AjaxCallBack<File>() {
										@Override
										public void onFailure(Throwable t, int errorNo, String strMsg) {
											disShowProgress();
											super.onFailure(t, errorNo, strMsg);
										}

										@Override
										public void onStart() {
											super.onStart();
											showProgress("正在获取图片");
										}

										@Override
										public void onSuccess(File t) {
											super.onSuccess(t);
											disShowProgress();
											ImageItem imageItem=new ImageItem();
											imageItem.setSourcePath(t.getAbsoluteFile().toString());
											// Items are appended as downloads finish, so their
											// order follows completion, not the server's image
											// order.
											mDataList.add(imageItem);
											mAdapter.notifyDataSetChanged();
										}
									});
						}
					}
				} else if (obJson.getString("state").equals("0")) {
					showErrorMsg(obJson.getString("message"));
				}
				// Closes the progress dialog for every reply, whatever the state.
				disShowProgress();
			}
		});
	}

	// 把dp转换成像素
	private int calculateDpToPx(int padding_in_dp) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so the result is rounded. For example, 20dp at density 1.5
		// gives 30.5, which becomes 30px.
		int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
		return padding_in_px;
	}

	// 按钮事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release:// 发布
			try {
				checkdata();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				showErrorMsg("图片不存在");
			}
			break;
		case R.id.header_left:
			EditPublicInfoActivity.this.finish();
			break;
		default:
			break;
		}
	}

	private Boolean checkEditTextIsEmpty(EditText et) {
		// Not trimmed, so a field holding only spaces counts as filled. Only email is trimmed, for
		// the isEmail check.
		return et.getText().toString().isEmpty();
	}

	private void checkdata() throws FileNotFoundException {
		email = et_email.getText().toString().trim();
		// Checks run in order and only the first failure acts. A missing login or area opens the
		// matching screen instead of showing a message.
		if (TextUtils.isEmpty(userid)) {
			startActivity(new Intent().setClass(this, LoginActivity.class));
		} else if (TextUtils.isEmpty(area)) {
			startActivity(new Intent().setClass(this, AreaActivity.class));
		} else if (checkEditTextIsEmpty(et_title)) {
			showErrorMsg("标题不能为空");
		} else if (checkEditTextIsEmpty(et_add_content)) {
			showErrorMsg("添加内容不能为空");
		} else if (checkEditTextIsEmpty(et_add_address)) {
			showErrorMsg("详细地址不能为空");
		} else if (checkEditTextIsEmpty(et_contact)) {
			showErrorMsg("联系人不能为空");
		} else if (checkEditTextIsEmpty(et_phone)) {
			showErrorMsg("电话不能为空");
		} else if (checkEditTextIsEmpty(et_email)) {
			showErrorMsg("邮箱不能为空");
		} else if (!UserUtils.isEmail(email)) {
			showErrorMsg("请输入正确的邮箱");
		} else {
			// Each dynamic view is read back into cus_value at the same index as its attribute,
			// using the name tag set in createView.
			if (attributeBeans != null && attributeBeans.size() > 0) {
				for (int i = 0; i < attributeBeans.size(); i++) {
					switch (Integer.parseInt(attributeBeans.get(i).getType())) {
					case type_text:// EditText
						EditText cus_value_et = (EditText) addViewLinearLayout
								.findViewWithTag(attributeBeans.get(i)
										.getCusname());
						cus_value[i] = cus_value_et.getText().toString();
						break;
					case type_list:// 下拉列表
						Spinner mySpinner = (Spinner) addViewLinearLayout
								.findViewWithTag(attributeBeans.get(i)
										.getCusname());
						TextView selectedTxt = (TextView) mySpinner
								.getSelectedView();
						// getSelectedView is null when the spinner has no options, and an empty
						// string is sent in that case.
						cus_value[i] = selectedTxt == null ? "" : selectedTxt.getText().toString();
						break;
					case type_check:// 复选框
						cus_value[i] = PublicActivity.checkedTexts((LinearLayout) addViewLinearLayout
								.findViewWithTag(attributeBeans.get(i).getCusname()));
						break;
					default:
						break;
					}
				}
			}
			publishdata();
		}
	}

	private void publishdata() throws FileNotFoundException {
		AjaxParams mAjaxParams = new AjaxParams();
		mAjaxParams.put("act", "editpost");
		mAjaxParams.put("id", houseSaleBean.getId());
		mAjaxParams.put("title", et_title.getText().toString());
		mAjaxParams.put("linkman", et_contact.getText().toString());
		mAjaxParams.put("address", et_add_address.getText().toString());
		mAjaxParams.put("content", et_add_content.getText().toString());
		mAjaxParams.put("phone", et_phone.getText().toString());
		mAjaxParams.put("email", et_email.getText().toString());
		mAjaxParams.put("bu_type", bu_type);
		if (mDataList != null && mDataList.size() > 0) {
			for (int i = 0; i < mDataList.size(); i++) {
				// Images are sent as file1, file2, …, numbered from 1 in list order.
				mAjaxParams.put("file" + (i+1), new File(
						mDataList.get(i).sourcePath));
			}
		}
		if (cus_value != null && cus_value.length > 0) {
			for (int i = 0; i < cus_value.length; i++) {
				// Each custom value is keyed by its attribute's cid, e.g. cus_value[7] for cid 7.
				// cus_value is non-null only after createView has run for a response with custom
				// attributes.
				mAjaxParams.put("cus_value[" + attributeBeans.get(i).getCid()
						+ "]", cus_value[i]);
			}
		}
		// A local client with a 30-second timeout (1000 × 30 ms) is used for this post instead of
		// the shared fh field.
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(1000 * 30);
		fh.post(UrlCommen.GET_ATTRIBUTE, mAjaxParams, new AjaxCallBack<Object>() {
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
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// The first upload progress callback already closes the progress dialog.
				disShowProgress();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				disShowProgress();
				JSONObject obJson = JSONObject.parseObject(t.toString());
				// State "1" finishes the screen after the success toast; state "0" shows the
				// server message and keeps the form open for another try.
				if (obJson.getString("state").equals("1")) {
					String message = obJson.getString("message");
					System.out.println("message=" + message);
					showErrorMsg("重新编辑发布成功");
					finish();
				} else if (obJson.getString("state").equals("0")) {
					String message = obJson.getString("message");
					showErrorMsg(message);
				}
			}
		});
	}

	// 选择发布类型
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the checked button's label as the business type, matching the "商家" comparison in
		// initWidget.
		int radioButtonId = group.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) EditPublicInfoActivity.this
				.findViewById(radioButtonId);
		bu_type = rb.getText().toString();
	}

	/**
	 * 查看选择图片的弹出框
	 * 
	 */
	public class PopupWindows extends PopupWindow {
		/**
		 * Builds and shows a full-screen translucent overlay anchored to the bottom of parent.
		 * Creating an instance is enough to display it. The camera button starts request 0, and
		 * the album button starts request 1 with the remaining capacity and current list. Every
		 * button dismisses the popup.
		 */
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			setHeight(LinearLayout.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new ColorDrawable(0xb0000000));
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					takePhoto();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(EditPublicInfoActivity.this,
							ImageBucketChooseActivity.class);
					intent.putExtra("can_add_image_size", getAvailableSize());
					intent.putExtra("extra_temp_list", mDataList);
					startActivityForResult(intent, 1);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}

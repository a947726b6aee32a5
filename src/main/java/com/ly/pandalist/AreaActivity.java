/*
 * Loads the area list from the server into a list view; when the user taps an area, its name and
 * id are stored in preferences and the area is returned to the caller. onCreate builds the views
 * first, so the adapter exists before the callback in getdata fills it. Without a network only a
 * toast is shown and the list stays empty. The back arrow closes the page without setting a
 * result.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.bean.AreaBean;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.utils.UtilsNet;
import com.ly.pandalist.utils.UtilsToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

/*选择地区：选中的地区存起来，并以结果码 101 返回*/
public class AreaActivity extends Container implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView header_title;
	private ImageView header_left;
	private ListView listView;
	/**
	 * Holds the beans behind the rows. It is kept index-aligned with names, so onItemClick can map
	 * a row position straight back to its bean.
	 */
	private List<AreaBean> areas = new ArrayList<AreaBean>();
	/**
	 * Backing list of the adapter. It is cleared and refilled in place rather than replaced,
	 * because the adapter keeps this same list instance.
	 */
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		initView();
		if (UtilsNet.checkNetworkAvailable(this)) {
			getdata();
		} else {
			UtilsToast.midToast(this, "没有网络", 1000);
		}
	}

	private void initView() {
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("选择地区");
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.country_lvcountry);
		adapter = new ArrayAdapter<String>(this, R.layout.item_list_area, R.id.tv_area, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void getdata() {
		AjaxParams mAjaxParams = new AjaxParams();
		mAjaxParams.put("act", "getarea");
		FinalHttp fh = new FinalHttp();
		fh.get(UrlCommen.GET_AREA, mAjaxParams, new AjaxCallBack<String>() {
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
				// Only state "1" counts as success. Any other state shows the server's message and
				// leaves the current rows untouched.
				if (obJson.getString("state").equals("1")) {
					List<AreaBean> result = JSONObject.parseArray(obJson.getString("info"), AreaBean.class);
					if (result != null) {
						// areas and names are refilled together from the same result, so row i of
						// the list is always areas.get(i).
						areas.clear();
						areas.addAll(result);
						names.clear();
						for (AreaBean area : result) {
							names.add(area.getAreaname());
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					showErrorMsg(obJson.getString("message"));
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AreaBean areaBean = areas.get(position);
		// PublicActivity reads SELECTED_ADDRESS_ID in its onResume, so the choice takes effect
		// there as soon as this page closes.
		UtilPreference.saveString(this, UtilPreference.SELECTED_ADDRESS, areaBean.getAreaname());
		UtilPreference.saveString(this, UtilPreference.SELECTED_ADDRESS_ID, areaBean.getId());
		Intent intent = new Intent();
		// AreaBean is Serializable, which is what lets the whole bean travel as an Intent extra.
		intent.putExtra("AreaBean", areaBean);
		setResult(101, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		}
	}
}

/*
 * Shows a paged list of entries for one category and area, and opens a detail screen for a tapped
 * entry. The category comes from the intent's "categroy" extra and also titles the header; the
 * area comes from saved preferences, with "1" as the default. getdata requests the current page
 * and appends the results to the adapter, while page and the list's load-more flag carry state
 * between requests. Scrolling to the end loads the next page, and pull-to-refresh resets to page 1
 * and clears the list. Tapping the search field opens a keyword dialog for the category.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jing.util.Date;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.utils.KeywordSearchDialog;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.utils.UtilsNet;
import com.ly.pandalist.utils.UtilsToast;
import com.ly.pandalist.widget.ClearEditText;
import com.ly.pandalist.widget.XListView;
import com.ly.pannalist.adapter.HotelAdapter;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HotelActivity extends Container implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private User user;
    private String id = null;
    private int pagesize = 10;
    private String categroy = null;
    private String area = null;

    private ImageView header_left;
    private TextView header_title;
    private ClearEditText filter_edit;
    private HotelAdapter adapter;
    private ImageView myImage;
    private XListView xlistview;
    /**
     * Page number for the next request; it starts at 1, advances after each page that delivers a
     * list, and returns to 1 on refresh.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housing_sale);
        Bundle bundle = getIntent().getExtras();
        // getExtras must return a bundle here, so this screen expects to be started with extras
        // carrying the category.
        categroy = bundle.getString("categroy");
        // 获取区域
        area = UtilPreference.getStringValue(this, UtilPreference.SELECTED_ADDRESS_ID);
        if (area == null) {
            area = "1";
        }
        initView();
    }

    private void initView() {
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(categroy);
        header_left = (ImageView) findViewById(R.id.header_left);
        header_left.setVisibility(View.VISIBLE);
        header_left.setImageResource(R.drawable.back_white);
        header_left.setOnClickListener(this);

        filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
        filter_edit.setOnClickListener(this);

        myImage = (ImageView) findViewById(R.id.myImage);
        String userbeanstring = UtilPreference.getStringValue(this, "User");
        user = JSONObject.parseObject(userbeanstring, User.class);

        xlistview = (XListView) findViewById(R.id.listView1);
        adapter = new HotelAdapter(HotelActivity.this);
        xlistview.setXListViewListener(this);
        xlistview.setAdapter(adapter);
        xlistview.setPullRefreshEnable(true);
        // Load-more starts off; getdata turns it on once a page with at least eight entries
        // arrives.
        xlistview.setPullLoadEnable(false);
        xlistview.setOnItemClickListener(this);

        // The first page and the scroll listener are set up only when a network is available;
        // offline, the empty-state image shows instead, and data is requested only through a
        // pull-to-refresh.
        if (UtilsNet.checkNetworkAvailable(this)) {
            getdata();
            xlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int lastItemIndex;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                        // The next page is fetched only when scrolling stops, the computed index
                        // equals the adapter count, and load-more is on. getdata switches
                        // load-more off at once, so a second idle event cannot start an
                        // overlapping request.
                        if (lastItemIndex == adapter.getCount() && xlistview.isPullLoadEnable()) {
                            getdata();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Takes two off the last visible position. With firstVisibleItem 5 and 7
                    // visible rows this gives 10, which equals an adapter holding 10 entries, so
                    // settling at the end of that list fetches the next page.
                    lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;
                }
            });
        } else {
            UtilsToast.midToast(this, "没有网络", 1000);
            myImage.setVisibility(View.VISIBLE);
            xlistview.setEmptyView(myImage);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.filter_edit:
                KeywordSearchDialog dialog = new KeywordSearchDialog(HotelActivity.this, categroy);
                dialog.show();
                break;
            case R.id.header_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void getdata() {
        // Turning load-more off before the request keeps the scroll listener quiet until onSuccess
        // decides whether more pages exist; after a failure it stays off until a refresh.
        xlistview.setPullLoadEnable(false);
        AjaxParams mAjaxParams = new AjaxParams();
        mAjaxParams.put("act", "getlist");
        mAjaxParams.put("id", categroy);
        mAjaxParams.put("area", area);
        mAjaxParams.put("page", page + "");
        FinalHttp fh = new FinalHttp();
        fh.get(UrlCommen.GET_LIST, mAjaxParams, new AjaxCallBack<String>() {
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
                    List<HousingSaleBean> result = JSONObject.parseArray(obJson.getString("info"), HousingSaleBean.class);
                    // Fewer than eight entries, or no array in "info", is treated as the last page
                    // and disables load-more; eight or more re-enables it.
                    if (result == null || (result != null && result.size() < 8)) {
                        xlistview.setPullLoadEnable(false);
                    } else {
                        xlistview.setPullLoadEnable(true);
                    }
                    if (result != null) {
                        adapter.addDataToList(result);
                        page++;
                    }
                } else if (obJson.getString("state").equals("0")) {
                    // State "0" shows a "no data" message; any state other than "1" or "0" adds
                    // nothing and shows no message.
                    showErrorMsg("没有数据");
                }
                if (adapter != null) {
                    // The image is made visible and set as the empty view after every response;
                    // the list displays it only while the adapter has no rows.
                    myImage.setVisibility(View.VISIBLE);
                    xlistview.setEmptyView(myImage);
                }
                disShowProgress();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets paging and clears loaded entries before re-requesting page 1. stopRefresh and
        // stopLoadMore end the list's indicators right away, not when the data arrives, and the
        // refresh time shown is the current moment.
        page = 1;
        adapter.clearDateInList();
        xlistview.setPullLoadEnable(true);
        xlistview.stopRefresh();
        xlistview.stopLoadMore();
        Date date = new Date();
        xlistview.setRefreshTime(date.toLongDate());
        getdata();
    }

    /**
     * Left empty; paging is driven by the scroll listener set up in initView.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, DetailsActivity.class);
        // Takes one off the list position before reading the adapter, so tapping position 3 opens
        // entry 2. The chosen entry is passed whole in the "housingSaleBean" extra to the details
        // screen.
        HousingSaleBean housingSaleBean = adapter.getId(position - 1);
        intent.putExtra("housingSaleBean", housingSaleBean);
        startActivity(intent);
    }

}

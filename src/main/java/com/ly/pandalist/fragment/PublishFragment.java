/*
 * Builds the publish page from two category grids and opens the matching publishing screen when a
 * cell is tapped. Each grid gets a title array and an icon array whose entries pair up by index.
 * The click handlers map a grid position back to the title at that position. The second set of
 * thirty-two categories is shown or hidden by the "more" row, and isclick records which state the
 * next tap switches to.
 */
package com.ly.pandalist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.pandalist.CarRentalActivity;
import com.ly.pandalist.HouseRentingActivity;
import com.ly.pandalist.JobHuntingActivity;
import com.ly.pandalist.PublicActivity;
import com.ly.pandalist.R;
import com.ly.pandalist.SecondHandDetailsActivity;
import com.ly.pandalist.utils.UtilsNet;
import com.ly.pandalist.utils.UtilsToast;
import com.ly.pandalist.widget.MyGridView;
import com.ly.pannalist.adapter.CategroyGridViewAdapter;
import com.ly.pannalist.adapter.GridViewAdapter;

public class PublishFragment extends Fragment implements View.OnClickListener{
	private TextView header_title;
	private MyGridView gridView1,gridView2;
	private LinearLayout ll_more;
	/**
	 * Sent as the skip_type extra whenever one of the first four categories is opened from this
	 * page.
	 */
	public static int SKIP_PUBLISH = 0;  //表示发布页跳转过来
	private ImageView faleixiala,faleishangtui;
	/**
	 * True while the next tap on the more row should expand the second grid; it flips on every
	 * tap.
	 */
	private boolean isclick = true;
	/** 第一个九宫格数据 */
	private String[] titles1 = { "二手市场", "房地租售", "招聘求职", "汽车租售",
			"教育培训",  "地产经纪", "家庭旅馆", "留学移民", "机票旅游",
	          "回国带物", "餐饮美食", "交友征婚" };
	/**
	 * Index i here is the icon for titles1[i]; both arrays hold twelve entries and must stay in
	 * the same order.
	 */
	private int[] images1 = { R.drawable.main_ershou, R.drawable.main_fangchan,
			R.drawable.main_zhaopin, R.drawable.main_qiche, R.drawable.main_jiaoyu, 
			R.drawable.main_dichan, R.drawable.main_jiating, R.drawable.main_liuxue,
			R.drawable.main_jipiao,
			R.drawable.main_huiguo,
			R.drawable.main_canyin, R.drawable.main_jiaoyou };
	
	/** 第二个九宫格数据 */
    private String[] titles2 = { "投资理财", "会计报税", "翻译公证", "贷款保险",
			"物流快递",  "清关报关", "生意转让", "专业律师", "保姆月嫂",
			"月子中心", "保洁清洗", "电器维修", "驾驶教练", "修车验车",
			"水暖电工", "机械设备", "海淘代购", "汇款换汇", "搬家运输",
			"特产礼品", "建屋设计", "装修施工", "园艺绿植", "房屋维修",
			"花鸟宠物", "家纺装饰", "锁钥安防", "家具电器", "医疗保健", "活动演出", 
			"数码影像", "其它信息"};
    /**
     * Pairs by index with titles2; both arrays hold thirty-two entries.
     */
    private int[] images2 = { R.drawable.fentouzi, R.drawable.fenkuaiji,
			R.drawable.fenlvshi, R.drawable.fendaikuan, R.drawable.fenwuliu, 
			R.drawable.fenqingguan, R.drawable.fenzhuanrang, R.drawable.fenzhuanyelvshi,
			R.drawable.fenbaomu,
			R.drawable.fenyuezi,
			R.drawable.fenbaojie, R.drawable.fendianqi, R.drawable.fenjiaolian, R.drawable.fenxiuche,
			R.drawable.fenshuinuan, R.drawable.fengongju, R.drawable.fenhaitao, R.drawable.fenhuikuan, R.drawable.fenbanjia,
			R.drawable.fentechan, R.drawable.fenjianwu, R.drawable.fenzhuangxiu, R.drawable.fenyuanli, R.drawable.fenfangweixiu,
			R.drawable.fenhuaniao, R.drawable.fenjiafang, R.drawable.fensuoyao, R.drawable.fenjiaju, R.drawable.fenyiliao, R.drawable.fenhuodong, 
			R.drawable.fenshuma, R.drawable.fenqita};
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_publish, container, false);
		initView(view);
		return view;
	}
	
	// 界面设置
	private void initView(View view) {
		
		header_title = (TextView) view.findViewById(R.id.header_title);
		header_title.setText("发布");
		
		ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
		ll_more.setOnClickListener(this);
		faleixiala = (ImageView) view.findViewById(R.id.faleixiala);
		faleishangtui = (ImageView) view.findViewById(R.id.faleishangtui);
		
		gridView1 = (MyGridView) view.findViewById(R.id.gridView1);
		GridViewAdapter adapter1 = new GridViewAdapter(titles1, images1,
				getActivity());
		gridView1.setAdapter(adapter1);

		// 注册监听器
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent();
				// Positions 0 to 3 open a dedicated screen without a network check, while every
				// other position, 4 to 11, checks the network first and then opens the generic
				// publish screen.
				switch (position) {
				case 0: // 二手市场
						intent.setClass(getActivity(), SecondHandDetailsActivity.class);
						intent.putExtra("skip_type", SKIP_PUBLISH);
						startActivity(intent);
					break;
				case 1: // 房地租售
						intent.setClass(getActivity(), HouseRentingActivity.class);
						intent.putExtra("skip_type", SKIP_PUBLISH);
						startActivity(intent);
					break;
				case 2: // 招聘求职
					 intent.setClass(getActivity(), JobHuntingActivity.class);
					 intent.putExtra("skip_type", SKIP_PUBLISH);
					 startActivity(intent);
					break;
				case 3: // 汽车租售
						intent.setClass(getActivity(), CarRentalActivity.class);
						intent.putExtra("skip_type", SKIP_PUBLISH);
						startActivity(intent);
					break;
				// The category passed on is the title at the tapped position, so position 4 sends
				// 教育培训; with no network a toast is shown instead and nothing opens.
				default:
					if (UtilsNet.checkNetworkAvailable(getActivity())) {
						intent.setClass(getActivity(), PublicActivity.class);
						intent.putExtra("categroy", titles1[position]);
						startActivity(intent);
					} else {
						UtilsToast.midToast(getActivity(), "没有网络", 1000);
					}
					break;
				}
			}
		});
		
		// 第二个列表
		gridView2 = (MyGridView) view.findViewById(R.id.gridView2);
		CategroyGridViewAdapter adapter2 = new CategroyGridViewAdapter(titles2, images2,
				getActivity());
		gridView2.setAdapter(adapter2);

		// 注册监听器
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// Every cell of the second grid takes the generic path and passes
				// titles2[position] under the same "categroy" key, so position 0 sends 投资理财.
				if (UtilsNet.checkNetworkAvailable(getActivity())) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), PublicActivity.class);
					intent.putExtra("categroy", titles2[position]);
					startActivity(intent);
				} else {
					UtilsToast.midToast(getActivity(), "没有网络", 1000);
				}
				
			}
		});
	}
      // 点击事件
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_more:
			// 展开或收起第二个列表
			if(isclick){
				gridView2.setVisibility(View.VISIBLE);
				faleixiala.setVisibility(View.GONE);
				faleishangtui.setVisibility(View.VISIBLE);
				isclick = false;
			}else{
				gridView2.setVisibility(View.GONE);
				faleixiala.setVisibility(View.VISIBLE);
				faleishangtui.setVisibility(View.GONE);
				isclick = true;
			}
			
			break;
		default:
			break;
		}
	}
}

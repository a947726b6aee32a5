/*
 * Shows the category screen as a grid of 32 services, built from two parallel arrays of titles and
 * drawable ids that are handed to an adapter. Tapping a cell opens GeneralActivity and puts the
 * tapped title in the "categroy" extra. The title string itself is what the next screen receives.
 * The views are built once per onCreateView, and onClick has no cases.
 */
package com.ly.pandalist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.ly.pandalist.GeneralActivity;
import com.ly.pandalist.R;
import com.ly.pandalist.widget.MyGridView;
import com.ly.pannalist.adapter.CategroyGridViewAdapter;

public class CategroyFragment extends  Fragment implements OnClickListener{

	private MyGridView gridView;

	private TextView header_title;
	
	
	/**
	 * Index-aligned with images: cell i shows titles[i] with images[i], so both arrays must keep
	 * the same length and order. For example, position 0 pairs the first title with
	 * R.drawable.fentouzi.
	 */
	private String [] titles=new String[]{"投资理财","会计报税","翻译公证","贷款保险",
			"物流快递","清关报关","生意转让","专业律师",
			"保姆月嫂","月子中心","保洁清洗","电器维修",
			"驾驶教练","修车验车","水暖电工","机械设备",
			"海淘代购","汇款换汇","搬家运输","特产礼品",
			"建屋设计","装修施工","园艺绿植","房屋维修",
			"花鸟宠物","家纺装饰","锁钥安防","家具电器",
			"医疗保健","活动演出","数码影像","其它信息"};
	
	
	private int [] images=new int[]{R.drawable.fentouzi,R.drawable.fenkuaiji,R.drawable.fenlvshi,R.drawable.fendaikuan,
			R.drawable.fenwuliu,R.drawable.fenqingguan,R.drawable.fenzhuanrang,R.drawable.fenzhuanyelvshi,
			R.drawable.fenbaomu,R.drawable.fenyuezi,R.drawable.fenbaojie,R.drawable.fendianqi,
			R.drawable.fenjiaolian,R.drawable.fenxiuche,R.drawable.fenshuinuan,R.drawable.fengongju,
			R.drawable.fenhaitao,R.drawable.fenhuikuan,R.drawable.fenbanjia,R.drawable.fentechan,
			R.drawable.fenjianwu,R.drawable.fenzhuangxiu,R.drawable.fenyuanli,R.drawable.fenfangweixiu,
			R.drawable.fenhuaniao,R.drawable.fenjiafang,R.drawable.fensuoyao,R.drawable.fenjiaju,
			R.drawable.fenyiliao,R.drawable.fenhuodong,R.drawable.fenshuma,R.drawable.fenqita};
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_categroy, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		header_title = (TextView) view.findViewById(R.id.header_title);
		header_title.setText("分类");
		
		gridView = (MyGridView) view.findViewById(R.id.gridView1);
		
		CategroyGridViewAdapter adapter = new CategroyGridViewAdapter(titles, images,getActivity());
		gridView.setAdapter(adapter);
	
	
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				Intent intent = new Intent();
				
				intent.setClass(getActivity(), GeneralActivity.class);
			    // Position indexes titles directly, so the adapter must offer exactly
			    // titles.length cells.
			    intent.putExtra("categroy", titles[position]);
				
				startActivity(intent);
				
		
				
			}
		});
	}
	
	

	

	/**
	 * No view in the shown code registers this fragment as its listener, and the switch has only a
	 * default branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}

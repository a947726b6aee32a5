/*
 * Builds the home screen from a search box that opens a keyword dialog, a 12-cell grid of listing
 * sections, an area picker and an ad banner loaded over HTTP. onCreateView inflates and wires the
 * views. onViewCreated then sets mContext and requests the ads, and the success callback parses
 * the JSON and passes the list to updateBunner. Grid positions 0 to 3 and 6 open their own
 * activities; every other position opens GeneralActivity with its title. The area picker answers
 * through onActivityResult, which updates the area name shown on screen.
 */
package com.ly.pandalist.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.AreaActivity;
import com.ly.pandalist.CarRentalActivity;
import com.ly.pandalist.GeneralActivity;
import com.ly.pandalist.HotelActivity;
import com.ly.pandalist.HouseRentingActivity;
import com.ly.pandalist.JobHuntingActivity;
import com.ly.pandalist.R;
import com.ly.pandalist.SecondHandDetailsActivity;
import com.ly.pandalist.bean.AreaBean;
import com.ly.pandalist.bean.Bunner;
import com.ly.pandalist.utils.KeywordSearchDialog;
import com.ly.pandalist.utils.UrlCommen;
import com.ly.pandalist.utils.UtilPreference;
import com.ly.pandalist.widget.ClearEditText;
import com.ly.pandalist.widget.HeaderBunner;
import com.ly.pandalist.widget.MyGridView;
import com.ly.pannalist.adapter.GridViewAdapter;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HomeFragment extends  Fragment{

	private MyGridView gridView;
	
	private ClearEditText filter_edit;

	private LinearLayout area;
	
	/**
	 * Sent as the "skip_type" extra to the activities behind positions 0 to 3.
	 */
	public static int SKIP_LIST = 1;
	
	/**
	 * Index-aligned with images. The click switch below hard-codes positions, so reordering either
	 * array changes which activity a cell opens.
	 */
	private String [] titles=new String[]{"二手市场","房地租售","招聘求职","汽车租售","教育培训","地产经纪","家庭旅馆","留学移民","机票旅游","回国带物","餐饮美食","交友征婚"};
	
	private int [] images=new int[]{R.drawable.main_ershou,R.drawable.main_fangchan,R.drawable.main_zhaopin,R.drawable.main_qiche,
			R.drawable.main_jiaoyu,R.drawable.main_dichan,R.drawable.main_jiating,R.drawable.main_liuxue,R.drawable.main_jipiao,
			R.drawable.main_huiguo,R.drawable.main_canyin,R.drawable.main_jiaoyou};
	
	
	
	private HeaderBunner  headerView;
	private LinearLayout bunner;
	
	private Context mContext;
	
	private TextView areaname;
	
	private String categroy=null;
	
	private List<Bunner> bunners;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set before the ad request starts, so HeaderBunner gets a context when the success
		// callback reaches updateBunner.
		mContext=getActivity();
		getpictures();
		
	}

		
	@Override
	public void onResume() {
		super.onResume();
		
	}



	private void initView(View view) {
		
		bunner=(LinearLayout) view.findViewById(R.id.index_bunner);
		headerView=null;// 新的页面视图要重建广告栏
		
		filter_edit = (ClearEditText) view.findViewById(R.id.filter_edit);

		filter_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				new KeywordSearchDialog(getActivity(),categroy).show();
			
			}
		});

		gridView = (MyGridView) view.findViewById(R.id.gridView1);
		
		GridViewAdapter adapter = new GridViewAdapter(titles, images,getActivity());
		gridView.setAdapter(adapter);
	
	
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				
				Intent intent = new Intent();
				
				// Positions 0 to 3 pass skip_type SKIP_LIST, and position 6 passes its title to
				// HotelActivity. Any other position, for example 4, reaches GeneralActivity with
				// titles[4] as "categroy".
				switch (position) {
				 case 0:
					 
					intent.setClass(getActivity(),SecondHandDetailsActivity.class);
					intent.putExtra("skip_type", SKIP_LIST);
					
					startActivity(intent);
					 
					break;
					
				case 1:
					
					intent.setClass(getActivity(),HouseRentingActivity.class);
					intent.putExtra("skip_type", SKIP_LIST);
					
					startActivity(intent);
					
					break;
				 case 2:
						intent.setClass(getActivity(),JobHuntingActivity.class);
						intent.putExtra("skip_type", SKIP_LIST);
						
						startActivity(intent);
						break;
				case 3:
					intent.setClass(getActivity(),CarRentalActivity.class);
					intent.putExtra("skip_type", SKIP_LIST);
					
					startActivity(intent);
					break;
					
				case 6:
					    intent.setClass(getActivity(),HotelActivity.class);
						
					    intent.putExtra("categroy", titles[position]);
						
						startActivity(intent);
					    break;

				default:
					intent.setClass(getActivity(), GeneralActivity.class);
				
				    intent.putExtra("categroy", titles[position]);
					
					startActivity(intent);
					
			
					break;
				}
				
				
			}
		});
		
		
		
		TextView config_hidden =(TextView) view.findViewById(R.id.config_hidden);
		
		// Gives the first focus to this view, so other focusable views such as the search field do
		// not take it when the page opens.
		config_hidden.requestFocus();
		
		
		area=(LinearLayout) view.findViewById(R.id.area);
		area.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				
				intent.setClass(getActivity(), AreaActivity.class);

				
				// Request code 102 is matched in onActivityResult together with result code 101.
				startActivityForResult(intent, 102);
				
			
				
			}
		});
		
		areaname=(TextView) view.findViewById(R.id.areaname);
		
		
		// Shows the last saved area name. If nothing is saved, the text from the layout stays.
		String selected_city=UtilPreference.getStringValue(getActivity(), UtilPreference.SELECTED_ADDRESS);
		if(selected_city!=null){
			areaname.setText(selected_city);
		}
		
		
		
		
		
	
	}
	
	private void getpictures(){
		
		AjaxParams  mAjaxParams=new AjaxParams();
		
       // Sent as the act=getad query parameter on the GET request to UrlCommen.GET_AD.
       mAjaxParams.put("act","getad");
		
		FinalHttp fh = new FinalHttp();
		
		
		fh.get(UrlCommen.GET_AD, mAjaxParams, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
		
			
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				
				
				// The response must be a JSON object with "state" and "info" fields. Only state
				// "1" updates the banner, and on a failure or any other state the banner area is
				// left as it is.
				JSONObject obJson = JSONObject.parseObject(t.toString());
				
				if(obJson.getString("state").equals("1")){
					
					// "info" holds a JSON array, which fastjson binds to Bunner objects by
					// property name.
					bunners=JSONObject.parseArray(obJson.getString("info"), Bunner.class);
					
					
					updateBunner(bunners);
					
				}
				
		

			}
		});
		
	
		
		
	}
	


	
	/**
	 * Only the first call for each view of the fragment builds the header and adds it to the
	 * layout. Later calls just reopen the pager, and the list passed in is not applied.
	 */
	public  void updateBunner(List<Bunner> bunners){
		 
		 if(headerView==null){
		 
		 headerView = new HeaderBunner(mContext);
		 
		 headerView.initVlaue(bunners);
			
		 headerView.openPager();
		  
		 bunner.addView(headerView.getView());
		 
		 
		    }else{
		    	headerView.openPager();
		    }
		    
		 

}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only the area picker's result is handled here, and data is read only after both codes
		// match.
		if(requestCode==102&&resultCode==101){
			AreaBean areaBean=(AreaBean) data.getSerializableExtra("AreaBean");
			// A result without an AreaBean extra leaves the shown name unchanged.
			if(areaBean==null){
				return;
			}
			areaname.setText(areaBean.getAreaname());
			
		}
		
		// The superclass is called for every result, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}

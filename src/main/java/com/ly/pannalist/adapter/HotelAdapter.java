/*
 * Backs a list of hotel-style HousingSaleBean rows showing title, area-address line, a click count
 * and a thumbnail. Data is appended page by page with addDataToList, and getBeanItemId exposes the
 * id of the last loaded item. getItem always returns null here, so callers read beans through
 * getId or getList instead. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.ly.pannalist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.pandalist.R;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.utils.UrlCommen;
import com.mile.core.image.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HotelAdapter extends BaseAdapter {

	private List<HousingSaleBean> tasks = new ArrayList<HousingSaleBean>();
	private Context mContext;
	
	
	public HotelAdapter(Context mContext) {
		this.mContext = mContext;
		fb = FinalBitmap.create(mContext); 
	}
	
	public void clearDateInList(){
		if(tasks!=null){
			tasks.removeAll(tasks);
		}
	}
	
	public  HousingSaleBean getId(int position){
	
		return tasks.size()>0?tasks.get(position):null;
	}
	
	public  List<HousingSaleBean> getList(){
		
		return (tasks!=null?tasks:null);
	}
	
	public void addDataToList(List<HousingSaleBean> tasks){
		this.tasks.addAll(tasks);
		notifyDataSetChanged();
	}
	
	
	
	/**
	 * Id of the last bean in the list, or null when the list is empty.
	 */
	public String getBeanItemId(){
		return tasks.size()>0?tasks.get(tasks.size()-1).getId():null;
	}
	
	
	@Override
	public int getCount() {
		return (tasks == null) ? 0 : tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_hotel, null, false);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.address = (TextView)convertView.findViewById(R.id.address);
			holder.click = (TextView)convertView.findViewById(R.id.click);
			holder.image=(ImageView)convertView.findViewById(com.mile.core.R.id.image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		

		
		
		holder.title.setText(tasks.get(position).getTitle());
		holder.address.setText(tasks.get(position).getAreaname()+"-"+tasks.get(position).getAddress());
		holder.click.setText(tasks.get(position).getClick());

		
		
		// The base URL is prefixed only when the thumb does not already contain it, so both
		// relative paths and full URLs work; e.g. a thumb of a/b.jpg becomes IMAGE_BASIC_URL +
		// a/b.jpg, while a value already holding the base is used unchanged.
		String url=tasks.get(position).getThumb();
		if(url!=null){
			if(!url.contains(UrlCommen.IMAGE_BASIC_URL)){
				url=UrlCommen.IMAGE_BASIC_URL+url;
			}
			
			ImageUtil.getInstance(mContext).setDefaultImageResource(R.drawable.default_img);
			ImageUtil.getInstance(mContext).displayImage(url,holder.image, null);

		}else{
			// A null thumb sets the placeholder directly, replacing the image left from a recycled
			// row's previous item.
			holder.image.setImageResource(R.drawable.default_img);

		}
		
		
		
		return convertView;
	}
	//酒店宾馆适配器
	FinalBitmap fb;
	private static class ViewHolder {
		 TextView title;//标题
		 TextView address;//地址
		 TextView click;//浏览次数
		 ImageView image;//宾馆图片
	}

}

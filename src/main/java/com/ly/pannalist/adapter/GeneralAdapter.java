/*
 * Backs a ListView of HousingSaleBean rows: callers append pages with addDataToList, which
 * notifies the view, and getView binds each row's title, area-address line, bracketed business
 * type, posting date and thumbnail. The list is owned by the adapter and handed out by getList, so
 * edits made through that reference change what is drawn. Rows are recycled through a ViewHolder
 * stored in the view's tag, so every bind must overwrite each field it sets.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

//一般列表适配器

public class GeneralAdapter extends BaseAdapter {

	private List<HousingSaleBean> tasks = new ArrayList<HousingSaleBean>();
	private Context mContext;
	
	
	public GeneralAdapter(Context mContext) {
		this.mContext = mContext;
		fb = FinalBitmap.create(mContext); 
	}
	
	/**
	 * Empties the list in place without notifying the view; the rows refresh on the next
	 * addDataToList or an explicit notifyDataSetChanged.
	 */
	public void clearDateInList(){
		if(tasks!=null){
			tasks.removeAll(tasks);
		}
	}
	
	/**
	 * Returns null only for an empty list; on a non-empty list an out-of-range position throws
	 * IndexOutOfBoundsException.
	 */
	public  HousingSaleBean getId(int position){
	
		return tasks.size()>0?tasks.get(position):null;
	}
	
	public  List<HousingSaleBean> getList(){
		
		return (tasks!=null?tasks:null);
	}
	
	/**
	 * Appends after the existing rows, so paging keeps older items; the argument must be non-null.
	 */
	public void addDataToList(List<HousingSaleBean> tasks){
		this.tasks.addAll(tasks);
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return (tasks == null) ? 0 : tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return (tasks == null) ? null : tasks.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_general, null, false);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.address = (TextView)convertView.findViewById(R.id.address);
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.bu_type = (TextView)convertView.findViewById(R.id.bu_type);
			holder.room = (TextView)convertView.findViewById(R.id.room);
			holder.image=(ImageView)convertView.findViewById(com.mile.core.R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.title.setText(tasks.get(position).getTitle());
		holder.address.setText(tasks.get(position).getAreaname()+"-"+tasks.get(position).getAddress());

		
		// postdate is Unix seconds held as a string; multiplying by 1000 gives the milliseconds
		// Date expects, e.g. 86400 becomes 86400000, the second day of 1970 in UTC, printed in the
		// device's default time zone. A non-numeric value throws NumberFormatException.
		long time=Long.valueOf(tasks.get(position).getPostdate()); 
		holder.bu_type.setText("("+tasks.get(position).getBu_type()+")");
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日"); 
		String str_time=sdf.format(new Date(time*1000));
		holder.date.setText(str_time);
		
		System.out.println("tasks.get(position).getThumb()"+tasks.get(position).getCatname());
		
		// A null thumb shows the placeholder directly; otherwise the path is always prefixed with
		// the image base URL and loaded, with the same placeholder as default.
		if(tasks.get(position).getThumb()!=null){
			ImageUtil.getInstance(mContext).setDefaultImageResource(R.drawable.default_img);
			ImageUtil.getInstance(mContext).displayImage(UrlCommen.IMAGE_BASIC_URL+tasks.get(position).getThumb(),holder.image, null);
		}else{
			holder.image.setImageResource(R.drawable.default_img);

		}
	
		
		return convertView;
	}
	FinalBitmap fb;
	private static class ViewHolder {
		 TextView title;
		 TextView address;
		 TextView date;
		 TextView bu_type;
		 TextView category;
		 TextView room;
		 ImageView image;
	}

}

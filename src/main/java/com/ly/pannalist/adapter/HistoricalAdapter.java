/*
 * Lists viewed HousingSaleBean entries with title and posting date, each row carrying a delete
 * icon. Tapping the icon removes the entry both from the stored scan_history preference and from
 * the in-memory list, then redraws. Row views are recycled through a ViewHolder kept in the view's
 * tag.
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
import com.ly.pandalist.utils.SharedPreTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HistoricalAdapter extends BaseAdapter {

	private List<HousingSaleBean> tasks = new ArrayList<HousingSaleBean>();
	private Context mContext;
	
	
	public HistoricalAdapter(Context mContext) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_historical, null, false);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.guanbishanchu=(ImageView)convertView.findViewById(R.id.guanbishanchu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.title.setText(tasks.get(position).getTitle());
		
		
		// Same seconds-to-milliseconds conversion as the other list adapters; postdate must parse
		// as a long.
		long time=Long.valueOf(tasks.get(position).getPostdate()); 
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日"); 
		String str_time=sdf.format(new Date(time*1000));
		holder.date.setText(str_time);
		// The row's current position is stored on the icon at every bind, so a recycled row
		// deletes the item it now shows rather than the one it was first built for.
		holder.guanbishanchu.setTag(position);
		
		holder.guanbishanchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The preference entry is removed by the bean's id before the list removal below;
				// done the other way round, the same index would point at the following item.
				SharedPreTools.removeObjectPre("scan_history", tasks.get(Integer.parseInt(v.getTag().toString())).getId());
				// The argument is an int, so List.remove(int) removes by position, not by object.
				tasks.remove(Integer.parseInt(v.getTag().toString()));
				notifyDataSetChanged();
			}
		});
		
		
		
		
		return convertView;
	}
	
	FinalBitmap fb;
	private static class ViewHolder {
		 TextView title;
		 TextView date;
		 ImageView guanbishanchu;
	}

}

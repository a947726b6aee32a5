/*
 * Backs a for-sale listing list: each HousingSaleBean row shows title, area-address, posting date,
 * bracketed business type, a price label and a thumbnail. Beans are appended with addDataToList,
 * and the id of the last loaded one is available from getBeanItemId. Only the first custom entry
 * is read for the price. Rows are recycled through a ViewHolder stored in the view's tag, so each
 * bind rewrites every label it uses.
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
import com.ly.pandalist.bean.CustomBean;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.utils.UrlCommen;
import com.mile.core.image.ImageUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

/**
 * 售房
 */
public class HousingSaleAdapter extends BaseAdapter {

	private List<HousingSaleBean> tasks = new ArrayList<HousingSaleBean>();
	private Context mContext;
	
	
	public HousingSaleAdapter(Context mContext) {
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
	 * Returns the last bean's id, or null on an empty list.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_housing, null, false);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.address = (TextView)convertView.findViewById(R.id.address);
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.amount = (TextView)convertView.findViewById(R.id.amount);
			holder.image=(ImageView)convertView.findViewById(com.mile.core.R.id.image);
			holder.category=(TextView)convertView.findViewById(R.id.category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.title.setText(tasks.get(position).getTitle());
		holder.address.setText(tasks.get(position).getAreaname()+"-"+tasks.get(position).getAddress());

		
		// postdate holds Unix seconds as a string, scaled by 1000 to milliseconds and shown in the
		// default time zone; a non-numeric value throws NumberFormatException.
		long time=Long.valueOf(tasks.get(position).getPostdate()); 
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日"); 
		String str_time=sdf.format(new Date(time*1000));
		holder.date.setText(str_time);
		//类型
		holder.category.setText("("+tasks.get(position).getBu_type()+")");
		holder.amount.setText("");// 复用的行先清空上一条的价格
		
		// Three price outcomes: a null custom list shows 面议, an empty list or a null first value
		// leaves the label blank from the reset above, and otherwise the first value is formatted
		// or shown as 面议.
		if(tasks.get(position).getCustom()!=null){
			// Entry 0 is the price: when it is all digits it is shown formatted, otherwise 面议.
			if(	tasks.get(position).getCustom().size()>0 && tasks.get(position).getCustom().get(0).getValue()!=null){
				String txt=tasks.get(position).getCustom().get(0).getValue();   
				Pattern p = Pattern.compile("[0-9]+"); 
				// matches() needs the whole string to be digits, so 2500000 becomes $2,500,000
				// while 2500000.00 or an empty string shows 面议.
				Matcher m = p.matcher(txt);
				if (m.matches()) {//价格如果有择数字，有做格式化处理  
					//去除小数点//设定为整型
					float	amount= Float.parseFloat(tasks.get(position).getCustom().get(0).getValue());
					holder.amount.setText("$"+formatTosepara(amount));
					
				}else{
					holder.amount.setText("面议");
					
				}
			}		
			
			
		}else{
			holder.amount.setText("面议");
		}
		
		
		System.out.println("tasks.get(position).getThumb()"+tasks.get(position).getCatname());
		// The image base URL is prefixed only when absent, so stored thumbs may be relative paths
		// or full URLs; a null thumb shows the placeholder.
		String url=tasks.get(position).getThumb();
		if(url!=null){
			if(!url.contains(UrlCommen.IMAGE_BASIC_URL)){
				url=UrlCommen.IMAGE_BASIC_URL+url;
			}
			ImageUtil.getInstance(mContext).setDefaultImageResource(R.drawable.default_img);
			ImageUtil.getInstance(mContext).displayImage(url,holder.image, null);
		}else{
			holder.image.setImageResource(R.drawable.default_img);

		}
		
	
		
		return convertView;
	}

	/** 
	* 格式化价格，格式整型
	*/
	public static String formatTosepara(float data) {
		// Grouping pattern with no fraction digits: 2500000 becomes 2,500,000 and 12.5 rounds
		// half-even to 12, using the default locale's separators.
		DecimalFormat df = new DecimalFormat("#,###");
		return df.format(data);   
	}
	
	FinalBitmap fb;
	private static class ViewHolder {
		 TextView title;
		 TextView address;
		 TextView date;
		 TextView amount;
		 ImageView image;
		 TextView category;

	}

}

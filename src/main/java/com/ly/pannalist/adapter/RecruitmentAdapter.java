/*
 * Feeds a list of HousingSaleBean records into an Android list, one row per record, each built
 * from the item_list_recruitment layout. Callers append pages with addDataToList, which also
 * refreshes the list. They can also read the last record's id or empty the list. getView fills
 * each row with the title, area and address, posting date, pay label and amount, thumbnail and
 * type.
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

public class RecruitmentAdapter extends BaseAdapter {
	private Context mContext;
	public RecruitmentAdapter(Context mContext) {
		this.mContext = mContext;
		fb = FinalBitmap.create(mContext);
	}
	/**
	 * Backing rows for the list; getCount and getView read them by position.
	 */
	private List<HousingSaleBean> tasks = new ArrayList<HousingSaleBean>();

	public void clearDateInList() {
		if (tasks != null) {
			tasks.removeAll(tasks);
		}
	}

	public HousingSaleBean getId(int position) {
		return tasks.size() > 0 ? tasks.get(position) : null;
	}

	public List<HousingSaleBean> getList() {
		return tasks != null ? tasks : null;

	}

	/**
	 * Appends rather than replaces, so repeated calls add up page after page; notifyDataSetChanged
	 * makes the list redraw with the new count.
	 */
	public void addDataToList(List<HousingSaleBean> tasks) {
		this.tasks.addAll(tasks);
		notifyDataSetChanged();
	}

	/**
	 * Returns the id of the last record held, or null when the list is empty.
	 */
	public String getBeanItemId() {
		return tasks.size() > 0 ? tasks.get(tasks.size() - 1).getId() : null;
	}

	@Override
	public int getCount() {
		return tasks == null ? 0 : tasks.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and have their view lookups cached in a ViewHolder tag;
		// recycled rows reuse the cached holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_recruitment, null, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.wage = (TextView) convertView.findViewById(R.id.wage);
			holder.image = (ImageView) convertView.findViewById(com.mile.core.R.id.image);
			holder.category = (TextView) convertView
					.findViewById(R.id.category);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(tasks.get(position).getTitle());
		holder.address.setText(tasks.get(position).getAreaname() + "-"
				+ tasks.get(position).getAddress());
		
		// Postdate is read as seconds since the epoch and multiplied by 1000 for Date, so
		// "1500000000" becomes 1500000000000 ms, then shown as year, month and day in Chinese
		// form.
		long time=Long.valueOf(tasks.get(position).getPostdate()); 
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
		String str_time= sdf.format(new Date(time*1000L));
		holder.date.setText(str_time);
		
		float amount;
		holder.wage.setText("");// 复用的行先清空上一条的薪资
		holder.amount.setText("");
		if (tasks.get(position).getCustom() != null) {
			String txt = tasks.get(position).getCustom().size() > 0
					? tasks.get(position).getCustom().get(0).getValue() : "";
			// A value counts as a number only when it is all digits, because matches() tests the
			// whole string: "3000" shows as $3,000, while "3000+" or an empty value shows 面议.
			Pattern p = Pattern.compile("[0-9]+");
			Matcher m = p.matcher(txt);
			if (tasks.get(position).getCustom() != null) {
				if (tasks.get(position).getCustom().size() > 0) {

					// Only the first custom entry is checked; a label other than 月薪 or 时薪 leaves
					// both wage and amount empty.
					if (tasks.get(position).getCustom().get(0).getCusname()
							.equals("月薪")) {
						holder.wage.setText("月薪");
						if (m.matches()) {
							amount = Float.parseFloat(tasks.get(position)
									.getCustom().get(0).getValue());
							holder.amount.setText("$"
									+ RecruitmentAdapter.formatTosepara(amount));
						}else {
							holder.amount.setText("面议");
						}
						

					} else if (tasks.get(position).getCustom().get(0)
							.getCusname().equals("时薪")) {
						holder.wage.setText("时薪");
						if (m.matches()) {
							amount = Float.parseFloat(tasks.get(position)
									.getCustom().get(0).getValue());
							holder.amount.setText("$"
									+ RecruitmentAdapter.formatTosepara(amount));
						}else{
							holder.amount.setText("面议");
						}

					}
				}
			} else if (tasks.get(position).getCustom() == null) {
				holder.amount.setText("面议");
			} else {
				holder.amount.setText("面议");
			}
			
			System.out.println("tasks.get(position).getThumb()"+tasks.get(position).getCatname());
		}

		// A relative thumbnail path gets the image base URL in front; a path that already contains
		// it is used as is, and a null path shows the default image.
		String url = tasks.get(position).getThumb();

		if (url != null) {
			if (!url.contains(UrlCommen.IMAGE_BASIC_URL)) {
				url = UrlCommen.IMAGE_BASIC_URL + url;
			}
			
			
			ImageUtil.getInstance(mContext).setDefaultImageResource(
					R.drawable.default_img);
			ImageUtil.getInstance(mContext).displayImage(url, holder.image,
					null);
			
		}else{
			holder.image.setImageResource(R.drawable.default_img);
		}

		holder.category.setText("("+tasks.get(position).getBu_type()+")");

		return convertView;
	}

	private static class ViewHolder {
		TextView title, date, amount,wage,address,category;
		ImageView image;
	}

	FinalBitmap fb;
	/**
	 * 三位加一个逗号
	 */
	public static String formatTosepara(float data) {
	    DecimalFormat df = new DecimalFormat("#,###");
	    return df.format(data);
	}
}

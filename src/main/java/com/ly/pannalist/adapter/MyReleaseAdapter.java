/*
 * Backs the list of the user's own HousingSaleBean postings, each row showing a title, post date
 * and thumbnail, with delete and modify buttons. addDataToList fills tasks, and getView reads
 * tasks by position. The modify button opens EditPublicInfoActivity with the row's bean. The
 * delete button sends a delinfo GET request with the user id and the row's id. On a reply with
 * state "1", the bean is removed from tasks and the list is refreshed.
 */
package com.ly.pannalist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.EditPublicInfoActivity;
import com.ly.pandalist.R;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.utils.UrlCommen;
import com.mile.core.image.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyReleaseAdapter extends BaseAdapter {
	private Context mContext;

	private List<HousingSaleBean>tasks = new ArrayList<HousingSaleBean>();
	
	/**
	 * Sent as the userid parameter with every delete request.
	 */
	private String userid; 
	FinalBitmap fb;
	public MyReleaseAdapter(Context mContext,String userid) {
		this.mContext = mContext;
		fb = FinalBitmap.create(mContext);
		this.userid = userid;
	}

	/**
	 * 清空列表数据
	 */
	public void clearDateInList(){
		if(tasks != null){
			// Empties the list in place but does not notify, so visible rows change only on the
			// next refresh, for example from addDataToList.
			tasks.removeAll(tasks);
		}
	}
	
	/**
	 * 获取指定位置的数据
	 */
	public HousingSaleBean getId(int positon){
		// Returns null only when the list is empty; otherwise positon must be within 0..size-1, or
		// get throws.
		return tasks.size() > 0 ? tasks.get(positon):null;
	}
	/**
	 * 获取列表数据
	 */
	public List<HousingSaleBean> getList(){
		return tasks != null ? tasks : null;
	}
	/**
	 * 添加数据到列表
	 */
	public void addDataToList(List<HousingSaleBean> tasks){
		this.tasks.addAll(tasks);
		notifyDataSetChanged();
	}
	/**
	 * 获取最后一条数据的Id
	 */
	public String getBeanItemId(){
		// Id of the last bean, or null when empty; with five beans it reads tasks.get(4).
		return tasks.size() > 0 ? tasks.get(tasks.size() - 1).getId():null;
		
	}
	@Override
	public int getCount() {
		return tasks==null ? 0:tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SimpleDateFormat") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// On first use the row is inflated and its views are cached in a ViewHolder stored as the
		// tag; recycled rows take the holder back from the tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_my_release, null, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.modify = (TextView) convertView.findViewById(R.id.modify);
			holder.image = (ImageView) convertView.findViewById(com.mile.core.R.id.image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(tasks.get(position).getTitle());
		// Unlike the collection adapters, this has no null branch, so every bean shown here needs
		// a numeric postdate in seconds; "3600" becomes 3600000 ms before formatting.
		long time = Long.valueOf(tasks.get(position).getPostdate());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String str_time = sdf.format(new Date(time*1000L));   
		holder.date.setText(str_time);
		String url=tasks.get(position).getThumb();
		if(url !=null){
        // Adds the image host to relative thumb paths, so "p/1.jpg" becomes IMAGE_BASIC_URL +
        // "p/1.jpg"; paths that already contain it stay as they are.
        if(!url.contains(UrlCommen.IMAGE_BASIC_URL)){
        	url = UrlCommen.IMAGE_BASIC_URL + url;
        }
		ImageUtil.getInstance(mContext).setDefaultImageResource((R.drawable.default_img));
		ImageUtil.getInstance(mContext).displayImage(url, holder.image, null);
	}else{
		// The placeholder also overwrites any picture left over from a recycled row.
		holder.image.setImageResource(R.drawable.default_img);
	}
		// Both buttons are given the current position on every bind, because the row view may have
		// shown another position before.
		holder.delete.setTag(position);
		holder.modify.setTag(position);
		holder.delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteItem(Integer.parseInt(v.getTag().toString()));

			}
		});
		holder.modify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						EditPublicInfoActivity.class);
				// The position is read from the button's tag at click time; putExtra with a bean
				// compiles only because HousingSaleBean is Serializable or Parcelable.
				intent.putExtra("bean", tasks.get(Integer.parseInt(v.getTag().toString())));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private  static class ViewHolder{
		public  TextView  title,date,delete,modify;
		public ImageView image;
		
	}
	
	private void  deleteItem(final int position ){
		// Keeps the bean itself, because the reply arrives later and the position may no longer
		// point to it.
		final HousingSaleBean item = tasks.get(position);
		AjaxParams mAjaxParams=new AjaxParams();
		mAjaxParams.put("act", "delinfo");
		mAjaxParams.put("userid", userid);
		mAjaxParams.put("infoid", tasks.get(position).getId());
		FinalHttp fh = new FinalHttp();
		fh.get(UrlCommen.DELINFO, mAjaxParams, new AjaxCallBack<String >() {

			@Override
			public void onStart() {

				super.onStart();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure shows no message and leaves tasks untouched.
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String  t) {
				super.onSuccess(t);
				String state=JSONObject.parseObject(t).getString("state");
				// State "1" is the only value treated as a successful delete; anything else keeps
				// the row and shows the failure toast.
				if (state.equals("1")) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					// Removes the item that was clicked, wherever it now stands, after the toast.
					tasks.remove(item);
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
			});
			}

}

/*
 * Backs a list of CollectBean rows, each showing a title, post date, thumbnail and delete button.
 * Data enter through addDataToList and are kept in tasks, which getView reads by position.
 * Pressing delete sends a delfavorite GET request carrying the user id and the row's id. Only a
 * reply whose state is "1" removes that bean from tasks and refreshes the list; any other reply
 * leaves the list as it is.
 */
package com.ly.pannalist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ly.pandalist.R;
import com.ly.pandalist.bean.CollectBean;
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

public class KeywordAdapter extends BaseAdapter{

	private Context mContext;
	
	private List<CollectBean>tasks = new ArrayList<CollectBean>();
	
	/**
	 * Sent as the userid parameter with every delete request.
	 */
	private String userid;
	FinalBitmap fb;
	public KeywordAdapter(Context mContext,String userid) {
		this.mContext = mContext;
		fb = FinalBitmap.create(mContext);
		this.userid = userid;
	}

	/**
	 * 清空列表数据
	 */
	public void clearDateInList(){
		if(tasks != null){
			// Empties the list in place without calling notifyDataSetChanged, so the view keeps
			// showing old rows until the next refresh, such as the one addDataToList triggers.
			tasks.removeAll(tasks);
		}
	}
	
	/**
	 * 获取指定位置的数据
	 */
	public CollectBean getId(int positon){
		// Returns null only when the list is empty; otherwise positon must lie in 0..size-1, or
		// get throws.
		return tasks.size() > 0 ? tasks.get(positon):null;
	}
	/**
	 * 获取列表数据
	 */
	public List<CollectBean> getList(){
		return tasks != null ? tasks : null;
	}
	/**
	 * 添加数据到列表
	 */
	public void addDataToList(List<CollectBean> tasks){
		this.tasks.addAll(tasks);
		notifyDataSetChanged();
	}
	/**
	 * 获取最后一条数据的Id
	 */
	public String getBeanItemId(){
		// Id of the last bean, or null when empty; with three beans it reads tasks.get(2).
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
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once per row view.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_my_release, null, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.image = (ImageView) convertView.findViewById(com.mile.core.R.id.image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(tasks.get(position).getTitle());
		if(tasks.get(position).getPostdate()!=null){
		// postdate holds seconds since the epoch as a decimal string; multiplying by 1000 gives
		// the milliseconds Date expects, so "86400" becomes 86400000 ms, one day after the epoch,
		// formatted in the default time zone.
		long time = Long.valueOf(tasks.get(position).getPostdate());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String str_time = sdf.format(new Date(time*1000L));     
		holder.date.setText(str_time);
		}else{
			holder.date.setText("");
		}
		// The position is written to the button on every bind because row views are recycled; the
		// click handler reads it back rather than relying on the row the view was first made for.
		holder.delete.setTag(position);
		String url=tasks.get(position).getThumb();
		if(url !=null){
        // Relative thumb paths get the image host as a prefix, so "a.jpg" becomes IMAGE_BASIC_URL
        // + "a.jpg"; a path that already contains the host is used unchanged.
        if(!url.contains(UrlCommen.IMAGE_BASIC_URL)){
        	url = UrlCommen.IMAGE_BASIC_URL + url;
        }
		ImageUtil.getInstance(mContext).setDefaultImageResource((R.drawable.default_img));
		ImageUtil.getInstance(mContext).displayImage(url, holder.image, null);
	}else{
		// With no thumb, the placeholder is set directly, which also replaces any picture left
		// over from a recycled row.
		holder.image.setImageResource(R.drawable.default_img);
	}
		holder.delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteItem(Integer.parseInt(v.getTag().toString()));
			}
		});
		return convertView;
	}

	private  static class ViewHolder{
		public  TextView  title,date,delete;
		public ImageView image;
		
	}
	
	private void  deleteItem(final int position ){
		// Captured before the request because position is valid only now; the asynchronous reply
		// works with this reference instead.
		final CollectBean item = tasks.get(position);
		AjaxParams mAjaxParams=new AjaxParams();
		mAjaxParams.put("act", "delfavorite");
		mAjaxParams.put("userid", userid);
		mAjaxParams.put("infoid", tasks.get(position).getId());
		FinalHttp fh = new FinalHttp();
		fh.get(UrlCommen.DELFAVORITE, mAjaxParams, new AjaxCallBack<String >() {

			@Override
			public void onStart() {

				super.onStart();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request shows no message and leaves the list unchanged.
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String  t) {
				super.onSuccess(t);
				String state=JSONObject.parseObject(t).getString("state");
				// Only state "1" counts as deleted; any other value keeps the row and shows the
				// failure toast.
				if (state.equals("1")) {
					// Removes the item that was clicked, wherever it now stands.
					tasks.remove(item);
					notifyDataSetChanged();
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
			}
			}
			});
			}
	}

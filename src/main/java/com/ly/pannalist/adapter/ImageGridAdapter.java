/*
 * Grid over the caller's ImageItem list, held by reference, so after changing the list or an
 * item's isSelected the caller must call notifyDataSetChanged for the grid to redraw. Each cell
 * shows a downscaled bitmap, plus a tick for selected items.
 */
package com.ly.pannalist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ly.pandalist.R;
import com.ly.pandalist.bean.ImageItem;

import java.util.List;

//相册中一个文件夹的图片，已选的带勾选标记

public class ImageGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<ImageItem> mDataList;

	public ImageGridAdapter(Context mContext, List<ImageItem> mDataList) {
		this.mContext = mContext;
		this.mDataList = mDataList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_list, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.selected_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = mDataList.get(position);
		// Prefers the album thumbnail and falls back to the source file, decoding on every bind
		// with a 200 px target; a null path or unreadable file leaves the cell blank.
		holder.image.setImageBitmap(ImagePublishAdapter.decodeFile(
				item.thumbnailPath != null ? item.thumbnailPath : item.sourcePath, 200));
		// Set on every bind because a recycled cell may still show the previous item's tick.
		holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		ImageView selected;
	}
}

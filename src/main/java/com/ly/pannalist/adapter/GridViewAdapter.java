/*
 * Adapter over two parallel arrays: titles[i] is the text of cell i and images[i] its drawable
 * resource. The cell count and items come from titles, and views are recycled through a holder
 * stored as the view's tag.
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

/**
 * 首页九宫格：每格上面图标、下面标题（item_index_grid）。
 * 其他网格的适配器继承它，只换格子的布局。
 */
public class GridViewAdapter extends BaseAdapter {

	private String[] titles;
	private int[] images;
	private LayoutInflater inflater;
	private int layout;

	public GridViewAdapter(String[] titles, int[] images, Context context) {
		this(titles, images, context, R.layout.item_index_grid);
	}

	/**
	 * Subclasses choose the cell layout here; it must contain views with the ids image and title.
	 */
	protected GridViewAdapter(String[] titles, int[] images, Context context, int layout) {
		this.titles = titles;
		this.images = images;
		this.inflater = LayoutInflater.from(context);
		this.layout = layout;
	}

	@Override
	public int getCount() {
		// images must be at least as long as titles, or getView throws
		// ArrayIndexOutOfBoundsException.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			// A recycled cell keeps its holder, so findViewById runs only once per inflated cell.
			holder = (Holder) convertView.getTag();
		}
		holder.image.setImageResource(images[position]);
		holder.title.setText(titles[position]);
		return convertView;
	}
}

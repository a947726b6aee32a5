/*
 * Same grid behaviour as GridViewAdapter, with item_details_grid as the cell layout; both arrays
 * are passed through unchanged.
 */
package com.ly.pannalist.adapter;

import android.content.Context;

import com.ly.pandalist.R;

/**
 * 二级分类页的网格（item_details_grid）
 */
public class DetailsGridViewAdapter extends GridViewAdapter {

	public DetailsGridViewAdapter(String[] titles, int[] images, Context context) {
		super(titles, images, context, R.layout.item_details_grid);
	}
}

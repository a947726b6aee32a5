/*
 * Same grid behaviour as GridViewAdapter, with item_categroy_grid as the cell layout; both arrays
 * are passed through unchanged.
 */
package com.ly.pannalist.adapter;

import android.content.Context;

import com.ly.pandalist.R;

/**
 * 分类页的网格（item_categroy_grid）
 */
public class CategroyGridViewAdapter extends GridViewAdapter {

	public CategroyGridViewAdapter(String[] titles, int[] images, Context context) {
		super(titles, images, context, R.layout.item_categroy_grid);
	}
}

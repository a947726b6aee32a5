/*
 * Holds a title text and an image view for one list row.
 */
package com.ly.pannalist.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public TextView title;
	public ImageView image;
}

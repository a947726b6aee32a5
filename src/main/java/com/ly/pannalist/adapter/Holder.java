package com.ly.pannalist.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Package-private pair of a title label and an image view, with no behaviour of its own.
 */
class Holder {
	
	public TextView title;
	public ImageView image;
	
}

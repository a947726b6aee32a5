/*
 * Custom title bar that inflates view_topbar into itself; setTitle writes the centre text, and the
 * left button finishes the hosting Activity.
 */
package com.ly.pandalist.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.pandalist.R;

/**
 * 标题栏：左边返回（关闭所在的 Activity），中间标题。
 */
public class TopBar extends LinearLayout {

	private TextView title;

	public TopBar(Context context) {
		this(context, null);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_topbar, this, true);
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context c = getContext();
				// A view's context can be a wrapper around the Activity, so base contexts are
				// unwrapped until an Activity turns up; if none is found, the click does nothing.
				while (c instanceof ContextWrapper && !(c instanceof Activity)) {
					c = ((ContextWrapper) c).getBaseContext();
				}
				if (c instanceof Activity) {
					((Activity) c).finish();
				}
			}
		});
	}

	public void setTitle(String text) {
		title.setText(text);
	}
}

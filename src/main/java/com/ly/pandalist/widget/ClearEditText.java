/*
 * EditText that never takes focus, so a tap fires its click listener instead of opening the
 * keyboard.
 */
package com.ly.pandalist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索框：不获取焦点，一次点击即交给页面的OnClickListener（打开搜索对话框）。
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// Passing editTextStyle keeps the normal EditText look.
		super(context, attrs, android.R.attr.editTextStyle);
		setFocusable(false);
		setFocusableInTouchMode(false);
	}
}

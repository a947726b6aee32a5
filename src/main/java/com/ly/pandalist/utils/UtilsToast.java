/*
 * Shows a toast centred on the screen; duration is passed through as is, so it takes
 * Toast.LENGTH_SHORT or LENGTH_LONG.
 */
package com.ly.pandalist.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class UtilsToast {

	/** 在屏幕正中显示一条 Toast */
	public static void midToast(Context context, String message, int duration) {
		Toast toast = Toast.makeText(context, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}

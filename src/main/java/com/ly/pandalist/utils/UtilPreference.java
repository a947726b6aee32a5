/*
 * Static helpers over one private preference file, looked up through whatever Context is passed,
 * so every screen shares the same values; strings and booleans are stored under keys the caller
 * chooses, two of which are named here.
 */
package com.ly.pandalist.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值存储：所有值存在同一个 SharedPreferences 文件里。写入用 commit，
 * 所以随后打开的界面立刻读得到。
 */
public class UtilPreference {

	/** 选中地区的名称 */
	public static final String SELECTED_ADDRESS = "selected_address";
	/** 选中地区的 id，列表请求的 area 参数 */
	public static final String SELECTED_ADDRESS_ID = "selected_address_id";

	private static final String FILE_NAME = "pandalist_preference";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 保存字符串；value 为 null 时删除该键，之后 getStringValue 返回 null */
	public static void saveString(Context context, String key, String value) {
		// Removing the key instead of storing null keeps the file free of empty entries and makes
		// a later read fall back to its default.
		if (value == null) {
			getPreferences(context).edit().remove(key).commit();
		} else {
			getPreferences(context).edit().putString(key, value).commit();
		}
	}

	/**
	 * A boolean and a string saved under the same key overwrite each other, and reading the key
	 * back as the other type throws ClassCastException.
	 */
	public static void saveBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/** 没有保存过时返回 null */
	public static String getStringValue(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	/** 没有保存过时返回 false */
	public static boolean getBooleanValue(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}
}

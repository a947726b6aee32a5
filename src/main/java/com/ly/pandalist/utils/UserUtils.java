/*
 * Input validation with one precompiled pattern.
 */
package com.ly.pandalist.utils;

import java.util.regex.Pattern;

/**
 * 用户输入校验
 */
public class UserUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 是否是邮箱地址，如 name@example.com */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}

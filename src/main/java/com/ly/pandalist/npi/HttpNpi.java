/*
 * Holds the Context passed at creation and has no other state.
 */
package com.ly.pandalist.npi;

import android.content.Context;

/**
 * 网络接口对象，由 MileApplication.instanceNpi() 创建。
 */
public class HttpNpi {
	private final Context context;

	public HttpNpi(Context context) {
		this.context = context;
	}
}

// Stand-in for com.mile.core.application.BaseApplication (the com.mile.core Android library):
// an Application that makes its npi with instanceNpi(), then calls onAppCreate(), and keeps the
// app's settings in one SharedPreferences file.
package com.mile.core.application;

import android.app.Application;

import com.mile.core.util.SharedPreferencesUtil;

public abstract class BaseApplication<N> extends Application {
	private N npi;
	private SharedPreferencesUtil sharedPreferencesUtil;

	@Override
	public void onCreate() {
		super.onCreate();
		npi = instanceNpi();
		onAppCreate();
	}

	protected abstract N instanceNpi();

	public abstract void onAppCreate();

	public SharedPreferencesUtil getSharedPreferencesUtil() {
		if (sharedPreferencesUtil == null) {
			sharedPreferencesUtil = new SharedPreferencesUtil(this);
		}
		return sharedPreferencesUtil;
	}
}

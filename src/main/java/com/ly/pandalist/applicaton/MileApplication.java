/*
 * Keeps app-wide state and is set up in onAppCreate, which stores the static instance, starts the
 * image loader and sets the preference key used by the local image name accessors. The login
 * session lives in shared preferences as a JSON user string plus a logged-out flag. setUser writes
 * both together and broadcasts the change. getCurrentUser checks the flag first, then parses the
 * JSON once into a cached field. Open activities are tracked in a list so exit can finish them all
 * before ending the process.
 */
package com.ly.pandalist.applicaton;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ly.pandalist.LoginAction;
import com.ly.pandalist.bean.User;
import com.ly.pandalist.npi.HttpNpi;
import com.mile.core.application.BaseApplication;
import com.mile.core.constant.CorePreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MileApplication extends BaseApplication<HttpNpi> {
	private static MileApplication instance;

	private final String IS_FIRST_LAUCHER = "is_first_laucher";
	private final String IS_LOGINOUT = "is_loginout";
	private final String SP_USER_INFO = "user_info";
	private User user;

	public  String IMAGE_PATH ;
	public  String LOCAL_IMAGE_PATH ;


	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	
	@Override
	public void onAppCreate() {
		instance = this;
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(MileApplication.this));
		IMAGE_PATH = CorePreferences.getAppTmpSDPath();
		// LOCAL_IMAGE_PATH serves as a shared-preferences key, not a file path, and stays null
		// until this line runs.
		LOCAL_IMAGE_PATH = getPackageName()+"welcome_image";
	
	}

	@Override
	protected HttpNpi instanceNpi() {
		return new HttpNpi(this);
	}
	
	
	public String getLocalImageName(){
		return getSharedPreferencesUtil().getString(LOCAL_IMAGE_PATH, "");
	}
	
	public void setLocalImageName(String  imageName){
		getSharedPreferencesUtil().putString(LOCAL_IMAGE_PATH, imageName);
	}

	public boolean isLoginOut(){
		// Defaults to true, so a fresh install counts as logged out and getCurrentUser returns
		// null.
		return getSharedPreferencesUtil().getBoolean(IS_LOGINOUT, true);
	}

	public void setLoginOut(boolean loginout){
		getSharedPreferencesUtil().putBoolean(IS_LOGINOUT, loginout);
	}

	/**
	 * The logged-out flag wins over the cache: when it is set, the cached user is cleared and null
	 * is returned. Otherwise the stored JSON is parsed only while the cache is empty.
	 */
	public User getCurrentUser() {
		if (isLoginOut()) {
			user = null;
		} else {
			if (user == null) {
				user = JSON.parseObject(getSharedPreferencesUtil().getString(SP_USER_INFO, ""), User.class);
			}
		}
		return user;
	}

	public void setUser(User user) {
		if (user != null) {
			sendBroadcast(new Intent(LoginAction.LOGIN_SUCCESS));
			// The JSON and the flag must change together, because getCurrentUser reads the flag
			// before it looks at the JSON.
			getSharedPreferencesUtil().putString(SP_USER_INFO, JSON.toJSONString(user));
			setLoginOut(false);
		} else {
			sendBroadcast(new Intent(LoginAction.LOGIN_OUT));
			getSharedPreferencesUtil().putString(SP_USER_INFO, "");
			setLoginOut(true);
		}
		this.user = user;
	}

	public boolean isLogined() {
		// Reads only the in-memory field. After a restart this is false until setUser or
		// getCurrentUser fills it.
		return user != null && !TextUtils.isEmpty(user.getId());
	}

	public boolean isFirst(){
		return getSharedPreferencesUtil().getBoolean(IS_FIRST_LAUCHER, true);
	}

	public void putFirst(boolean flag){
		getSharedPreferencesUtil().putBoolean(IS_FIRST_LAUCHER, flag);
	}

	public static MileApplication getInstance() {
		return instance;
	}
	
	/**
	 * Filled by addActivity, which prunes it, and walked by exit.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public void addActivity(Activity activity) {
		// Removal goes through the iterator, because removing from the list directly inside this
		// loop would throw a concurrent modification error.
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			Activity old = it.next();
			if (old == null || old.isFinishing()) {
				it.remove();// 已关闭的页面不再持有
			}
		}
		activityList.add(activity);
	}

	/**
	 * Finished activities are dropped when the next one is added. System.exit runs in finally, so
	 * the process ends even if a finish call throws.
	 */
	public void exit() {
		try {
			for (Activity activity : activityList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

}

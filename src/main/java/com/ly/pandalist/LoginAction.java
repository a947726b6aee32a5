package com.ly.pandalist;

/**
 * 请在这里添加动作定义
 */
public class LoginAction {

		//注册广播动作
	    public final static String BASE_ACTION = "com.mile.core";
	    //登录之后通知其他Activity
	    public final static String LOGIN_SUCCESS = BASE_ACTION + ".login.success";
	    // 更新
	    public final static String UPDATE_HOME_FRAGMENT = BASE_ACTION + ".update.home.fragment";
	    //退出登录
	    public final static String LOGIN_OUT = BASE_ACTION + ".login.out";
	    
	    
}

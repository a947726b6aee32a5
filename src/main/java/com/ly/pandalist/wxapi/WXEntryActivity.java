package com.ly.pandalist.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调
 * 
 * 包名必须与微信平台所填包名一致，否则回调失败
 * 
 */
public class WXEntryActivity extends WXCallbackActivity {

}

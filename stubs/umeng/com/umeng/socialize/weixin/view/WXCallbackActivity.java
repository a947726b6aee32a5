// Stand-in for the Umeng social share SDK's com.umeng.socialize.weixin.view.WXCallbackActivity:
// the Activity WeChat returns to after a share; here a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Empty here, unlike the SDK's class, which handles WeChat's share result.
 */
public class WXCallbackActivity extends Activity {
}

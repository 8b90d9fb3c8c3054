// Stand-in for UMeng's WXCallbackActivity: a plain Activity base for the app's WXEntryActivity.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}

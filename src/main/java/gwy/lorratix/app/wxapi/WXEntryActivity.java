/*
 * Receives WeChat share results through the WeChat open SDK and turns them into user feedback.
 * onCreate keeps any course passed in the launching intent in a static field, registers the API
 * and hands the intent to the SDK, which then calls onResp with the outcome. On success with a
 * stored course, the share is reported through NetUtils and the field is cleared; otherwise a
 * toast shows the outcome.
 */
package gwy.lorratix.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.weixin.callback.WXCallbackActivity;

import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.bean.CourseInfo;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    /**
     * Static, so a course set by one launch survives until a later instance receives the success
     * callback; it is cleared only after being posted.
     */
    private static CourseInfo.CourseShare courseShare;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getIntent().getSerializableExtra("courseShare") != null)
        {
            courseShare = (CourseInfo.CourseShare)this.getIntent().getSerializableExtra("courseShare");
        }

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        try {
            // Delivers the result to onReq or onResp on this object; if handling throws, the
            // screen closes.
            api.handleIntent(getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                // An id of 0 counts as no course, so nothing is posted and the success toast shows
                // instead; with a real course, no toast appears here.
                if (courseShare != null && courseShare.id != 0) {
                    NetUtils.postCourseShare(courseShare);
                    courseShare = null;
                }else{
                    CustomToast.showToast(getApplicationContext(), result);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                CustomToast.showToast(getApplicationContext(), result);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                CustomToast.showToast(getApplicationContext(), result);
                break;
            default:
                result = "分享返回";
                CustomToast.showToast(getApplicationContext(), result);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Closes the screen whenever it comes back after being stopped, so it does not stay open
        // once the user returns to it.
        finish();
    }
}

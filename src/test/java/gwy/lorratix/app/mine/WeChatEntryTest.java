/*
 * Simulates WeChat returning a share result to the app. weChatAnswer packs a SendMessageToWX.Resp,
 * together with the open SDK's message extras, into an intent for WXEntryActivity. toast reads the
 * text of the latest toast by walking its view tree. The test starts the activity once for success
 * and once for a user cancel, and checks the toast after each.
 */
package gwy.lorratix.app.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.wxapi.WXEntryActivity;

/** WeChat hands the share's outcome to the app's WXEntryActivity, which tells the user. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    /** The intent WeChat starts WXEntryActivity with after a share (the open SDK's message format and checksum). */
    private static Intent weChatAnswer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // errCode selects the outcome; the test passes ERR_OK and ERR_USER_CANCEL.
        resp.errCode = errCode;
        resp.transaction = "webpage1";
        Bundle extras = new Bundle();
        // toBundle writes the response fields into extras, which become the intent's extras so the
        // activity can rebuild the response.
        resp.toBundle(extras);
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        // This content string is used both as an extra and as input to the checksum below.
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        answer.putExtra("_mmessage_content", content);
        answer.putExtra("_mmessage_sdkVersion", 0x27000D00);
        answer.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum value is derived from the same content, version and package put in the
        // extras above, so a change to any of those three must be made here as well.
        answer.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        return answer;
    }

    private static String toast() {
        // A toast must already have been shown; its view is searched because the text may sit
        // inside nested layouts.
        return find(ShadowToast.getLatestToast().getView());
    }

    /**
     * Searches depth-first: a TextView returns its text, a ViewGroup tries its children in order
     * and returns the first text found, and any other view or an empty group gives null.
     */
    private static String find(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = find(((ViewGroup) v).getChildAt(i));
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void shareOutcomeFromWeChatIsShown() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK)).setup();
        assertEquals("分享成功", toast());
        // A second activity is built here; toast() reads only the latest toast, so it reports this
        // outcome and not the first one.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
        assertEquals("分享取消", toast());
    }
}

// Stand-in for BeeCloud's BCPay: no payment service; every payment answers FAIL (unpaid) unless a test itself sets the next result.
package cn.beecloud;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

/**
 * reqPaymentAsync answers on the main Looper. By default the answer is "FAIL" with errMsg
 * "CHANNEL_UNAVAILABLE": nothing was paid. setNextPaymentResultForTest sets the result of the
 * next request only. A bill the test lets succeed is reported to the merchant's server first, as
 * BeeCloud's webhook does: a JSON POST to PayParams.notifyUrl with the bill number and its fee in fen.
 */
public class BCPay {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context appContext;
    private static volatile String nextResult;

    public static class PayParams {
        public BCReqParams.BCChannelTypes channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
        public Map<String, String> optional;
        public String notifyUrl;
    }

    /**
     * Test hook: the result ("SUCCESS", "CANCEL", "FAIL" or "UNKNOWN") of the next payment
     * request; used once, then payments answer FAIL again.
     */
    public static void setNextPaymentResultForTest(String result) {
        nextResult = result;
    }

    private BCPay() {
    }

    public static BCPay getInstance(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        return new BCPay();
    }

    /** Returns null when set up, or the error text. */
    public static String initWechatPay(Context context, String wechatAppId) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        return TextUtils.isEmpty(wechatAppId) ? "wechat app id is empty" : null;
    }

    /** True only when the WeChat app is installed on the device. */
    public static boolean isWXAppInstalledAndSupported() {
        Context context = appContext;
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWXPaySupported() {
        return isWXAppInstalledAndSupported();
    }

    public static void detachWechat() {
    }

    public void reqPaymentAsync(PayParams params, final BCCallback callback) {
        if (callback == null) {
            return;
        }
        final BCPayResult result;
        if (params == null || params.channelType == null || TextUtils.isEmpty(params.billNum)
                || params.billTotalFee == null || params.billTotalFee <= 0) {
            result = new BCPayResult("FAIL", "PARAM_INVALID", "invalid payment parameters");
        } else {
            // Cleared on read, so a forced result serves one valid request; a request rejected
            // above leaves it for the next. BeeCloud itself has no such hook.
            String forced = nextResult;
            nextResult = null;
            if (forced != null) {
                result = new BCPayResult(forced, "SUCCESS".equals(forced) ? "" : forced, "set by test");
            } else {
                result = new BCPayResult("FAIL", "CHANNEL_UNAVAILABLE", "no payment service is available");
            }
        }
        final Runnable answer = new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        };
        // Here the device posts the webhook itself, unlike BeeCloud, which sends it from its
        // servers; the callback waits until that POST ends or times out.
        if ("SUCCESS".equals(result.getResult()) && !TextUtils.isEmpty(params.notifyUrl)) {
            final PayParams paid = params;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    notifyMerchant(paid);
                    MAIN.post(answer);
                }
            }, "beecloud-webhook").start();
        } else {
            MAIN.post(answer);
        }
    }

    /** BeeCloud's webhook for a paid bill; the merchant's answer is not needed here. */
    private static void notifyMerchant(PayParams params) {
        try {
            JSONObject note = new JSONObject();
            note.put("timestamp", System.currentTimeMillis());
            note.put("channel_type", params.channelType == BCReqParams.BCChannelTypes.WX_APP ? "WX" : "ALI");
            note.put("sub_channel_type", params.channelType.name());
            note.put("transaction_type", "PAY");
            note.put("transaction_id", params.billNum);
            note.put("transaction_fee", params.billTotalFee.intValue());
            note.put("trade_success", true);
            note.put("optional", params.optional == null ? new JSONObject() : new JSONObject(params.optional));
            HttpURLConnection c = (HttpURLConnection) new URL(params.notifyUrl).openConnection();
            c.setRequestMethod("POST");
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(note.toString().getBytes("UTF-8"));
            out.close();
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            // BeeCloud retries a failed webhook later; the payment itself is done.
        }
    }
}

// Stand-in for Tencent XG push's XGPushBaseReceiver (3.x API): a BroadcastReceiver base that turns the XG broadcasts into the push callbacks; a pushed notification is shown here with the app's builder, and its click comes back here and opens the app.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ACTION_PUSH_MESSAGE (what the XG service delivers): extras "title", "content", "custom_content"
 * (the JSON the app reads) and "builder_id" (the notification style the app registered with
 * XGPushManager.setPushNotificationBuilder); "msg_type" "text" makes it a pass-through message.
 * A notification is posted with that style; its click broadcasts ACTION_FEEDBACK back to this
 * receiver, which reports onNotifactionClickedResult (action type 0) and opens the app's launcher
 * screen, as XG does.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    private static int nextId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String custom = intent.getStringExtra("custom_content");
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            if ("text".equals(intent.getStringExtra("msg_type"))) {
                // Title and content are dropped; the real XGPushTextMessage carries them.
                onTextMessage(context, new XGPushTextMessage());
                return;
            }
            int id = nextId++;
            Intent click = new Intent(ACTION_FEEDBACK).setClass(context, getClass());
            click.putExtra("action_type", 0L);
            click.putExtra("custom_content", custom);
            PendingIntent onClick = PendingIntent.getBroadcast(context, id, click,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification n = XGPushManager.builderFor(intent.getIntExtra("builder_id", 0)).build(context,
                    intent.getStringExtra("title"), intent.getStringExtra("content"), onClick);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, n);
            onNotifactionShowedResult(context, new XGPushShowedResult());
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getLongExtra("action_type", 0L), custom));
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}

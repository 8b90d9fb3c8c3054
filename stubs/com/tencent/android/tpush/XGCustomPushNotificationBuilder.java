// Stand-in for Tencent XG push's XGCustomPushNotificationBuilder (3.x API): keeps the notification style the app sets and builds a pushed notification in it.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

public class XGCustomPushNotificationBuilder {
    private Uri sound;
    private int defaults;
    private int flags;
    private int layoutId;
    private int layoutTextId;
    private int layoutTitleId;
    private int layoutIconId;
    private int layoutIconDrawableId;
    private int icon;
    private int largeIcon;
    private int smallIcon;

    public XGCustomPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public XGCustomPushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public XGCustomPushNotificationBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutTextId(int id) {
        this.layoutTextId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutTitleId(int id) {
        this.layoutTitleId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutIconId(int id) {
        this.layoutIconId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int id) {
        this.layoutIconDrawableId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public XGCustomPushNotificationBuilder setNotificationLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public XGCustomPushNotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** A notification in this style: the custom layout with title, text and icon, the sound, defaults and flags. */
    Notification build(Context context, String title, String content, PendingIntent onClick) {
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channel = "xg_push_" + (sound == null ? "default" : Integer.toHexString(sound.hashCode()));
            NotificationChannel c = new NotificationChannel(channel, "推送消息", NotificationManager.IMPORTANCE_DEFAULT);
            if (sound != null) {
                c.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            nm.createNotificationChannel(c);
            b = new Notification.Builder(context, channel);
        } else {
            b = new Notification.Builder(context);
        }
        b.setContentTitle(title).setContentText(content).setContentIntent(onClick)
                .setSmallIcon(smallIcon != 0 ? smallIcon : (icon != 0 ? icon : android.R.drawable.stat_notify_chat))
                .setDefaults(defaults);
        if (sound != null) {
            b.setSound(sound);
        }
        if (layoutId != 0) {
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            if (layoutTitleId != 0) {
                views.setTextViewText(layoutTitleId, title);
            }
            if (layoutTextId != 0) {
                views.setTextViewText(layoutTextId, content);
            }
            if (layoutIconId != 0 && layoutIconDrawableId != 0) {
                views.setImageViewResource(layoutIconId, layoutIconDrawableId);
            }
            b.setContent(views);
        }
        Notification n = b.build();
        n.flags |= flags;
        return n;
    }
}

package com.bralefen.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bralefen.push.PushMsgConstant;
import com.bralefen.push.SystemPushParser;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.kailin.yohoo.R;

/**
 * Shows a push as a system notification on the "push" channel: its title and text; a tap opens the
 * screen the push is about (SystemPushParser), else the app, with the push's type and trace id.
 * Each trace id has its own notification. A pop window goes to the top bar instead.
 */
public class PushNotification {
    public static final String CHANNEL_ID = "push";
    public static final String EXTRA_PUSH_TYPE = "push_type";
    public static final String EXTRA_TRACE_ID = "push_traceid";

    private final Context context;
    private final NotificationManager manager;

    public PushNotification(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, PushMsgConstant.TITLE_DEFAULT,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void show(BasePushMessage message) {
        // A pop window (type 274) is the top bar over the screen in front, not a notification.
        if (message instanceof PushPopWindowBean) {
            SnackBarHelper.getInstance().addPushMessage(message);
            return;
        }
        if (message == null || TextUtils.isEmpty(message.mText)) {
            return;
        }
        // A tap opens what the push is about (its scheme); pushes with none open the app.
        Intent launch = SystemPushParser.createPushIntent(context, message, "self");
        if (launch != null) {
            launch.setPackage(context.getPackageName());
        } else {
            launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (launch == null) {
            launch = new Intent();
        }
        launch.putExtra(EXTRA_PUSH_TYPE, message.mType);
        launch.putExtra(EXTRA_TRACE_ID, message.mTraceid);
        int id = TextUtils.isEmpty(message.mTraceid) ? message.mType : message.mTraceid.hashCode();
        PendingIntent click = PendingIntent.getActivity(context, id, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ajm)
                .setContentTitle(TextUtils.isEmpty(message.mTitle) ? PushMsgConstant.TITLE_DEFAULT : message.mTitle)
                .setContentText(message.mText)
                .setAutoCancel(true)
                .setContentIntent(click)
                .build();
        manager.notify(id, notification);
    }
}

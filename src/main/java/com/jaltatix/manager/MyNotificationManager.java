/*
 * Builds and posts one ongoing notification through a lazily created singleton. Each update
 * rebuilds it in full: on API 26 and up it first makes sure the channel exists, then sets icon,
 * title, text and a tap action that opens MainView. It is posted under the same id each time, so
 * it replaces the previous one. Any exception is logged and that update is dropped.
 */
package com.jaltatix.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.Log;

/**
 * The service's own notification (id 1, the one PocService runs in the foreground with). Its text
 * follows the login state, or shows the text a caller passes (a talk prompt); a caller may also
 * light the notification LED.
 */
public class MyNotificationManager {
    private static final String TAG = MyNotificationManager.class.getSimpleName();
    private static final int NotificationId = 1;
    private static final String ChannelId = "poc";
    private static MyNotificationManager instance;
    private PocService service;

    private MyNotificationManager(PocService service) {
        this.service = service;
    }

    /**
     * The first service passed in is kept; the argument of later calls is ignored.
     */
    public static MyNotificationManager getInstance(PocService service) {
        if (instance == null) {
            instance = new MyNotificationManager(service);
        }
        return instance;
    }

    public void updateNotification() {
        updateNotification(null, 0, 0, 0);
    }

    /**
     * text null shows the login state. ledColor is ARGB as LedManager gives it; a color with alpha
     * 0 leaves the LED off. ledOffMs 0 keeps the LED lit.
     */
    public void updateNotification(String text, int ledColor, int ledOnMs, int ledOffMs) {
        try {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                // The channel is created only when missing. Low importance lets the ongoing
                // notification show without a sound.
                if (manager.getNotificationChannel(ChannelId) == null) {
                    NotificationChannel channel = new NotificationChannel(ChannelId,
                            service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                    channel.enableLights(true);
                    manager.createNotificationChannel(channel);
                }
                builder = new Notification.Builder(service, ChannelId);
            } else {
                builder = new Notification.Builder(service);
            }

            Intent intent = new Intent();
            intent.setClassName(service.getPackageName(), "com.jaltatix.MainView");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates.
            // SINGLE_TOP avoids stacking a second MainView when one is already on top.
            PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int icon = service.getApplicationInfo().icon;
            // An app info icon of 0 falls back to the system default icon. setOnlyAlertOnce keeps
            // repeated updates from alerting again.
            builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                    .setContentTitle(service.getString(R.string.app_name))
                    .setContentText(text != null ? text : getStateText())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true);
            // The unsigned shift isolates alpha: 0xFF00FF00 gives 255 and lights green, while
            // 0x0000FF00 gives 0 and sets no lights.
            if ((ledColor >>> 24) != 0) {
                builder.setLights(ledColor, ledOnMs, ledOffMs);
            }
            manager.notify(NotificationId, builder.build());
        } catch (Exception e) {
            Log.e(TAG, "updateNotification:" + e.getMessage());
        }
    }

    private String getStateText() {
        // State 2 gives the own name and active group, e.g. "name group", or the not-in-group
        // text. State 1 gives the logging-in text, and any other value the not-logged text.
        int state = service.GetCurrentState();
        if (state == 2) {
            String group = service.isInGroup() ? service.GetActiveGroupName() : service.getString(R.string.notInGroup);
            return service.GetSelfName() + " " + group;
        } else if (state == 1) {
            return service.getString(R.string.logining);
        }
        return service.getString(R.string.nowIsNotLogged);
    }
}

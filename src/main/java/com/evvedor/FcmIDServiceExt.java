/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed registration token goes to the Lua side
 * through FcmPush once it accepts notifications, or waits in MainActivity.fcmToken until then.
 * Incoming messages are passed to the base service unchanged. A private helper builds a
 * custom-layout notification from a message and posts it on the main thread after a 50 ms delay,
 * taking a fresh id from a shared static counter each time.
 */
package com.evvedor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.stgame.slots.cash.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lua.MainActivity;

public class FcmIDServiceExt extends FirebaseMessagingService {
	private static Handler sHandler = new Handler(Looper.getMainLooper());
    public static String TAG = "FcmIDServiceExt";
    /**
     * Within this class it is read and incremented only inside the main-thread runnable, so
     * successive notifications get ids 0, 1, 2 and so on, and none replaces another.
     */
    public static int notificationId = 0;
    /**
     * Context for the Intent, the PendingIntent and the notification builder, so it must be
     * non-null before notifyCustomMessage runs.
     */
    public static Context STATIC_REF = null;
	
	@Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("Refreshed token:",  token);
        if (token != null) {
            try {
                // An exception from either branch is swallowed without logging.
                if (FcmPush.isReceiveLuaNotify) {
                    FcmPush.pushFCMTokenToLua(token);
                    Log.e("KeyHash:", "FCM Firebase Refreshed token: " + token);
                } else {
                    MainActivity.fcmToken = token;
                    Log.e("KeyHash:", "FCM Firebase MainActivity.fcmToken: " + token);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }

    /**
     * Each text field is taken from the data map whenever one exists, so a missing "title" or
     * "content" key yields null even if the notification payload carries text. The notification
     * payload is used only when there is no data map, and the method returns if neither exists.
     */
    private void notifyCustomMessage(final RemoteMessage message) {
        String title = "";
        String content = "";
        String bgImageUrl = null;
        if (message.getData() != null) {
            title = message.getData().get("title");
        } else if (message.getNotification() != null) {
            title = message.getNotification().getTitle();
        } else {
            return;
        }
        if (message.getData() != null) {
            content = message.getData().get("content");
        } else if (message.getNotification() != null) {
            content = message.getNotification().getBody();
        } else {
            return;
        }
        if (message.getData() != null) {
            bgImageUrl = message.getData().get("bgImageUrl");
        }

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        Intent i = new Intent(STATIC_REF, MainActivity.class);
        String msgCode = message.getData().get("messageCode");
        i.putExtra("messageCode", msgCode);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, so its messageCode extra is replaced by the value from the latest
        // message.
        PendingIntent pIntent = PendingIntent.getActivity(STATIC_REF, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.local_notification_view);
        remoteViews.setImageViewResource(R.id.notif_icon, R.mipmap.ic_launcher);
        remoteViews.setTextViewText(R.id.notif_title, title);
        remoteViews.setTextViewText(R.id.notif_content, content);

        Log.d(TAG, "test time: " + new SimpleDateFormat("HH:mm").format(new Date()));
        // Shows the post time in 24-hour form, for example 14:05, inside the custom layout set
        // with setContent.
        remoteViews.setTextViewText(R.id.notif_cur_time, new SimpleDateFormat("HH:mm").format(new Date()));


        final Notification notification = new NotificationCompat.Builder(STATIC_REF)
                .setContentTitle(title)
                .setTicker(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setContent(remoteViews)
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();

        final String bgImageUrl_ = bgImageUrl;
        // The 50 ms delayed post moves Picasso and the notify call onto the main thread, and
        // notificationId is read when the runnable runs, not when it is queued.
        runOnMainthread(new Runnable() {

            @Override
            public void run() {
                // Picasso loads asynchronously and re-posts the same notification under the
                // current notificationId once the image arrives. The notify below shows it at once
                // without the background.
                if (bgImageUrl_ != null) {
                    Picasso.with(getApplicationContext())
                            .load(bgImageUrl_)
                            .into(remoteViews, R.id.push_bg, notificationId, notification);
                }
                notificationManager
                        .notify(notificationId, notification);
                notificationId++;
            }
        });
    }
    
    private static void runOnMainthread(Runnable runnable) {
        sHandler.postDelayed(runnable, 50);
    }
}

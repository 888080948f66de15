/*
 * Builds and posts status-bar notifications that open MainActivity when tapped. The constructor
 * registers two notification channels on Android O and later. notify() fills in a default title
 * and text, picks a builder by OS level and channel type, attaches a tap intent and a custom
 * RemoteViews layout, and posts through the lazily fetched NotificationManager. Each builder
 * method can download a picture URL on the calling thread and use it as a 100x100 large icon.
 */
package com.evvedor;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.stgame.slots.cash.R;
import com.utils.CCLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lua.MainActivity;

/**
 * Extending ContextWrapper lets getSystemService, getResources and getApplicationContext resolve
 * against the context passed to the constructor.
 */
public class NotificationUtils extends ContextWrapper {
    /**
     * Cached by getManager(); stays null until the first call.
     */
    private NotificationManager mManager;
    /**
     * The channel-based builders reference these ids, so a channel must be registered under the
     * same id before its notifications can show.
     */
    public static final String ANDROID_CHANNEL_ID = "com.stgame.slots.cash.jackpot";
    public static final String ANDROID_CHANNEL_NAME = "cash_blast_jackpot";
    /**
     * notify() routes here when channelType is zero or negative. This channel is registered at
     * high importance, while the one above uses default importance.
     */
    public static final String IOS_CHANNEL_ID = "com.stgame.slots.cash.slots";
    public static final String IOS_CHANNEL_NAME = "cash_blast_slots";

    /**
     * Used for string lookups, intents and the compat builder.
     */
    private Context context_;

    /**
     * Channels are registered here so they already exist when notify() later builds against their
     * ids.
     */
    public NotificationUtils(Context base) {
        super(base);
        context_ = base;
        // 创建通知渠道
        createChannels();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createChannels() {
        // Channels only exist from API 26 on. On older releases this does nothing, and notify()
        // uses the channel-free compat builder instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create android channel
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Sets whether notifications posted to this channel should display notification lights, on devices that support that feature.
            androidChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            androidChannel.enableVibration(true);
            // Sets the notification light color for notifications posted to this channel, if the device supports this feature.
            androidChannel.setLightColor(Color.GREEN);
            // Sets whether notifications posted to this channel appear on the lockscreen or not
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            getManager().createNotificationChannel(androidChannel);
            // create ios channel
            NotificationChannel iosChannel = new NotificationChannel(IOS_CHANNEL_ID,
                    IOS_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            // Unlike the first channel, this one uses a gray light and public lockscreen
            // visibility, so its notifications show their full content on the lock screen.
            iosChannel.enableLights(true);
            iosChannel.enableVibration(true);
            iosChannel.setLightColor(Color.GRAY);
            iosChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getManager().createNotificationChannel(iosChannel);
        }
    }

    public Notification.Builder getNotificationBuild() {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getAndroidChannelNotification(String title, String body, String subText, String pictureUrl) {
        // Logs every input at error level before any work starts.
        CCLog.e("NotificationUtils", "title::" + title + "  body::" + body + "  subText::" + subText + " pictureUrl::" + pictureUrl);

        Bitmap largeIcon = null;
        // A null or empty URL skips the download. notify() turns a null URL into "" before calling
        // here.
        if(pictureUrl != null && pictureUrl.length()>0){
            try {
                URL url = new URL(pictureUrl);
                // The connection is opened and read synchronously, so the caller blocks until the
                // image arrives or the request fails.
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // decodeStream returns null for data it cannot decode. createScaledBitmap then
                // throws, and the catch below resets the icon to null, so the launcher-icon
                // fallback applies.
                largeIcon = BitmapFactory.decodeStream(inputStream);
                connection.disconnect();
                // The image is forced to a fixed 100x100, so a 400x200 picture is squashed rather
                // than cropped.
                int width = 100, height = 100;
                largeIcon = Bitmap.createScaledBitmap(largeIcon, width, height, true);
            } catch (Exception e) {
                CCLog.e("NotificationUtils", e.getMessage(), e);
                largeIcon = null;
            }
        }

        // Because of this fallback, the large icon is set whether or not the download succeeded.
        if(largeIcon == null) {
            largeIcon = getLargeIcon();
        }

        // The channel-id constructor needs API 26. Below that this returns null, which notify()
        // treats as "post nothing".
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(largeIcon)
                    .setSubText(subText)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getIosChannelNotification(String title, String body, String subText, String pictureUrl) {
        // Follows the same flow as getAndroidChannelNotification but targets the high-importance
        // channel and does not log its inputs.
        Bitmap largeIcon = null;
        if(pictureUrl != null && pictureUrl.length()>0){
            try {
                URL url = new URL(pictureUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                largeIcon = BitmapFactory.decodeStream(inputStream);
                connection.disconnect();
                int width = 100, height = 100;
                largeIcon = Bitmap.createScaledBitmap(largeIcon, width, height, true);
            } catch (Exception e) {
                CCLog.e("NotificationUtils", e.getMessage(), e);
                largeIcon = null;
            }
        }

        if(largeIcon == null) {
            largeIcon = getLargeIcon();
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), IOS_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(largeIcon)
                    .setSubText(subText)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
        }

        return null;
    }

    /**
     * Builds for releases before O, where channels do not apply. Unlike the channel builders, a
     * missing or failed picture leaves the large icon null instead of using the launcher icon.
     */
    public NotificationCompat.Builder getNotification_25(String title, String body, String subText, String pictureUrl) {
        Bitmap largeIcon = null;
        if(pictureUrl != null && pictureUrl.length()>0) {
            try {
                URL url = new URL(pictureUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                largeIcon = BitmapFactory.decodeStream(inputStream);
                connection.disconnect();
                int width = 100, height = 100;
                largeIcon = Bitmap.createScaledBitmap(largeIcon, width, height, true);
            } catch (Exception e) {
                CCLog.e("NotificationUtils", e.getMessage(), e);
                largeIcon = null;
            }
        }

        // API 21 and above use fcm_icon as the small icon. Earlier releases use the launcher icon.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new NotificationCompat.Builder(context_)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.fcm_icon)
                    .setLargeIcon(largeIcon)
                    .setSubText(subText)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true);
        }else{
            return new NotificationCompat.Builder(context_)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(largeIcon)
                    .setSubText(subText)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true);
        }
    }

    /**
     * Setting inDensity equal to inTargetDensity means the launcher drawable is decoded without
     * density scaling, whatever the screen density.
     */
    public Bitmap getLargeIcon() {
        getApplicationInfo();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = DisplayMetrics.DENSITY_HIGH;
        options.inTargetDensity = DisplayMetrics.DENSITY_HIGH;
        options.outWidth = 100;
        options.outHeight = 100;
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher, options);
    }

    /**
     * Fetched once and reused by both channel creation and posting.
     */
    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public void notify(int channelType, int notifyId, String contentTitle, String contentText, String subText, String pictureUrl) {
        CCLog.e("NotificationUtils", "channelType::" + channelType + "  notifyId::" + notifyId + "  contentTitle::" + contentTitle + " contentText::" + contentText + " subText::" + subText + " pictureUrl::" + pictureUrl);

        // An empty or null title or body is replaced by string resources. subText and pictureUrl
        // are only changed from null to "", so the builders never receive null for them.
        if(contentTitle == null || contentTitle.length() == 0){
            contentTitle = context_.getString(R.string.default_notification_title0);
        }

        if(contentText == null || contentText.length() == 0){
            contentText = context_.getString(R.string.default_notifcation_content0);
        }

        if(subText == null){
            subText = "";
        }

        if(pictureUrl == null){
            pictureUrl = "";
        }

        // Before O, the compat builder is used and channelType is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            CCLog.e("NotificationUtils", "Build.VERSION_CODES.O以下推送");

            Intent intent = new Intent(context_, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every call passes request code 1 and an equal intent, so all notifications share one
            // PendingIntent. Tapping any of them brings MainActivity forward, and CLEAR_TOP
            // finishes the activities stacked above it.
            PendingIntent pi = PendingIntent.getActivity(context_, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notifyBuilder = getNotification_25(contentTitle, contentText, subText, pictureUrl);

            // The custom layout receives only the title and body. The subText and large icon set
            // on the builder are not written into this view.
            RemoteViews notificationView = new RemoteViews(this.getPackageName(), R.layout.local_notification_view);
            notificationView.setTextViewText(R.id.notif_title, contentTitle);
            notificationView.setTextViewText(R.id.notif_content, contentText);

            notifyBuilder.setContentIntent(pi);
            notifyBuilder.setCustomContentView(notificationView);
            // DEFAULT_ALL applies the system default sound, vibration and lights.
            notifyBuilder.setDefaults(Notification.DEFAULT_ALL);
            // If a notification with this notifyId is already showing, posting with the same id
            // replaces it rather than adding another.
            getManager().notify(notifyId, notifyBuilder.build());
        }
        else {
            Notification.Builder notifyBuilder = null;
            // Any positive channelType, for example 1, selects the default-importance channel.
            // Zero or a negative value, for example 0, selects the high-importance channel.
            if(channelType > 0) {
                notifyBuilder = getAndroidChannelNotification(contentTitle, contentText, subText, pictureUrl);
            }else{
                notifyBuilder = getIosChannelNotification(contentTitle, contentText, subText, pictureUrl);
            }

            // The channel builders return null only below O, which this branch has already
            // excluded, so this guard only stops a post without a builder.
            if (notifyBuilder == null)
                return;

            CCLog.e("NotificationUtils", "Build.VERSION_CODES.O以上推送");
            Intent intent = new Intent(context_, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(context_, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews notificationView = new RemoteViews(this.getPackageName(), R.layout.local_notification_view);
            notificationView.setTextViewText(R.id.notif_title, contentTitle);
            notificationView.setTextViewText(R.id.notif_content, contentText);

            notifyBuilder.setContentIntent(pi);
            notifyBuilder.setCustomContentView(notificationView);
            notifyBuilder.setDefaults(Notification.DEFAULT_ALL);
            // Just as in the branch above, the tap intent, custom view and defaults are applied
            // before posting under notifyId.
            getManager().notify(notifyId, notifyBuilder.build());
        }
    }
}

/*
 * Shows FCM messages that carry a notification payload by passing their title, their body and a
 * few data fields to the notification helper on MainActivity. The service takes
 * MainActivity.STATIC_REF as its context when it is created. Every later message is dropped while
 * that context, or the application context behind it, is null.
 */
package com.evvedor;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.utils.CCLog;

import org.cocos2dx.lua.MainActivity;

/**
 * 实现FCM消息达到的处理显示功能
 *
 */
public class FcmMessagingService extends FirebaseMessagingService {
    private static final String TAG = "slots_casino_FCM";
    /**
     * Static and assigned only in onCreate, so it holds whatever MainActivity.STATIC_REF was when
     * the service started; null there makes onMessageReceived return early.
     */
    private static Context context;
    private static int notificationId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = MainActivity.STATIC_REF;
        CCLog.e("KeyHash:", "FCM 消息接收服务被启动");
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        CCLog.e("KeyHash:", "FCM FcmMessagingService onMessageReceived: ");
        if (context == null) {
            return;
        }
		Context myapp = null;

        // If getApplicationContext throws, myapp stays null and the check below returns, but an
        // exception from getApplicationInfo is only printed and handling goes on.
        try {
          	myapp = context.getApplicationContext();
			myapp.getApplicationInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myapp == null) {
            return;
        }
        // A data-only message has no title or body, so nothing is shown.
        if (message.getNotification() == null) {
            return;
        }
        if(CCLog.DEBUG) {

            CCLog.e("KeyHash:", "FcmMessagingService getBody: " + message.getNotification().getBody());
            CCLog.e("KeyHash:", "FcmMessagingService getTitle: " + message.getNotification().getTitle());
            CCLog.e("KeyHash:", "FcmMessagingService getIcon: " + message.getNotification().getIcon());
            CCLog.e("KeyHash:", "FcmMessagingService getColor: " + message.getNotification().getColor());
            CCLog.e("KeyHash:", "FcmMessagingService getBodyLocalizationKey: " + message.getNotification().getBodyLocalizationKey());
            CCLog.e("KeyHash:", "FcmMessagingService getSound: " + message.getNotification().getSound());
            CCLog.e("KeyHash:", "FcmMessagingService getTag: " + message.getNotification().getTag());

            CCLog.e("KeyHash:", "FcmMessagingService getMessageId: " + message.getMessageId());
            CCLog.e("KeyHash:", "FcmMessagingService message.getMessageType: " + message.getMessageType());
            CCLog.e("KeyHash:", "FcmMessagingService message.getFrom: " + message.getFrom());
            CCLog.e("KeyHash:", "FcmMessagingService message.getTo: " + message.getTo());
            CCLog.e("KeyHash:", "FcmMessagingService message.getTtl: " + message.getTtl());
            CCLog.e("KeyHash:", "FcmMessagingService message.getSentTime: " + message.getSentTime());
            CCLog.e("KeyHash:", "FcmMessagingService message.getCollapseKey: " + message.getCollapseKey());
            CCLog.e("KeyHash:", "FcmMessagingService message.getData().size(): " + message.getData().size());
        }

        // Title and body are read only from the notification payload.
        String title = message.getNotification().getTitle();
        String body = message.getNotification().getBody();

        // These data keys are optional: get returns null for any that is absent, and that null is
        // passed on to the helper.
        String subText = message.getData().get("subText");
        String id = message.getData().get("id");
        String pictureUrl = message.getData().get("pictureUrl");

        // Missing or unparsable ids fall back to 0. For example "42" gives 42, while "abc" or a
        // value beyond int range throws, the exception is swallowed, and 0 remains.
        int notifyId = 0;
        if (id != null) {
          try{
            notifyId = Integer.parseInt(id);
           }catch (Exception e){

          }
        }

        // Both title and body must be non-null, otherwise the message is dropped silently;
        // exceptions from the helper are printed and logged, not rethrown.
        if (title != null && body != null) {
            try{
               if (MainActivity.mNotificationUtils != null && context != null) {
                      MainActivity.mNotificationUtils.notify(1, notifyId, title, body, subText, pictureUrl);
                } else {
                    CCLog.e("FcmMessagingService", " FcmMessagingService MainActivity.mNotificationUtils == null || context == null");
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
                CCLog.e("FcmMessagingService", " FcmMessagingService error2:" + e.getMessage());
            }
        }
    }


    private void notificationMessage() {
    }

}
